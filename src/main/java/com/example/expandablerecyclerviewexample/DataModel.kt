/*
 * Groups ChildModel rows under a message title as an ExpandableGroup for an expandable list, and
 * makes the group parcelable. writeToParcel writes the title, then the child count, then each
 * child, and the Creator reads them back in that order.
 */
package com.example.expandablerecyclerviewexample

import android.os.Parcel
import android.os.Parcelable

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

import java.util.ArrayList

data class DataModel(
    val message: String? = null,
    val data: List<ChildModel>
) : ExpandableGroup<ChildModel>(message, data), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeInt(data.size)
        for (childModel in data) {
            childModel.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<DataModel> {
        override fun createFromParcel(parcel: Parcel): DataModel {
            val message = parcel.readString()
            var size = parcel.readInt()
            val childModels = ArrayList<ChildModel>(size)
            // Reads exactly as many children as the count written: a count of 3 runs the loop
            // three times, and a count of 0 gives an empty list.
            while (size != 0) {
                childModels.add(ChildModel.CREATOR.createFromParcel(parcel))
                --size
            }
            return DataModel(message, childModels)
        }

        override fun newArray(size: Int): Array<DataModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<DataModel> = Creator()
    }
}

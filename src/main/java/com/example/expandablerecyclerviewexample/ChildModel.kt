/*
 * Holds one order row as nullable strings and lets Android pass it between components through a
 * Parcel. writeToParcel writes the eight fields in a fixed order, and the Creator reads them back
 * in that same order into the constructor, so the two must change together.
 */
package com.example.expandablerecyclerviewexample

import android.os.Parcel
import android.os.Parcelable

data class ChildModel(
    val id: String? = null,
    val order_no: String? = null,
    val order_amount: String? = null,
    val created_by: String? = null,
    val customer: String? = null,
    val type: String? = null,
    val company_code: String? = null,
    val item_name: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(order_no)
        parcel.writeString(order_amount)
        parcel.writeString(created_by)
        parcel.writeString(customer)
        parcel.writeString(type)
        parcel.writeString(company_code)
        parcel.writeString(item_name)
    }

    class Creator : Parcelable.Creator<ChildModel> {
        /**
         * Each readString call takes the next field, so the argument order must match
         * writeToParcel; a field written as null reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): ChildModel {
            return ChildModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChildModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR : Parcelable.Creator<ChildModel> = Creator()
    }
}

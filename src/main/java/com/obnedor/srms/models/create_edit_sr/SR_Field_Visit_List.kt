/*
 * Holds one field visit as nullable strings and can pass between Android components as a
 * Parcelable. writeToParcel writes eight fields in a fixed sequence: id, visit_date, the four work
 * start and end values, work_brief and status. The Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. The remaining fields, such as observation and
 * visitorname, are not written, so they come back null after a round trip.
 */
package com.obnedor.srms.models.create_edit_sr

import android.os.Parcel
import android.os.Parcelable

class SR_Field_Visit_List() : Parcelable {

    var id: String? = null
    var status: String? = null
    var visit_date: String? = null
    var workstartdate: String? = null
    var workstart: String? = null
    var workenddate: String? = null
    var workend: String? = null
    var work_brief: String? = null
    var visit_status: String? = null
    var observation: String? = null
    var cust_comments: String? = null
    var chargableprice: String? = null
    var service_requestid: String? = null
    var visit_times: String? = null
    var visitorname: String? = null

    /**
     * Strings are read by position, so this order must match writeToParcel exactly; moving or
     * adding a line on only one side shifts values into the wrong fields.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        visit_date = parcel.readString()
        workstartdate = parcel.readString()
        workstart = parcel.readString()
        workenddate = parcel.readString()
        workend = parcel.readString()
        work_brief = parcel.readString()
        status = parcel.readString()
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(visit_date)
        dest.writeString(workstartdate)
        dest.writeString(workstart)
        dest.writeString(workenddate)
        dest.writeString(workend)
        dest.writeString(work_brief)
        dest.writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SR_Field_Visit_List> {
            override fun createFromParcel(source: Parcel): SR_Field_Visit_List = SR_Field_Visit_List(source)
            override fun newArray(size: Int): Array<SR_Field_Visit_List?> = arrayOfNulls(size)
        }
    }
}

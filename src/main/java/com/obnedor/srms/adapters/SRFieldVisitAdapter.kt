/*
 * Supplies list rows describing a service request's field visits, one row per SR_Field_Visit_List
 * item. getView inflates the row layout only when no recycled view is given, and keeps the row's
 * five TextViews in a ViewHolderItem attached as the view's tag. It then fills those views,
 * passing the visit, start and end dates through CurrentDateTime.ConvertToDate.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SR_Field_Visit_List
import com.obnedor.utillies.CurrentDateTime

class SRFieldVisitAdapter(val context: Context, private var mArrayList: List<SR_Field_Visit_List>) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater

    companion object {
        private const val TAG = "SRHistoryAdapter"
    }


    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return mArrayList?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return mArrayList!![position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolderItem

        // Only a fresh view needs inflating and field lookup; a recycled view already carries its
        // holder in its tag.
        if (convertView == null) {
            convertView = mlLayoutInflater.inflate(R.layout.sr_fieldvisit_adapter, null)
            holder = ViewHolderItem(convertView)
            convertView.tag = holder

        } else {
            holder = convertView.tag as ViewHolderItem
        }
        val fieldVisit = mArrayList!![position]

        // Each visit must carry a visit_date, because the non-null assertion throws when it is
        // missing.
        holder.visitDatetv.setText(CurrentDateTime.ConvertToDate(fieldVisit.visit_date!!))
        // The start date goes through toString first, so a null value reaches ConvertToDate as the
        // text "null". The start time is then appended after a single space.
        holder.workstartdatetime_tv.setText(CurrentDateTime.ConvertToDate(fieldVisit.workstartdate.toString()) + " " + fieldVisit.workstart)
        // The end date and end time are built the same way as the start.
        holder.workcompletiondatetime.setText(CurrentDateTime.ConvertToDate(fieldVisit.workenddate.toString()) + " " + fieldVisit.workend)
        holder.workdoneTV.setText(fieldVisit.work_brief.toString())
        holder.statusTV.setText(fieldVisit.status )

        return convertView
    }

    inner class ViewHolderItem(view: View?) {
        val visitDatetv: TextView = view!!.findViewById(R.id.visitDatetv)
        val workstartdatetime_tv: TextView = view!!.findViewById(R.id.workstartdatetime_tv)
        val workcompletiondatetime: TextView = view!!.findViewById(R.id.workcompletiondatetime)
        val workdoneTV: TextView = view!!.findViewById(R.id.workdoneTV)
        val statusTV: TextView = view!!.findViewById(R.id.statusTV)
    }
}

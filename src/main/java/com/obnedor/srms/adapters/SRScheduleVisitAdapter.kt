/*
 * Shows a list of SR_Schedule_Visit_List records in an AdapterView, one row per scheduled visit,
 * using the sr_schedulevisit_adapter layout. getView inflates a row only when no recycled view is
 * handed in. It keeps the row's ViewHolderItem in the view tag and then writes five fields of the
 * record into the cached TextViews. The list is private and set only through the constructor, so
 * the rows change only when a new adapter is built.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SR_Schedule_Visit_List
import com.obnedor.utillies.CurrentDateTime

class SRScheduleVisitAdapter(val context: Context, private var mArrayList: List<SR_Schedule_Visit_List>) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // The row count follows the list size, so an empty list yields no rows.
        return mArrayList.size
    }

    override fun getItem(position: Int): Any {
        return mArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        var viewHolder: ViewHolderItem? = null
        if (view == null) {
            view = mlLayoutInflater.inflate(R.layout.sr_schedulevisit_adapter, null)
            viewHolder = ViewHolderItem(view)
            // The tag carries the holder so a recycled row skips the five findViewById calls in
            // ViewHolderItem.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolderItem
        }

        val scheduleVisit = mArrayList[position]
        viewHolder.visitingPersontv.setText(scheduleVisit.contact_person)
        // The date text is ConvertToDate applied to scheduledate's string form, a single space,
        // then schedule_time unchanged, for example "<converted date> 10:30".
        viewHolder.datetime_tv.setText(CurrentDateTime.ConvertToDate(scheduleVisit.scheduledate.toString()) + " " + scheduleVisit.schedule_time )
        viewHolder.contactTv.setText(scheduleVisit.contact_phone)
        viewHolder.disccSummaryTV.setText(scheduleVisit.schl_dissc_summary)
        viewHolder.tv_type.setText(scheduleVisit.visittype)

        return view!!
    }

    /**
     * Caches the five TextViews of one visit row; a null view or a missing id makes the cast throw
     * while the row is being built.
     */
    inner class ViewHolderItem(view: View?) {
        val visitingPersontv: TextView
        val datetime_tv: TextView
        val contactTv: TextView
        val disccSummaryTV: TextView
        val tv_type: TextView

        init {

            visitingPersontv = view?.findViewById(R.id.visitingPersontv) as TextView
            datetime_tv = view?.findViewById(R.id.datetime_tv) as TextView
            contactTv = view?.findViewById(R.id.contactTv) as TextView
            disccSummaryTV = view?.findViewById(R.id.disccSummaryTV) as TextView
            tv_type = view?.findViewById(R.id.tv_type) as TextView
        }
    }

    companion object {
        private const val TAG = "SRHistoryAdapter"
    }
}

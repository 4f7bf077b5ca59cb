/*
 * Supplies list rows for a service request's follow-ups from a list of SR_Followup_List items.
 * getView inflates the row layout only for a new view and caches its six TextViews in a
 * ViewHolderItem stored as the view's tag. It then fills them from the item at the given position.
 * Each of the two date fields is formatted through CurrentDateTime.ConvertToDate only when
 * CurrentDateTime.checkDate accepts it; otherwise only the matching time text is shown.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SR_Followup_List
import com.obnedor.utillies.CurrentDateTime

class SRFollowupAdapter(val context: Context, private var mArrayList: List<SR_Followup_List>) : BaseAdapter() {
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
        return mArrayList!!.size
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
            convertView = mlLayoutInflater.inflate(R.layout.sr_followup_adapter, null)
            holder = ViewHolderItem(convertView)
            convertView.tag = holder

        } else {
            holder = convertView.tag as ViewHolderItem
        }
        val followup = mArrayList!![position]

        holder.visit_type.setText(followup.visittype)
        holder.contact_person.setText(followup.contact_person)

        holder.next_follwup_action.setText(followup.followup_action)
        holder.tv_followup_type.setText(followup.followup_type)


        // When checkDate accepts followup_date, the row shows the converted date, a space, then
        // followup_time. When checkDate rejects it, the date is dropped and the time alone is
        // shown.
        if (CurrentDateTime.checkDate(followup.followup_date)) {
            holder.date_time.setText( "${CurrentDateTime.ConvertToDate(followup.followup_date)} ${followup.followup_time}")
        } else{
            holder.date_time.setText(followup.followup_time)
        }

        // The next follow-up uses the same rule, so a rejected nxt_folloup_date leaves only
        // nxt_folloup_time.
        if (CurrentDateTime.checkDate(followup.nxt_folloup_date)) {
            holder.next_followup.setText("${CurrentDateTime.ConvertToDate(followup.nxt_folloup_date)} ${followup.nxt_folloup_time}")
        } else {
            holder.next_followup.setText(followup.nxt_folloup_time)
        }


        return convertView
    }

    inner class ViewHolderItem(view: View?) {
        val date_time: TextView = view!!.findViewById(R.id.date_time)
        val visit_type: TextView = view!!.findViewById(R.id.visit_type)
        val contact_person: TextView = view!!.findViewById(R.id.contact_person)
        val next_followup: TextView = view!!.findViewById(R.id.next_followup)
        val next_follwup_action: TextView = view!!.findViewById(R.id.next_follwup_action)
        val tv_followup_type: TextView = view!!.findViewById(R.id.tv_followup_type)
    }
}

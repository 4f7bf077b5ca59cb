/*
 * Shows service-request schedule entries as rows in a RecyclerView. onCreateViewHolder inflates
 * one row layout per holder, and the holder's init binds five TextViews through ButterKnifeLite.
 * onBindViewHolder then fills each TextView with a labelled value from the model at that position,
 * or blanks it. getItemCount treats a null list as empty.
 */
package com.obnedor.srms.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.obnedor.srms.models.SRMSDashboardCountsModel

class ViewScheduleListAdapter(private val context: Context, var list: List<SRMSDashboardCountsModel>?) :
    RecyclerView.Adapter<ViewScheduleListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_schedulelist_adapter, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, which is zero while list is null,
        // so this lookup only runs when list is non-null.
        val model = list!![position]

        // Every TextView is written on each bind, either with text or with an empty string, so a
        // recycled holder never keeps the previous row's value.
        if (model.service_request_no != null && model.service_request_no!!.isNotEmpty()) {
            holder.sr_hash_textview!!.text = "Service Request # "+
                model.service_request_no
        } else {
            holder.sr_hash_textview!!.text = ""
        }
        // The date must be non-empty but the time is only null-checked, so an empty time still
        // shows the date followed by a trailing space.
        if (model.schedule_date != null && model.schedule_date!!.isNotEmpty() && model.schedule_time != null) {
            holder.sr_date!!.text = "Schedule Date / Time : "+model.schedule_date + " " +
                    model.schedule_time
        } else {
            holder.sr_date!!.text = ""
        }

        if (model.customer_name != null && model.customer_name!!.isNotEmpty()) {
            holder.sr_customer!!.text = "Customer Name : "+model.customer_name
        } else {
            holder.sr_customer!!.text = ""
        }
        // The contact number is only null-checked, so an empty number shows the name followed by "
        // /" and nothing after it.
        if (model.contact_name != null && model.contact_name!!.isNotEmpty() && model.contact_no != null) {
            holder.sr_item_service_label!!.text =
                "Contact Person/Contact# : "+model.contact_name + " /" + model.contact_no
        } else {
            holder.sr_item_service_label!!.text = ""
        }
        if (model.installation_addr != null && model.installation_addr!!.isNotEmpty()) {
            holder.installAddress_label!!.text =
                "Installation Address : "+model.installation_addr
        } else {
            holder.installAddress_label!!.text = ""
        }

    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return list?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @field:BindView(R.id.sr_hash_textview)
        var sr_hash_textview: TextView? = null
        @field:BindView(R.id.sr_date)
        var sr_date: TextView? = null
        @field:BindView(R.id.sr_customer)
        var sr_customer: TextView? = null
        @field:BindView(R.id.sr_item_service_label)
        var sr_item_service_label: TextView? = null
        @field:BindView(R.id.installAddress_label)
        var installAddress_label: TextView? = null

        /**
         * The fields stay null until this bind runs, and onBindViewHolder dereferences them with
         * !!, so binding in init must happen before any bind.
         */
        init {
            ButterKnifeLite.bind(this, itemView)
        }
    }
}

/*
 * Shows a list of ServiceAssigned records as RecyclerView rows, colouring each row by its status
 * text and escalation flag and attaching two click handlers to it. Tapping a row goes through
 * OnclickListnew, which opens EditServiceRequestDetails with the request id and number. Tapping
 * the menu icon goes through OnclickMenu, which shows a popup whose three entries open
 * AddFieldVisitActivity or one of two dialogs. Every one of these actions first checks
 * NetworkStatus and shows an error toast instead when offline. The dialogs are kept in
 * companion-object fields, so only the last one created is held, shared by all adapter instances.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.srms.activities.AddFieldVisitActivity
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obnedor.srms.models.create_edit_sr.SR_Schedule_Visit_List
import com.obnedor.srms.models.sr_listing.ServiceAssigned
import com.obnedor.srms.popup.AddSRFollowupDialog
import com.obnedor.srms.popup.AddScheduleVisitDialog
import com.obnedor.utillies.CurrentDateTime

import es.dmoral.toasty.Toasty

/**
 * items is read by position in both getItemCount and onBindViewHolder, so its size must match what
 * the RecyclerView was last told; context is used to inflate rows, resolve colours and start
 * activities from the click handlers.
 */
class ServiceRequestAdapter(private var items: List<ServiceAssigned>, val context: Context) : RecyclerView.Adapter<SRViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRViewHolder {
        // The parent is passed so the row's root layout params are resolved against the
        // RecyclerView, and attachToRoot is false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.service_request_adapter, parent, false)
        return SRViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SRViewHolder, position: Int) {
        val get = items[position]
        // Status matching ignores case, so "CLOSE" and "close" both take the green branch. Any
        // status outside these four, and a null status, falls through to the yellow branch. Every
        // branch sets the same ten views, which is needed because holders are recycled: a row that
        // was red must not keep its red text when reused for an assigned request.
        if (get.sr_status != null && get.sr_status.equals("Assigned", ignoreCase = true)) {
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_gray)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
            // The menu icon is tinted through imageTintList with the same colour as the text, so
            // the icon follows the row's state.
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.text_gray))
        } else if (get.sr_status != null && get.sr_status.equals("Close", ignoreCase = true)) {
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_green)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.bg_color_close_own))
        } else if (get.sr_status != null && get.sr_status.equals("Rejected", ignoreCase = true)) {
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_red)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_red))
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.bg_color_red))
        } else if (get.sr_status != null && get.sr_status.equals("In-Process", ignoreCase = true)) {
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_blue)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.bg_color_future_prospects))
        } else {
            // This default branch also covers a null status, which the text below shows as "New".
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_yellow)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.bg_color_followup))
        }
        // An escalated request overrides the status colours
        if (get.ascellate != null && get.ascellate == "1") {
            // Escalation needs ascellate to equal "1" exactly, with case-sensitive equality.
            // Because this runs after the status chain, it overwrites the background and all ten
            // colours whatever the status, so a "Close" row with ascellate "1" shows orange. When
            // ascellate is anything else, the status colours set above stay in place.
            holder.layoutlistingpagebg.setBackgroundResource(R.drawable.background_orange)
            holder.sr_hash_textview.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_customer.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_date.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.sr_item_service_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.status_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.severity_name.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.label_recpt_item_dept.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.status_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.severity_label.setTextColor(ContextCompat.getColor(context!!, R.color.bg_color_followup))
            holder.menu_imageView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.bg_color_followup))
        }
        holder.sr_hash_textview.text = "# " + get.service_request_no
        // Only the exact string "0000-00-00" is caught here and shown as "00-00-0000" without
        // calling ConvertToDate; every other value is passed to CurrentDateTime.ConvertToDate.
        holder.sr_date.text = (if (get.sr_date.equals("0000-00-00", ignoreCase = false)) {
            "00-00-0000"
        } else {
            CurrentDateTime.ConvertToDate(get.sr_date)
        })
        holder.sr_customer.text = get.customer_name
        // part_name must be non-null, because the !! throws NullPointerException otherwise. The
        // value is trimmed first and then only its first character is upper-cased, so "  pump
        // motor " becomes ": Pump motor".
        holder.sr_item_service_name.text = ": " + get.part_name!!.trim().capitalize()
        if (get.sr_status != null) {
            // capitalize only changes the first character, so "in-Process" is shown as ":
            // In-Process" and the rest keeps its case.
            holder.status_name.text = ": " + get.sr_status?.capitalize()
        } else {
            holder.status_name.text = ": New"
        }
        // A null severity leaves the label as ": " with nothing after it.
        holder.severity_name.text = ": " + if (get.severity != null) get.severity!!.capitalize() else ""
        // New listener objects are made on every bind and capture the current record. This way a
        // recycled holder acts on the row it now shows, not on the one it showed before.
        holder.menu_imageView.setOnClickListener(OnclickMenu(context!!, get))
        // service_requestid and service_request_no are asserted non-null here at bind time. A
        // record missing either of them therefore throws while the list is drawn, not when the row
        // is tapped.
        holder.layoutlistingpagebg.setOnClickListener(OnclickListnew(context!!, get.service_requestid!!, get.service_request_no!!))
    }

    /**
     * Holds the context and the id and number captured at bind time; it reads nothing from the
     * tapped view.
     */
    class OnclickListnew(var context: Context, var serviceRequestId: String, var serReqNo: String) : View.OnClickListener {
        override fun onClick(v: View) {
            // When offline, no activity starts; the user only sees the error toast.
            if (NetworkStatus.isNetworkAvailable(context)) {
                val intent = Intent(context, EditServiceRequestDetails::class.java)
                val bundle = Bundle()
                bundle.putString("serviceReqId", serviceRequestId)
                bundle.putString("serviceReqNo", serReqNo)
                // schedule_id is put into the extras explicitly as null alongside the request id
                // and number.
                bundle.putString("schedule_id", null)
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                Toasty.error(context, "Please connect to working Internet connection", R.drawable.v_ic_block).show()
            }
        }
    }

    /**
     * Keeps the whole record so that each popup entry can read the request id and number it needs.
     */
    class OnclickMenu(var context: Context, var get: ServiceAssigned) : View.OnClickListener {
        override fun onClick(v: View) {
            showActionPopup(context, v, get)
        }

        private fun showActionPopup(context: Context, v: View, get: ServiceAssigned) {
            // The popup is anchored to the tapped menu icon v.
            val popup = PopupMenu(context, v)
            popup.menuInflater.inflate(R.menu.sr_popup_menu, popup.menu)
            // Each of the three handled ids returns true even when offline, so the tap counts as
            // consumed; any other id returns false.
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.menu_add_field_visit -> {
                            if (NetworkStatus.isNetworkAvailable(context)) {
                                val bundle = Bundle()
                                // field_visit_id and service_type are sent as the fixed string
                                // "0", while the id and number come from the record as they are,
                                // possibly null.
                                bundle.putString("field_visit_id", "0")
                                bundle.putString("service_request_id", get.service_requestid)
                                bundle.putString("service_request_no", get.service_request_no)
                                bundle.putString("service_type", "0")
                                val intent = Intent(context, AddFieldVisitActivity::class.java)
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            } else {
                                Toasty.error(context, "Please connect to working Internet connection", R.drawable.v_ic_block).show()
                            }
                            return true
                        }
                        R.id.menu_add_schedule_visit -> {
                            if (NetworkStatus.isNetworkAvailable(context)) {
                                val list = SR_Schedule_Visit_List()
                                // Unlike the field-visit branch, this one asserts
                                // service_requestid non-null. It passes a freshly built
                                // SR_Schedule_Visit_List and stores the dialog in the companion
                                // field, replacing any earlier reference before showing it.
                                addScheduleVisitDialog = AddScheduleVisitDialog(context, list, get.service_requestid!!, "0")
                                addScheduleVisitDialog!!.show()
                            } else {
                                Toasty.error(context, "Please connect to working Internet connection", R.drawable.v_ic_block).show()
                            }
                            return true
                        }
                        R.id.menu_add_followup -> {
                            if (NetworkStatus.isNetworkAvailable(context)) {
                                // Here service_requestid is passed without a non-null assertion
                                // and the second argument is null; the new dialog replaces the
                                // previous addSRFollowupDialog reference.
                                addSRFollowupDialog = AddSRFollowupDialog(context, null, get.service_requestid)
                                addSRFollowupDialog!!.show()
                            } else {
                                Toasty.error(context, "Please connect to working Internet connection", R.drawable.v_ic_block).show()
                            }
                            return true
                        }
                        else -> return false
                    }
                }
            })
            // show is called only after the item listener is set, so the listener is in place
            // before the user can pick an entry.
            popup.show()
        }
    }

    /**
     * Companion fields belong to the class, not to one adapter. Every adapter instance and every
     * row's menu writes to the same references, and each field keeps the last dialog assigned to
     * it until the next one overwrites it.
     */
    companion object {
        var addScheduleVisitDialog: AddScheduleVisitDialog? = null
        var schedule_visit_list: SR_Schedule_Visit_List? = null
        var addSRFollowupDialog: AddSRFollowupDialog? = null
    }
}

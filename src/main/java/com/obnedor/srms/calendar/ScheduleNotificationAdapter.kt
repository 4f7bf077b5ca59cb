/*
 * Fills list rows for schedule notifications. The pattern is the same as in the assign-to adapter:
 * inflate schedule_notification_adapter only when no row is recycled, keep a ViewHolderItem in the
 * tag, and copy the ScheduleNotification at the given position into seven TextViews. Besides
 * request number, date, customer and engineers, each row shows schedule details, a visiting time
 * built from date and time, and a contact person. The inflater comes from the constructor's
 * context in init. A null list gives zero rows, but getItem and getView index it directly, so they
 * expect it to be non-null.
 */
package com.obnedor.srms.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.obnedor.srms.models.calendar.ScheduleNotification
import com.obnedor.utillies.CurrentDateTime

class ScheduleNotificationAdapter(
    var context: Context,
    var mArrayList: List<ScheduleNotification>?
) : BaseAdapter() {

    /**
     * Set in the init block at the end of the class, during construction, before any getView call.
     */
    var mlLayoutInflater: LayoutInflater
    override fun getCount(): Int {
        return if (mArrayList == null) 0 else mArrayList!!.size
    }

    override fun getItem(position: Int): Any {
        return mArrayList!![position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        var mViewHolder: ViewHolderItem? = null
        // When there is no recycled row, a new row and holder are created and the holder is saved
        // as its tag. A recycled row's tag is the holder made here, so the cast in the else branch
        // holds.
        if (convertView == null) {
            convertView = mlLayoutInflater.inflate(R.layout.schedule_notification_adapter
                , null)
            mViewHolder = ViewHolderItem(convertView)
            convertView.setTag(mViewHolder)
        } else {
            mViewHolder = convertView.getTag() as ViewHolderItem
        }
        val data = mArrayList!![position]

        // Each view is set in both branches, so recycled rows never keep old text. A request
        // number "7" is shown as "# 7", and a null or empty one blanks the view.
        if (data.service_request_no != null && data.service_request_no!!.length > 0) {
            mViewHolder!!.sr_hash_textview!!.text = "# " + data.service_request_no
        } else {
            mViewHolder!!.sr_hash_textview!!.text = ""
        }
        if (data.sr_date != null && data.sr_date!!.length > 0) {
            mViewHolder!!.sr_date!!.text = CurrentDateTime.ConvertToDate(data.sr_date)
        } else {
            // A null or empty date is shown as this fixed placeholder.
            mViewHolder!!.sr_date!!.text = "00-00-0000"
        }
        if (data.customer_name != null && data.customer_name!!.length > 0) {
            mViewHolder!!.sr_customer!!.text = data.customer_name
        } else {
            mViewHolder!!.sr_customer!!.text = ""
        }
        if (data.engrs != null && data.engrs!!.length > 0) {
            mViewHolder!!.assign_to!!.text = data.engrs
        } else {
            mViewHolder!!.assign_to!!.text = ""
        }

        // The summary view shows the schedule's details field.
        if (data.schl_srdetails != null && data.schl_srdetails!!.length > 0) {
            mViewHolder!!.sr_summary!!.text = data.schl_srdetails
        } else {
            mViewHolder!!.sr_summary!!.text = ""
        }

        // Both parts must be non-null, and they are checked only for null, not for emptiness. The
        // date is turned into a string and passed to ConvertToDate, then joined to the time with
        // one space. For example, a time "10:30" yields the converted date followed by " 10:30".
        if (data.schedule_date!= null && data.schedule_time!= null) {
            mViewHolder!!.visiting_time!!.text = CurrentDateTime.ConvertToDate(data.schedule_date.toString()) + " " + data.schedule_time
        } else {
            mViewHolder!!.visiting_time!!.text = ""
        }

        if (data.contact_person != null && data.contact_person!!.length > 0) {
            mViewHolder!!.contact_person!!.text = data.contact_person
        } else {
            mViewHolder!!.contact_person!!.text = ""
        }

        return convertView
    }

    /**
     * Binds all seven row views once per inflated row through ButterKnifeLite.
     */
    inner class ViewHolderItem(convertView: View?) {

        @BindView(R.id.sr_hash_textview)
        var sr_hash_textview: TextView? = null

        @BindView(R.id.sr_date)
        var sr_date: TextView? = null

        @BindView(R.id.sr_customer)
        var sr_customer: TextView? = null

        @BindView(R.id.sr_summary)
        var sr_summary: TextView? = null

        @BindView(R.id.assign_to)
        var assign_to: TextView? = null

        @BindView(R.id.visiting_time)
        var visiting_time: TextView? = null

        @BindView(R.id.contact_person)
        var contact_person: TextView? = null

        init {
            ButterKnifeLite.bind(this, convertView)
        }
    }

    companion object {
        private const val TAG = "SRScheduleVisitAdapter"
    }

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }
}

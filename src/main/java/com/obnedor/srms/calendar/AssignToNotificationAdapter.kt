/*
 * Fills list rows for assign-to notifications. getView inflates the assign_to_notification_adapter
 * layout only when no recycled row is offered, keeps a ViewHolderItem in the row's tag, and copies
 * five text fields of the AssignNotification at that position into the holder's views. The
 * inflater is created once in init from the constructor's context and reused by every getView
 * call. A null list counts as zero rows, but getItem and getView index the list directly, so they
 * need a non-null list and a position below getCount.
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
import com.obnedor.srms.models.AssignNotification
import com.obnedor.utillies.CurrentDateTime

class AssignToNotificationAdapter(
    var context: Context,
    var mArrayList: List<AssignNotification>?
) : BaseAdapter() {

    /**
     * Assigned in the init block at the end of the class, which runs during construction, so it is
     * ready before the first getView.
     */
    var mlLayoutInflater: LayoutInflater
    override fun getCount(): Int {
        return if (mArrayList == null) 0 else mArrayList!!.size
    }

    override fun getItem(position: Int): Any {
        return mArrayList!![position]
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        var mViewHolder: ViewHolderItem? = null
        // A null convertView means there is no row to recycle, so a fresh row and holder are built
        // and the holder is stored as its tag. A recycled row already carries a holder made here,
        // which makes the cast in the else branch hold.
        if (convertView == null) {
            convertView = mlLayoutInflater.inflate(R.layout.assign_to_notification_adapter
                , null)
            mViewHolder = ViewHolderItem(convertView)
            convertView.setTag(mViewHolder)
        } else {
            mViewHolder = convertView.getTag() as ViewHolderItem
        }
        val data = mArrayList!![position]

        // Each field is written in both branches, so a recycled row never keeps text from its
        // previous item. For example, "42" is shown as "# 42", while a null or empty value clears
        // the view.
        if (data.service_request_no != null && data.service_request_no!!.length > 0) {
            mViewHolder!!.sr_hash_textview!!.text = "# " + data.service_request_no
        } else {
            mViewHolder!!.sr_hash_textview!!.text = ""
        }
        if (data.sr_date != null && data.sr_date!!.length > 0) {
            mViewHolder!!.sr_date!!.text = CurrentDateTime.ConvertToDate(data.sr_date)
        } else {
            // A null or empty date shows this fixed placeholder instead of a blank.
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

        if (data.sr_summary != null && data.sr_summary!!.length > 0) {
            mViewHolder!!.sr_summary!!.text = data.sr_summary
        } else {
            mViewHolder!!.sr_summary!!.text = ""
        }

        return convertView
    }

    /**
     * Binds the row's five TextViews once per inflated row through ButterKnifeLite, so getView
     * looks up no views when it reuses a row.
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

        init {
            ButterKnifeLite.bind(this, convertView)
        }
    }

    companion object {
        private const val TAG = "AssignToNotificationAdapter"
    }

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }
}

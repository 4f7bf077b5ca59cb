/*
 * Shows a list of SR_History_List records in an AdapterView, one row per record, using the
 * sr_history_adapter layout. getView either inflates a new row or reuses the one it is handed,
 * then writes two lines of text. Each new row gets a ViewHolderItem stored in its tag, so the
 * TextView lookups run only once per inflated row. The list is held by reference, so a changed
 * list shows only once the widget asks for rows again.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SR_History_List
import com.obnedor.utillies.CurrentDateTime

class SRHistoryAdapter(var context: Context, var mArrayList: List<SR_History_List>) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // The row count is the list size, so an empty list shows no rows and getView is not
        // called.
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
            view = mlLayoutInflater.inflate(R.layout.sr_history_adapter, null)
            viewHolder = ViewHolderItem(view)
            // The holder stays in the tag so the else branch can cast it back; a convertView not
            // built here would fail that cast.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolderItem
        }

        val history = mArrayList[position]
        // For example, actions "Closed" and displayname "admin" give "Closed by admin on "
        // followed by whatever ConvertToDateTimeAMPM returns for action_time.
        viewHolder.user_name.setText(history.actions+" by "+history.displayname+" on "+ CurrentDateTime.ConvertToDateTimeAMPM(history.action_time))
        viewHolder.statusTextView.setText("Status : "+history.SR_status)
        return view!!
    }

    inner class ViewHolderItem(view: View?) {
        val user_name: TextView
        val statusTextView: TextView

        init {
            user_name = view?.findViewById(R.id.user_name) as TextView
            statusTextView = view?.findViewById(R.id.statusTextView) as TextView
        }
    }

    companion object {
        private const val TAG = "SRHistoryAdapter"
    }
}

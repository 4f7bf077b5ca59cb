/*
 * Feeds an adapter-backed list with label/value rows built from a list of CustomerSiteInfoUDF
 * items. getCount reports the list size, or zero when the list is null. getView inflates the row
 * layout only for a new view and stores its two TextViews in a ViewHolderItem kept as the view's
 * tag, so recycled rows skip the lookups.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.field_visit.CustomerSiteInfoUDF

class CustomerSiteInfoUDFAdapter(var context: Context, var mArrayList: List<CustomerSiteInfoUDF>?) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater

    companion object {
        private const val TAG = "SpecificationAdapter"
    }

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // A null list yields zero rows, so the list widget shows nothing.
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
            convertView = mlLayoutInflater.inflate(R.layout.customer_site_info_udf_adapter, null)
            holder = ViewHolderItem(convertView)
            convertView.tag = holder

        } else {
            holder = convertView.tag as ViewHolderItem
        }

        val udf = mArrayList!![position]

        // The label gets a trailing separator, so a label "Area" with value "12" shows as "Area :
        // " beside "12".
        holder.udfname_textview.setText(udf.label + " : ")
        holder.udfvalue_textview.setText(udf.value)

        return convertView
    }

    inner class ViewHolderItem(convertView: View?) {

        var udfname_textview: TextView = convertView!!.findViewById(R.id.udfname_textview)
        var udfvalue_textview: TextView = convertView!!.findViewById(R.id.udfvalue_textview)

    }
}

/*
 * Feeds a list widget one row per ServiceChargeModel, showing its service name and its charge.
 * getCount reports zero for a null list, which keeps getView, reading the list by position, from
 * being asked for rows then. Row views are recycled: the first inflation builds a ViewHolderItem,
 * binds its fields through ButterKnifeLite and parks it in the view's tag, and later calls read it
 * back from there.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.models.field_visit.ServiceChargeModel
import com.obnedor.srms.popup.AddServiceChargeDialog

class ServiceChargeAdapter(var context: Context, var mArrayList: List<ServiceChargeModel>?) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater
    private var addServiceChargeDialog: AddServiceChargeDialog? = null
    private var chargeableInterface: FieldVisitInterface? = null
    private var item_position = 0

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return if (mArrayList == null) {
            0
        } else {
            mArrayList!!.size
        }
    }

    /**
     * Returns the position itself rather than the ServiceChargeModel, so callers get an Int back.
     */
    override fun getItem(position: Int): Any {


        return position
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        var convertView = convertView
        val viewHolder: ViewHolderItem
        // A fresh view gets a new holder stored in its tag; a recycled view must already carry a
        // ViewHolderItem there, or the cast fails.
        if (convertView == null) {
            convertView = mlLayoutInflater.inflate(R.layout.service_charge_adapter, null)
            viewHolder = ViewHolderItem(convertView)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolderItem
        }

        val mServiceChargeModel = mArrayList!![position]

            // A null or empty services string shows as the bare prefix "Service : ".
            viewHolder.service_name!!.text = "Service : " + (if (mServiceChargeModel.services != null && mServiceChargeModel.services!!.length != 0) mServiceChargeModel.services else "")

            // Charge text has no prefix; null or empty shows as blank, which also clears what a
            // recycled view last showed.
            viewHolder.charge_value!!.text = if (mServiceChargeModel.charges != null && mServiceChargeModel.charges!!.length != 0) mServiceChargeModel.charges else ""




        return convertView
    }

    inner class ViewHolderItem(convertView: View) {
        @BindView(R.id.charge_value)
         var charge_value: TextView? = null

        @BindView(R.id.service_name)
         var service_name: TextView? = null


        init {

            ButterKnifeLite.bind(this, convertView)
        }
    }


    fun registerEvent(mChargeableInterface: FieldVisitInterface?) {
        chargeableInterface = mChargeableInterface
    }

    companion object {
        private val TAG = "ServiceChargeAdapter"
    }
}

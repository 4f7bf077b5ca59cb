/*
 * Holds the four text views of one requisition approval row, looked up once at creation so
 * RequisitionApprovalOLRecyAdapter can bind them without repeated searches.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class RequisitionApprovalOLViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tv_itemname: TextView = view.findViewById<TextView>(R.id.tv_itemname)!!
    val tv_description: TextView = view.findViewById<TextView>(R.id.tv_description)!!
    val tv_uom: TextView = view.findViewById<TextView>(R.id.tv_uom)!!
    val tv_quantity: TextView = view.findViewById<TextView>(R.id.tv_quantity)!!


}

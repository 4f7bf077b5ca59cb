/*
 * Caches the six text views of one order line row, found once at creation so binding reuses them
 * instead of searching the view tree each time.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class SOOrderLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The layout inflated for this holder must contain all six ids, since a missing one throws
     * here.
     */
    val tv_itemname: TextView = view.findViewById<TextView>(R.id.tv_itemname)!!
    val tv_description: TextView = view.findViewById<TextView>(R.id.tv_description)!!
    val tv_uom: TextView = view.findViewById<TextView>(R.id.tv_uom)!!
    val tv_quantity: TextView = view.findViewById<TextView>(R.id.tv_quantity)!!
    val tv_unitprice: TextView = view.findViewById<TextView>(R.id.tv_unitprice)!!
    val tv_totalamount: TextView = view.findViewById<TextView>(R.id.tv_totalamount)!!

}

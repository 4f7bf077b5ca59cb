/*
 * Looks up the six TextViews of one order-line row once, when the holder is built, so binding code
 * only sets their text. The layout must contain every id, or construction throws.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class BlanketPOOrderLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_itemname: TextView = view.findViewById(R.id.tv_itemname)
        val tv_quantity : TextView= view.findViewById(R.id.tv_quantity)
    val tv_unitprice: TextView = view.findViewById(R.id.tv_unitprice)
    val tv_totalamount: TextView = view.findViewById(R.id.tv_totalamount)
    val tv_description: TextView = view.findViewById(R.id.tv_description)
    val tv_uom: TextView = view.findViewById(R.id.tv_uom)
}

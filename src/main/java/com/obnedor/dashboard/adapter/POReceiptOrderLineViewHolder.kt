/*
 * Looks up the six TextViews of a receipt line row once: item name, description, tv_uom and three
 * quantity fields. The inflated layout must contain every id, or building the holder throws.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class POReceiptOrderLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_itemname: TextView = view.findViewById(R.id.tv_itemname)
    val tv_description: TextView = view.findViewById(R.id.tv_description)
    val tv_uom: TextView = view.findViewById(R.id.tv_uom)
    val tv_order_qty : TextView = view.findViewById(R.id.tv_order_qty)
    val tv_receipt_qty : TextView = view.findViewById(R.id.tv_receipt_qty)
    val tv_accepted_qty : TextView = view.findViewById(R.id.tv_accepted_qty)
}

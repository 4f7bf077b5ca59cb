/*
 * Holds the six text views of one row for QuotationOLRecyAdapter, which fills them from a
 * quotation line and shows its order quantity in tv_quantity.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class QuotationOLViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each lookup is asserted non-null, so quotation_orderline_adapter must define all six ids or
     * construction throws.
     */
    val tv_itemname: TextView = view.findViewById<TextView>(R.id.tv_itemname)!!
    val tv_description: TextView = view.findViewById<TextView>(R.id.tv_description)!!
    val tv_uom: TextView = view.findViewById<TextView>(R.id.tv_uom)!!
    val tv_quantity: TextView = view.findViewById<TextView>(R.id.tv_quantity)!!
    val tv_unitprice: TextView = view.findViewById<TextView>(R.id.tv_unitprice)!!
    val tv_totalamount: TextView = view.findViewById<TextView>(R.id.tv_totalamount)!!

}

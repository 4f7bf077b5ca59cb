/*
 * Holds the four text views of one order line row, found once when the row is created so later
 * binding skips the view-tree search.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class BOMOrderLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The !! assertions mean the inflated layout must contain every one of these ids, or
     * construction throws.
     */
    val tv_itemname: TextView = view.findViewById<TextView>(R.id.tv_itemname)!!
    val tv_quantity: TextView = view.findViewById<TextView>(R.id.tv_quantity)!!
    val tv_unitprice: TextView = view.findViewById<TextView>(R.id.tv_unitprice)!!
    val tv_totalamount: TextView = view.findViewById<TextView>(R.id.tv_totalamount)!!

}

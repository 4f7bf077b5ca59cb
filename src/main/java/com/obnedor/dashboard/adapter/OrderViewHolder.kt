/*
 * Looks up, once per inflated order_item_1 row, the views OrderRecyclerAdapter fills, so binding
 * only sets text, colour, images and visibility. Depending on the entry type, the middle label and
 * value pair shows a department, a PO number or an item name. The next pair shows a supplier, a
 * customer, a required date or a creator. Every id must exist in the layout, or construction
 * throws.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

import de.hdodenhof.circleimageview.CircleImageView

class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iv_notif_icon: CircleImageView = view.findViewById(R.id.iv_notif_icon)
    val notif_title: TextView = view.findViewById(R.id.notif_title)
    val tv_notif_hash: TextView = view.findViewById(R.id.tv_notif_hash)
    val layout_recpt_item_dept: LinearLayout = view.findViewById(R.id.layout_recpt_item_dept)
    val tv_recpt_item_dept: TextView = view.findViewById(R.id.tv_recpt_item_dept)
    val label_recpt_item_dept: TextView = view.findViewById(R.id.label_recpt_item_dept)
    val tv_supp_cust_req_createdby: TextView = view.findViewById(R.id.tv_supp_cust_req_createdby)
    val label_supp_cust_req_createdby: TextView = view.findViewById(R.id.label_supp_cust_req_createdby)
    val layout_supp_cust_req_createdby: LinearLayout = view.findViewById(R.id.layout_supp_cust_req_createdby)
    val tv_action_date: TextView = view.findViewById(R.id.tv_action_date)
    val tv_amount : TextView= view.findViewById(R.id.tv_amount)
    val status: TextView = view.findViewById(R.id.status)
    val tv_company_name: TextView = view.findViewById(R.id.tv_company_name)
}

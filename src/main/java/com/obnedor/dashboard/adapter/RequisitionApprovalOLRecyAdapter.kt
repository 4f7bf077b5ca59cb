/*
 * Shows a list of ModelRequisitionApprovalOrderLine items in a RecyclerView and passes row taps to
 * a listener. onCreateViewHolder inflates the requisition approval row layout into a
 * RequisitionApprovalOLViewHolder, and onBindViewHolder sets only name, description, unit and
 * order quantity, with no price fields. setClickListener must be called before a row is tapped,
 * because the handler asserts the listener is non-null.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelRequisitionApprovalOrderLine

/* RecyclerView Adapter */
class RequisitionApprovalOLRecyAdapter(private var items: List<ModelRequisitionApprovalOrderLine>,
                                       val context: Context) : RecyclerView.Adapter<RequisitionApprovalOLViewHolder>() {

    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: RequisitionApprovalOLViewHolder, position: Int) {
        val item = items[position]
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_quantity.text = item.order_qty

        // The listener gets only the position, not the item; it is an index into the list given to
        // this adapter.
        holder.itemView.setOnClickListener {
            clickListener!!.onOrderItemClick(position)
        }
    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequisitionApprovalOLViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.requisition_approval_orderline_adapter, parent, false)
        return RequisitionApprovalOLViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}

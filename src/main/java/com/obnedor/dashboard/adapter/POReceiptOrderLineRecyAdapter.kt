/*
 * Shows a list of ModelPOReceiptOrderLine items in a RecyclerView and passes row taps to a
 * listener. onCreateViewHolder inflates the receipt row layout into a
 * POReceiptOrderLineViewHolder, and onBindViewHolder copies name, description, unit and the order,
 * receipt and accepted quantities from the item at that position, with no field asserted non-null.
 * setClickListener must run before any tap, because the handler asserts the listener exists.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelPOReceiptOrderLine

/* RecyclerView Adapter */
class POReceiptOrderLineRecyAdapter(private var items: List<ModelPOReceiptOrderLine>,
                                    val context: Context) : RecyclerView.Adapter<POReceiptOrderLineViewHolder>() {

    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: POReceiptOrderLineViewHolder, position: Int) {
        val item = items[position]
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_order_qty.text = item.order_qty
        holder.tv_receipt_qty.text = item.receipt_qty
        holder.tv_accepted_qty.text = item.accepted_qty

        // The handler reports the position captured when this row was bound, not a value read at
        // tap time.
        holder.itemView.setOnClickListener {
            clickListener!!.onOrderItemClick(position)
        }
    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): POReceiptOrderLineViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.po_receipt_orderline_adapter, parent, false)
        return POReceiptOrderLineViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}

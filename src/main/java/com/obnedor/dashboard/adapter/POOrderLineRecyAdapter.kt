/*
 * Shows a list of ModelPOOrderLine items in a RecyclerView and passes row taps to a listener.
 * onCreateViewHolder inflates one row layout into a POOrderLineViewHolder, onBindViewHolder fills
 * its six text views from the item at that position, and getItemCount ties the row count to the
 * list size. setClickListener has to be called before any row is tapped, because the tap handler
 * asserts the listener is non-null.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelPOOrderLine

/* RecyclerView Adapter */
class POOrderLineRecyAdapter(private var items: List<ModelPOOrderLine>,
                                      val context: Context) : RecyclerView.Adapter<POOrderLineViewHolder>() {

    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: POOrderLineViewHolder, position: Int) {
        val item = items[position]
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_quantity.text = item.quantity
        // Unit price and total are asserted non-null, so an item missing either one throws during
        // binding.
        holder.tv_unitprice.text = item.unit_price!!
        holder.tv_totalamount.text = item.total_ammount!!

        holder.itemView.setOnClickListener {
            clickListener!!.onOrderItemClick(position)
        }
    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): POOrderLineViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.po_orderline_adapter, parent, false)
        return POOrderLineViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}

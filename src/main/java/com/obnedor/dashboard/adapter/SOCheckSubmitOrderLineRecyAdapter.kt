/*
 * Shows a fixed list of submitted order lines in a RecyclerView and reports row taps by position
 * to a registered OrderItemClickListener. onCreateViewHolder inflates a row, onBindViewHolder
 * copies one item's text fields into it and wires the tap, and getItemCount limits positions to
 * the list given at construction.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelSOCheckSubmitOrderLine

class SOCheckSubmitOrderLineRecyAdapter(private var items: List<ModelSOCheckSubmitOrderLine>, val context: Context) :
    RecyclerView.Adapter<SOCheckSubmitOrderLineViewHolder>() {

    /**
     * setClickListener must run before the first row tap, because onClick dereferences this with
     * !!.
     */
    private var clickListener: OrderItemClickListener? = null
    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SOCheckSubmitOrderLineViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.so_check_submit_orderline_adapter, parent, false)
        return SOCheckSubmitOrderLineViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SOCheckSubmitOrderLineViewHolder, position: Int) {
        var item = items.get(position)
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_quantity.text = item.order_qty
        holder.tv_unitprice.text = item.unit_price
        // total_ammount must be non-null here; every comma becomes a dot, so "1,250" is shown as
        // "1.250".
        holder.tv_totalamount.text= item.total_ammount!!.replace(",",".")

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // position is captured when the row is bound, so the listener receives the index
                // the row had at that time.
                clickListener!!.onOrderItemClick(position)
            }
        })
    }


}

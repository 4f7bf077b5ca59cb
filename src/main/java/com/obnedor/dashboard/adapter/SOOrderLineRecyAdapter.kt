/*
 * Lists order lines in a RecyclerView in the same way as SOCheckSubmitOrderLineRecyAdapter, but
 * with its own row layout. Each bind copies the item's text fields into the holder and reports
 * taps by position to the registered OrderItemClickListener.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelSOOrderLine

class SOOrderLineRecyAdapter(private var items: List<ModelSOOrderLine>, val context: Context) :
    RecyclerView.Adapter<SOOrderLineViewHolder>() {

    /**
     * setClickListener must be called before any row is tapped, because onClick uses this with !!.
     */
    private var clickListener: OrderItemClickListener? = null
    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SOOrderLineViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.so_orderline_adapter, parent, false)
        return SOOrderLineViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SOOrderLineViewHolder, position: Int) {
        var item = items.get(position)
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_quantity.text = item.order_qty
        // unit_price and total_ammount must be non-null, and the total is shown exactly as
        // received, with no comma-to-dot change.
        holder.tv_unitprice.text = item.unit_price!!
        holder.tv_totalamount.text= item.total_ammount!!

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the position captured at bind time, not the item itself.
                clickListener!!.onOrderItemClick(position)
            }
        })
    }


}

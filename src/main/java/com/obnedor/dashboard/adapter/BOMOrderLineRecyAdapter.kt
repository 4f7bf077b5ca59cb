/*
 * Shows BOM order lines as rows with item name, quantity, unit price and total amount.
 * RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it. A tap
 * passes the row's position to the OrderItemClickListener given through setClickListener, so that
 * setter must run before any row is tapped.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelBOMOrderLine

/**
 * Binds each ModelBOMOrderLine to a BOMOrderLineViewHolder row inflated from bom_orderline_adapter.
 * The list is fixed at construction and never replaced here.
 */
class BOMOrderLineRecyAdapter(private var items: List<ModelBOMOrderLine>, val context: Context) :
        RecyclerView.Adapter<BOMOrderLineViewHolder>() {

    /**
     * Stays null until setClickListener runs. The tap handler dereferences it with !!, so a tap
     * before then throws.
     */
    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: BOMOrderLineViewHolder, pos: Int) {

        val bomLine: ModelBOMOrderLine = items[pos]

        holder.tv_itemname.text = bomLine.item_name
        holder.tv_quantity.text = bomLine.quantity
        holder.tv_unitprice.text = bomLine.unit_price
        holder.tv_totalamount.text = bomLine.total_ammount


        // Each bind replaces the row's click listener, so a recycled row reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickListener!!.onOrderItemClick(pos)
            }
        })

    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BOMOrderLineViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bom_orderline_adapter, parent, false)
        return BOMOrderLineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}

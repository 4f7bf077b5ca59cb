/*
 * Shows blanket purchase order lines as rows with item name, quantity, unit price, total amount,
 * description and unit of measure. The adapter keeps the list it was built with and inflates rows
 * from blanket_po_orderline_adapter when RecyclerView asks for them. A tap sends the row's
 * position to the OrderItemClickListener set through setClickListener, which has to be called
 * before rows can be tapped.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelBanketPOOrderLine

/**
 * Binds each ModelBanketPOOrderLine to a BlanketPOOrderLineViewHolder row inflated from
 * blanket_po_orderline_adapter.
 */
class BlanketPOOrderLineRecyAdapter(
    private var items: List<ModelBanketPOOrderLine>,
    val context: Context
) :
    RecyclerView.Adapter<BlanketPOOrderLineViewHolder>() {

    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: BlanketPOOrderLineViewHolder, pos: Int) {

        val orderLine: ModelBanketPOOrderLine = items[pos]

        holder.tv_itemname.text = orderLine.item_name
        holder.tv_quantity.text = orderLine.quantity
        // unit_price and total_ammount are asserted non-null with !!, so a line missing either one
        // throws while it is being bound. The other four fields are assigned as they are.
        holder.tv_unitprice.text = orderLine.unit_price!!
        holder.tv_totalamount.text = orderLine.total_ammount!!
        holder.tv_description.text=orderLine.description
        holder.tv_uom.text=orderLine.UOM


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the index bound at this time reaches the listener, not the
                // ModelBanketPOOrderLine. A tap before setClickListener throws on the !!.
                clickListener!!.onOrderItemClick(pos)
            }
        })

    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlanketPOOrderLineViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.blanket_po_orderline_adapter, parent, false)
        return BlanketPOOrderLineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}

/*
 * Shows a list of ModelQuotationOrderLine items in a RecyclerView and passes row taps to a
 * listener. onCreateViewHolder inflates the quotation row layout into a QuotationOLViewHolder, and
 * onBindViewHolder fills its six text views from the item at that position, putting order_qty into
 * the quantity view. setClickListener must be called before a row is tapped, because the handler
 * asserts the listener is non-null.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.notification_data.ModelQuotationOrderLine

/* RecyclerView Adapter */
class QuotationOLRecyAdapter(private var items: List<ModelQuotationOrderLine>,
                             val context: Context) : RecyclerView.Adapter<QuotationOLViewHolder>() {

    private var clickListener: OrderItemClickListener? = null


    override fun onBindViewHolder(holder: QuotationOLViewHolder, position: Int) {
        val item = items[position]
        holder.tv_itemname.text = item.item_name
        holder.tv_description.text = item.description
        holder.tv_uom.text = item.UOM
        holder.tv_quantity.text = item.order_qty
        // Only the unit price is asserted non-null here; a null value throws while this row is
        // bound.
        holder.tv_unitprice.text = item.unit_price!!
        holder.tv_totalamount.text = item.total_ammount

        holder.itemView.setOnClickListener {
            clickListener!!.onOrderItemClick(position)
        }
    }

    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuotationOLViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.quotation_orderline_adapter, parent, false)
        return QuotationOLViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}

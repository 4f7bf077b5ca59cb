/*
 * Binds a fixed list of ObjRecentActions to order_item_1 rows, one row per entry.
 * onCreateViewHolder inflates each row into an OrderViewHolder. onBindViewHolder then chooses
 * labels, visibility and icon from the entry's type code, matched without regard to case, and
 * colours the status text by keywords. A tap on a row passes its position to the listener stored
 * by setClickListener, which has to be set before any row is tapped. Nothing here replaces the
 * list or reports changes to it.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.dashboard.ObjRecentActions

class OrderRecyclerAdapter(
    private var items: List<ObjRecentActions>,  val context: Context) : RecyclerView.Adapter<OrderViewHolder>() {

    /**
     * Holders are recycled, so each branch sets every view it uses. A type that matches none of
     * the seven codes sets only the company name, hash visibility, status colour and click
     * handler, and its other views keep what the holder showed last.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val action = items[position]
        holder.tv_company_name.text = action.company_code
        // GONE removes the middle row from the layout. PO, SO and QTN use INVISIBLE instead, which
        // hides the row but keeps its height.
        if (action.type.equals("BPO", true)) {
            holder.layout_recpt_item_dept.visibility = View.GONE
            holder.notif_title.text = action.title
            // The !! throws if the number is null. An empty number gives "# ", and "4501" gives "#
            // 4501".
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isNotEmpty()) "# "+action.po_req_so_quote_number else "# "
            holder.label_supp_cust_req_createdby.text = "Supplier"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.purchase_icon_round)
        } else if (action.type.equals("PO", true)) {
            holder.layout_recpt_item_dept.visibility = View.INVISIBLE
            holder.notif_title.text = action.title
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isNotEmpty()) "# "+action.po_req_so_quote_number else "# "
            holder.label_supp_cust_req_createdby.text = "Supplier"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.purchase_icon_round)
        } else if (action.type.equals("REQ", true)) {
            holder.layout_recpt_item_dept.visibility = View.VISIBLE
            holder.notif_title.text = action.title
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isEmpty()) "# " else "# "+action.po_req_so_quote_number
            holder.label_recpt_item_dept.text = "Department"
            holder.tv_recpt_item_dept.text = action.recpt_item_dept_name
            holder.label_supp_cust_req_createdby.text = "Required Date"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.purchase_icon_round)
        } else if (action.type.equals("POR", true)) {
            holder.layout_recpt_item_dept.visibility = View.VISIBLE
            holder.notif_title.text = action.title
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isNotEmpty()) "# "+action.po_req_so_quote_number else "# "
            holder.label_recpt_item_dept.text = "PO #"
            holder.tv_recpt_item_dept.text = action.recpt_item_dept_name
            holder.label_supp_cust_req_createdby.text = "Supplier"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.purchase_icon_round)
        } else if (action.type.equals("SO", true)) {
            holder.layout_recpt_item_dept.visibility = View.INVISIBLE
            holder.notif_title.text = action.title
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isNotEmpty()) "# "+action.po_req_so_quote_number else "# "
            holder.label_supp_cust_req_createdby.text = "Customer"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.sale_icon_round)
        } else if (action.type.equals("QTN", true)) {
            holder.layout_recpt_item_dept.visibility = View.INVISIBLE
            holder.notif_title.text = action.title
            holder.tv_notif_hash.text = if (action.po_req_so_quote_number!!.isNotEmpty()) "# "+action.po_req_so_quote_number else "# "
            holder.label_supp_cust_req_createdby.text = "Customer"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = "Rs. "+action.amount
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.sale_icon_round)
        } else if (action.type.equals("BOM", true)) {
            holder.layout_recpt_item_dept.visibility = View.VISIBLE
            holder.notif_title.text = action.title
            holder.label_recpt_item_dept.text = "Item Name"
            holder.tv_recpt_item_dept.text = action.recpt_item_dept_name
            holder.label_supp_cust_req_createdby.text = "Created By"
            holder.tv_supp_cust_req_createdby.text = action.supp_cust_req_date_created_by
            holder.tv_action_date.text = action.action_date
            holder.tv_amount.text = ""
            holder.status.text = action.status
            holder.iv_notif_icon.setImageResource(R.mipmap.bom_icon_round)

        }
        // This runs after the type branch because BOM leaves the hash unset. A holder last used
        // for BOM must be made visible again when it is rebound to another type.
        if (action.type.equals("BOM", true)) {
            holder.tv_notif_hash.visibility = View.GONE
        } else {
            holder.tv_notif_hash.visibility = View.VISIBLE
        }
        // The first match wins, in this order. A null or unmatched status takes the layout's grey.
        if (action.status?.contains("submit", true) == true) {
            holder.status.setTextColor(Color.parseColor("#3498db")) //blue
        } else if (action.status?.contains("reject", true) == true) {
            // Example: a status of "Approved, then Rejected" turns red, because "reject" is tested
            // before "approve".
            holder.status.setTextColor(Color.parseColor("#BFF46868")) //red
        } else if (action.status?.contains("approve", true) == true) {
            holder.status.setTextColor(Color.parseColor("#8cc152")) //green
        } else if (action.status?.contains("book", true) == true) {
            holder.status.setTextColor(Color.parseColor("#8cc152")) //green
        }
        else if (action.status?.contains("hold", true) == true) {
            holder.status.setTextColor(Color.parseColor("#CDF49A4B")) //orange
        } else {
            // Setting the grey explicitly stops a recycled holder from keeping a colour from an
            // earlier row.
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.text_gray))
        }
        // Each bind attaches a new listener that replaces the old one and captures this bind's
        // position. The !! throws on tap if setClickListener was never called.
        holder.itemView.setOnClickListener(View.OnClickListener {
            clickListener!!.onOrderItemClick(position)
        })
    }



    // for call back

    private var clickListener: OrderItemClickListener? = null

    /**
     * The listener is read only when a row is tapped, so it can be set after the adapter is
     * attached, as long as that happens before the first tap.
     */
    fun setClickListener(clickListener: OrderItemClickListener) {
        this.clickListener = clickListener;

    }

    /**
     * viewType is ignored because every row uses the same layout. attachToRoot is false because
     * RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.order_item_1, parent, false)
        return OrderViewHolder(view)
    }
    /**
     * The count is the size of the list passed in at construction, which this class never
     * replaces.
     */
    override fun getItemCount() = items.size


}

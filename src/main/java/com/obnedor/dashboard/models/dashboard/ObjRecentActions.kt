package com.obnedor.dashboard.models.dashboard

import com.google.gson.annotations.SerializedName

/**
 * One row of the home screen's Recent Actions. type is one of BPO, PO, REQ, POR, SO, QTN or BOM,
 * and decides what the two shared supp_cust_req_date_created_by / recpt_item_dept_name fields mean.
 */
class ObjRecentActions
{
    @SerializedName("company_code")
    var company_code: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("po_req_so_quote_number")
    var po_req_so_quote_number: String? = null

    @SerializedName("supp_cust_req_date_created_by")
    var supp_cust_req_date_created_by: String? = null

    @SerializedName("recpt_item_dept_name")
    var recpt_item_dept_name: String? = null

    @SerializedName("action_date")
    var action_date: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("order_id")
    var order_id: String? = null

    /** The order's notification type (po_approval, so_for_submit, ...), which picks its approval screen. */
    @SerializedName("order_type")
    var order_type: String? = null
}

/*
 * Holds the header of a goods receipt notification as Gson reads it, with every value kept as a
 * nullable String that stays null when its key is missing.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelPOReceiptDetail {
    @SerializedName("type")
    var type : String? = null
    @SerializedName("order_id")
    var order_id : String? = null

    @SerializedName("receipt_number")
    var receipt_number : String? = null

    @SerializedName("receipt_date")
    var receipt_date : String? = null

    @SerializedName("supplier_invoice_no")
    var supplier_invoice_no : String? = null

    @SerializedName("po_number")
    var po_number : String? = null

    @SerializedName("po_date")
    var po_date : String? = null

    @SerializedName("supplier_name")
    var supplier_name : String? = null

    /**
     * Gson matches keys case-sensitively, so this mixed-case key must stay exactly as the payload
     * spells it.
     */
    @SerializedName("supplier_Doc")
    var supplier_Doc : String? = null

    @SerializedName("order_date")
    var order_date : String? = null

    @SerializedName("corporate_id")
    var corporate_id : String? = null

    @SerializedName("company_id")
    var company_id : String? = null
}

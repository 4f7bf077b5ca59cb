/*
 * Header of a blanket PO approval: order identity, supplier, amount, payment and freight terms,
 * corporate and company ids, contact and address. Each value is a nullable string taken verbatim
 * from the JSON, so the amount and date need parsing by callers.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBanketPODetail
{
    @SerializedName("order_id")
    var order_id: String? = null

    @SerializedName("order_number")
    var order_number: String? = null

    @SerializedName("supplier_name")
    var supplier_name: String? = null

    @SerializedName("order_date")
    var order_date: String? = null

    // The amount is text, so any sum or comparison must parse it and handle null.
    @SerializedName("po_amount")
    var po_amount: String? = null

    @SerializedName("payment_term")
    var payment_term: String? = null

    @SerializedName("freight_term")
    var freight_term: String? = null

    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("company_id")
    var company_id: String? = null

    @SerializedName("contact_person")
    var contact_person: String? = null

    @SerializedName("phone_number")
    var phone_number: String? = null

    // The address is split across address, country, state, city and pin_code, and each part may be
    // null on its own.
    @SerializedName("address")
    var address: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("pin_code")
    var pin_code: String? = null
}

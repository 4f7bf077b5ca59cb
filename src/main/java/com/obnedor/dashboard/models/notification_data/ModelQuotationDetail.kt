/*
 * Holds the header of a quotation notification as Gson reads it, covering customer, terms, amount
 * and shipping location. Every field is a nullable String that stays null when its key is missing
 * from the payload.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelQuotationDetail {
    @SerializedName("contact_person")
    var contact_person: String? = null

    @SerializedName("order_number")
    var order_number: String? = null

    @SerializedName("order_id")
    var order_id: String? = null

    @SerializedName("freight_term")
    var freight_term: String? = null

    @SerializedName("payment_term")
    var payment_term: String? = null

    @SerializedName("order_date")
    var order_date: String? = null

    /**
     * The amount arrives as text and must be parsed before use; Gson only fills it if the key
     * keeps this exact spelling.
     */
    @SerializedName("qtn_ammount")
    var qtn_ammount: String? = null

    @SerializedName("customer_name")
    var customer_name: String? = null

    @SerializedName("shipping_addrs")
    var shipping_addrs: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("pin_code")
    var pin_code: String? = null

    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("company_id")
    var company_id: String? = null
}

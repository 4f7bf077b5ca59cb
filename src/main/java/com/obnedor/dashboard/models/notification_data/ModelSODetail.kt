/*
 * Holds a sales order header parsed by Gson; its keys and nullable String fields are the same as
 * those of ModelSOCheckSubmitDetail, so one JSON shape fits both classes.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelSODetail {
    @SerializedName("company_id")
    var company_id: String? = null
    @SerializedName("contact_person")
    var contact_person: String? = null
    @SerializedName("corporate_id")
    var corporate_id: String? = null
    @SerializedName("customer_name")
    var customer_name: String? = null
    @SerializedName("freight_term")
    var freight_term: String? = null
    @SerializedName("order_date")
    var order_date: String? = null
    @SerializedName("order_id")
    var order_id: String? = null
    @SerializedName("order_number")
    var order_number: String? = null
    @SerializedName("payment_term")
    var payment_term: String? = null
    @SerializedName("phone_number")
    var phone_number: String? = null
    /**
     * The annotation string, not the property name, is what must match the incoming key exactly,
     * spelling included; renaming only the property keeps the mapping intact.
     */
    @SerializedName("shippling_addrs")
    var shippling_addrs: String? = null
    @SerializedName("so_ammount")
    var so_ammount: String? = null
    @SerializedName("so_date")
    var so_date: String? = null
    @SerializedName("type")
    var type: String? = null
}

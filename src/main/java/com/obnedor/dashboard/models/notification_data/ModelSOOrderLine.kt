/*
 * Parsed by Gson in the same way as ModelSOCheckSubmitOrderLine, with identical keys; every field
 * is a nullable String that stays null when the JSON omits its key.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelSOOrderLine {
    @SerializedName("UOM")
    var UOM: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("header_id")
    var header_id: String? = null
    @SerializedName("item_name")
    var item_name: String? = null
    @SerializedName("line_id")
    var line_id: String? = null
    /**
     * order_qty is text, so callers must convert it before comparing or summing.
     */
    @SerializedName("order_qty")
    var order_qty: String? = null
    @SerializedName("total_ammount")
    var total_ammount: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("unit_price")
    var unit_price: String? = null
}

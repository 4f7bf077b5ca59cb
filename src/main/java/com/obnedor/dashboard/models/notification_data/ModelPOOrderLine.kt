/*
 * Holds one order line as Gson reads it, with item, quantity, price and total; every field is a
 * nullable String left null when its key is absent.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelPOOrderLine {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("header_id")
    var header_id: String? = null

    @SerializedName("line_id")
    var line_id: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    /**
     * The Kotlin name differs from the JSON key, so Gson fills quantity from order_qty.
     */
    @SerializedName("order_qty")
    var quantity: String? = null

    @SerializedName("UOM")
    var UOM: String? = null

    @SerializedName("unit_price")
    var unit_price: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("total_ammount")
    var total_ammount: String? = null
}

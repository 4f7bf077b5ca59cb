/*
 * One line of a blanket PO approval; all values are nullable strings, so price, quantity and total
 * must be parsed before use.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBanketPOOrderLine
{
    @SerializedName("line_id")
    var line_id: String? = null

    @SerializedName("header_id")
    var header_id: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    @SerializedName("unit_price")
    var unit_price: String? = null

    // The server's order_qty key fills the property named quantity.
    @SerializedName("order_qty")
    var quantity: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("total_ammount")
    var total_ammount: String? = null

    @SerializedName("UOM")
    var UOM: String? = null

    @SerializedName("type")
    var type: String? = null

}

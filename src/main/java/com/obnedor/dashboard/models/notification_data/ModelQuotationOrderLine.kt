/*
 * Holds one quotation line as Gson reads it; unlike ModelPOOrderLine, the quantity property keeps
 * the JSON key's name order_qty.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelQuotationOrderLine {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("header_id")
    var header_id: String? = null

    @SerializedName("line_id")
    var line_id: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    @SerializedName("order_qty")
    var order_qty: String? = null

    @SerializedName("UOM")
    var UOM: String? = null

    @SerializedName("unit_price")
    var unit_price: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * Gson fills this only when the payload uses this exact key spelling.
     */
    @SerializedName("total_ammount")
    var total_ammount: String? = null
}

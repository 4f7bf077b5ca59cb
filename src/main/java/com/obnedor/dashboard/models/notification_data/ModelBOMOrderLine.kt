/*
 * One line of a BOM approval, with every value kept as a nullable string, so amounts and
 * quantities need parsing before arithmetic.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBOMOrderLine
{
    @SerializedName("line_id")
    var line_id: String? = null

    @SerializedName("header_id")
    var header_id: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    @SerializedName("description")
    var description: String? = null

    // The annotation must keep the key spelled total_ammount to bind the server's field.
    @SerializedName("total_ammount")
    var total_ammount: String? = null

    @SerializedName("UOM")
    var UOM: String? = null

    // The JSON key order_qty is read into the property named quantity.
    @SerializedName("order_qty")
    var quantity: String? = null

    @SerializedName("unit_price")
    var unit_price: String? = null

    @SerializedName("type")
    var type: String? = null
}

/*
 * Holds one receipt line as Gson reads it, with its ordered, received, inspected and accepted
 * quantities kept as separate nullable Strings.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelPOReceiptOrderLine {
    @SerializedName("type")
    var type : String? = null

    @SerializedName("header_id")
    var header_id : String? = null

    @SerializedName("line_id")
    var line_id : String? = null

    @SerializedName("item_name")
    var item_name : String? = null

    /**
     * Gson matches this uppercase key exactly.
     */
    @SerializedName("UOM")
    var UOM : String? = null

    /**
     * All four quantities arrive as text, so any arithmetic between them must parse each one and
     * handle null.
     */
    @SerializedName("order_qty")
    var order_qty : String? = null

    @SerializedName("receipt_qty")
    var receipt_qty : String? = null

    @SerializedName("inspected_qty")
    var inspected_qty : String? = null

    @SerializedName("accepted_qty")
    var accepted_qty : String? = null

    @SerializedName("location")
    var location : String? = null

    @SerializedName("area")
    var area : String? = null

    @SerializedName("description")
    var description : String? = null
}

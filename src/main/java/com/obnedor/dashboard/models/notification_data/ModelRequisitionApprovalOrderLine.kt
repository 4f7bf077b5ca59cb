/*
 * Holds one requisition line as Gson reads it, with no price or total; every field is a nullable
 * String.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelRequisitionApprovalOrderLine {
    @SerializedName("type")
    var type: String? = null

    /**
     * Unlike the other line models shown, this line carries order_id, not header_id.
     */
    @SerializedName("order_id")
    var order_id: String? = null

    @SerializedName("line_id")
    var line_id: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    @SerializedName("order_qty")
    var order_qty: String? = null

    @SerializedName("UOM")
    var UOM: String? = null

    @SerializedName("description")
    var description: String? = null
}

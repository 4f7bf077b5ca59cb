/*
 * Parsed PO approval payload pairing an order_details header with an order_line array, both
 * nullable.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelPOApproval
{
    @SerializedName("order_details")
    var order_details: ModelPODetail? = null

    @SerializedName("order_line")
    var order_line: Array<ModelPOOrderLine>? = null

}

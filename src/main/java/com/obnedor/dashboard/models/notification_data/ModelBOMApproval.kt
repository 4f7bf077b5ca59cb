/*
 * Parsed BOM approval payload: one header under order_details and its line items under order_line,
 * each null when absent.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBOMApproval
{
    @SerializedName("order_details")
    var order_details: ModelBOMDetail? = null

    @SerializedName("order_line")
    var order_line: Array<ModelBOMOrderLine>? = null
}

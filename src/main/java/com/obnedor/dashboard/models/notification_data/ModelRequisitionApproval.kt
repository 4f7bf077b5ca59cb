/*
 * Pairs a requisition header with its lines as Gson reads them; order_line is null rather than
 * empty when the key is missing.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelRequisitionApproval {
    @SerializedName("order_details")
    var order_details: ModelRequisitionApprovalDetail? = null
    @SerializedName("order_line")
    var order_line: Array<ModelRequisitionApprovalOrderLine>? = null
}

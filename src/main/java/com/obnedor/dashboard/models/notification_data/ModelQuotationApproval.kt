/*
 * Pairs a quotation header with its lines as Gson reads them; order_line is null, not empty, when
 * absent.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelQuotationApproval {
    @SerializedName("order_details")
    var order_details: ModelQuotationDetail? = null

    @SerializedName("order_line")
    var order_line: Array<ModelQuotationOrderLine>? = null
}

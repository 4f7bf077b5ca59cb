/*
 * Wraps the order_details object and order_line array Gson reads from the payload; either stays
 * null when its key is missing.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelSOCheckSubmit {
    @SerializedName("order_details")
    var order_details: ModelSOCheckSubmitDetail? = null

    @SerializedName("order_line")
    var order_line: Array<ModelSOCheckSubmitOrderLine>? = null
}

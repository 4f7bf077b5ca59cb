/*
 * Parsed blanket PO payload: a single order_details header and an order_line array, both null when
 * their keys are missing.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBanketPO
{
    @SerializedName("order_details")
    var order_details: ModelBanketPODetail? = null

    @SerializedName("order_line")
    var order_line: Array<ModelBanketPOOrderLine>? = null
}

package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

/**
 * Reply to an approve / reject / hold / submit action on an order.
 */
class NotificationFormBtnResponse {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("message")
    var message: String? = null
}

/*
 * Holds the dashboard's notification counters and a name exactly as the server sends them, so
 * every count is a nullable string that callers must null-check and parse to a number themselves.
 */
package com.obnedor.dashboard.models.dashboard

import com.google.gson.annotations.SerializedName

class ObjDashboardNotifCount
{
    @SerializedName("notification_counts")
    var notification_counts: String? = null

    @SerializedName("new_notification_count")
    var new_notification_count: String? = null

    @SerializedName("old_notification_count")
    var old_notification_count: String? = null

    @SerializedName("fyi_notification_count")
    var fyi_notification_count: String? = null

    @SerializedName("notification_name")
    var notification_name: String? = null
}

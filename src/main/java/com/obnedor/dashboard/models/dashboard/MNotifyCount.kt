/*
 * Gson model of the dashboard response: one notification-count object plus module, menu and
 * recent-order collections, each left null when its key is absent.
 */
package com.obnedor.dashboard.models.dashboard

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MNotifyCount
{
    @SerializedName("notification_count")
    var notification_count: ObjDashboardNotifCount? = null

    @SerializedName("modules")
    var modules: ArrayList<ObjModules>? = null

    @SerializedName("menus")
    var menus: ArrayList<ObjMenus>? = null

    // This is a plain array rather than an ArrayList like the other collections, so callers get a
    // fixed size.
    @SerializedName("recent_order")
    var recent_order: Array<ObjRecentActions>? = null
}

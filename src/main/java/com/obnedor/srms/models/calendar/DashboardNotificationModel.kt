/*
 * Groups the two dashboard notification lists, assignments and scheduled notifications. Either
 * list may be null independently.
 */
package com.obnedor.srms.models.calendar

import com.obnedor.srms.models.AssignNotification

class DashboardNotificationModel {
    var assign_notification: List<AssignNotification>? = null
    var scheduled_notification: List<ScheduleNotification>? = null
}

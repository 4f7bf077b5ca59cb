/*
 * Mutable holder for one scheduled-visit notification. It shares AssignNotification's customer,
 * engineer, request number, id, date and summary fields, and adds the contact person, schedule
 * date and time, visit id and details, all as nullable strings.
 */
package com.obnedor.srms.models.calendar

class ScheduleNotification {
    var contact_person: String? = null
    var customer_name: String? = null
    var engrs: String? = null
    var schedule_date: String? = null
    var schedule_time: String? = null
    var schl_srdetails: String? = null
    var schl_visitid: String? = null
    var service_request_no: String? = null
    var service_requestid: String? = null
    var sr_date: String? = null
    var sr_summary: String? = null


}

/*
 * Mutable holder for one assignment notification, with customer, engineer, request number, date,
 * summary and id as nullable strings that default to null.
 */
package com.obnedor.srms.models

class AssignNotification {
    var customer_name: String? = null
    var engrs: String? = null
    var service_request_no: String? = null
    var sr_date: String? = null
    var sr_summary: String? = null
    var service_requestid: String? = null

}

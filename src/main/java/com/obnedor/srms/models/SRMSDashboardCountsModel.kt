/*
 * Mutable holder for one dashboard entry with a title, schedule date and time, customer, request
 * number, contact details and installation address. All of these are nullable strings.
 */
package com.obnedor.srms.models

class SRMSDashboardCountsModel {
    var title: String? = null
    var schedule_time: String? = null
    var schedule_date: String? = null
    var customer_name: String? = null
    var service_request_no: String? = null
    var contact_no: String? = null
    var contact_name: String? = null
    var installation_addr: String? = null
}

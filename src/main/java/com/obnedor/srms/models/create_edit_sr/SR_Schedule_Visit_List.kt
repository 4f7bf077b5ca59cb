/*
 * Holds one scheduled visit, with its id, contact, type, date and time, and its summary and
 * details, all as nullable strings.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_Schedule_Visit_List {
    var schl_visitid: String? = null
    var contact_person: String? = null
    var visittype: String? = null
    var scheduledate: String? = null
    var schedule_time: String? = null
    var contact_phone: String? = null
    var schl_dissc_summary: String? = null
    var schl_srdetails: String? = null
}

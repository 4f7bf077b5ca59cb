/*
 * Holds one follow-up of a service request, including its current and next dates and times, as
 * nullable strings; nothing here parses or checks them, so callers must handle nulls.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_Followup_List {
    var service_requestid: String? = null
    var folloupid: String? = null
    var followup_date: String? = null
    var followup_time: String? = null
    var visittype: String? = null
    var contact_person: String? = null
    var nxt_folloup_date: String? = null
    var nxt_folloup_time: String? = null
    var discussion_summary: String? = null
    var followup_action: String? = null
    var followup_type: String? = null
}

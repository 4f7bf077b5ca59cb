/*
 * Carries one visit's contact, address, schedule date and time, summary, details and visit type,
 * all as nullable strings with no parsing or checks. Without @SerializedName, the property names
 * themselves act as the field names.
 */
package com.obnedor.srms.models.schedule_visit

class ScheduleMaster {
    var person_name: String? = null

    var addressline_one: String? = null

    var addressline_two: String? = null

    var city: String? = null

    /**
     * Country and state are kept as id text only; nothing here ties them to a listed option.
     */
    var country_id: String? = null

    var state_id: String? = null

    var pin: String? = null

    var fax: String? = null

    var scheduledate: String? = null

    var scheduletime: String? = null

    var contact_phone: String? = null

    var sr_summary: String? = null

    var sr_details: String? = null

    var visit_type: String? = null
}

/*
 * Bundles one ScheduleMaster with the country, state and visit-type option lists; any part may be
 * null.
 */
package com.obnedor.srms.models.schedule_visit

class ScheduleVisitModel {

    var master: ScheduleMaster? = null

    var country_master: MutableList<ScheduleCountryMaster>? = null

    var state_master: MutableList<ScheduleStateMaster>? = null

    var visittypes: MutableList<ScheduleVisitTypeMaster>? = null
}

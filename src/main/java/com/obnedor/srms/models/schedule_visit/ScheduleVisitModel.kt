package com.obnedor.srms.models.schedule_visit

/**
 * Each list may be null, which callers must handle apart from an empty list.
 */
class ScheduleVisitModel {

    var master: ScheduleMaster? = null

    var country_master: List<ScheduleCountryMaster>? = null

    var state_master: List<ScheduleStateMaster>? = null

    var visittypes: List<ScheduleVisitTypeMaster>? = null
}

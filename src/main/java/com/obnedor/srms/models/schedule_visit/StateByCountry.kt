/*
 * Holds a read-only list of state options, null when never set.
 */
package com.obnedor.srms.models.schedule_visit

class StateByCountry {
	var state_master: List<ScheduleStateMaster>? = null
}

package com.obnedor.srms.models.schedule_visit

class ScheduleStateMaster {
	var StateID: String? = null
	var StateName: String? = null

	/**
	 * A null StateName renders as the text "null", not as an empty label.
	 */
	override fun toString(): String {
		return StateName.toString()
	}
}

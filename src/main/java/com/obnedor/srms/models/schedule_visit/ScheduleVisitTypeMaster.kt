package com.obnedor.srms.models.schedule_visit

class ScheduleVisitTypeMaster {
	var Code_Id: String? = null
	var Meaning: String? = null

	/**
	 * A null Meaning renders as the text "null", not as an empty label.
	 */
	override fun toString(): String {
		return Meaning.toString()
	}
}

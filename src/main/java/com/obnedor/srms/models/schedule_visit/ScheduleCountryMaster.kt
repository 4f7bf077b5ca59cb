package com.obnedor.srms.models.schedule_visit

class ScheduleCountryMaster {
	var CountryID: String? = null
	var Country: String? = null

	/**
	 * A null Country renders as the text "null", not as an empty label.
	 */
	override fun toString(): String {
		return Country.toString()
	}
}

/*
 * Holds one country option that Gson fills from the CountryID and Country keys; toString shows
 * only the name.
 */
package com.obnedor.srms.models.schedule_visit

import com.google.gson.annotations.SerializedName

class ScheduleCountryMaster {
	@SerializedName("CountryID") var countryID: String? = null
	@SerializedName("Country") var country: String? = null

	/**
	 * A missing name prints as the text "null", because Kotlin's toString on a null value returns
	 * that string.
	 */
	override fun toString(): String {
		return country.toString()
	}
}

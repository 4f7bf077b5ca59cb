/*
 * Holds one visit-type option from Code_Id and Meaning; toString shows the meaning, or "null" when
 * unset.
 */
package com.obnedor.srms.models.schedule_visit

import com.google.gson.annotations.SerializedName

class ScheduleVisitTypeMaster {
	@SerializedName("Code_Id") var code_Id: String? = null
	@SerializedName("Meaning") var meaning: String? = null

	override fun toString(): String {
		return meaning.toString()
	}
}

/*
 * Holds one state option filled from the StateID and StateName keys; toString shows the name, or
 * "null".
 */
package com.obnedor.srms.models.schedule_visit

import com.google.gson.annotations.SerializedName

class ScheduleStateMaster {
	@SerializedName("StateID") var stateID: String? = null
	@SerializedName("StateName") var stateName: String? = null

	override fun toString(): String {
		return stateName.toString()
	}
}

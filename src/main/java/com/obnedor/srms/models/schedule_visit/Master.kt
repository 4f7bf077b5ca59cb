/*
 * Holds a nullable status and a nullable master_schl_id, both strings.
 */
package com.obnedor.srms.models.schedule_visit

class Master {
	var status: String? = null
	var master_schl_id: String? = null
}

/*
 * Holds one status-history entry of a service request as nullable strings.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_History_List {
    var SR_status: String? = null
    var action_time: String? = null
    var displayname: String? = null
    var actions: String? = null
    var sr_action: String? = null
}

package com.obnedor.srms.models.create_edit_sr

/**
 * An engineer who can be assigned to the request; checked is "1" when already assigned.
 */
class SR_ServiceAssigned {
    var userid: String? = null
    var displayname: String? = null
    var checked: String? = null

    override fun toString(): String {
        return displayname.toString()
    }
}

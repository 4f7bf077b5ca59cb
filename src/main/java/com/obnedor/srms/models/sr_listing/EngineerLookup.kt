/*
 * A user id and display name; toString gives displayname, or "null" when unset.
 */
package com.obnedor.srms.models.sr_listing

class EngineerLookup {
    var userid: String? = null
    var displayname: String? = null

    override fun toString(): String {
        return displayname.toString()
    }
}

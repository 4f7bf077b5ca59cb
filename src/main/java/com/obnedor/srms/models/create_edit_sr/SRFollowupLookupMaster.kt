/*
 * Single-field wrapper around the follow-up lookup lists, which is null when absent.
 */
package com.obnedor.srms.models.create_edit_sr

class SRFollowupLookupMaster {
    var lookup: SRFollowupLookup? = null
}

package com.obnedor.srms.models.create_edit_sr

class SR_Followup_FollowupType {
    var Code_Id: String? = null
    var Meaning: String? = null
    override fun toString(): String {
        // A null Meaning prints as the text "null" rather than throwing.
        return Meaning.toString()
    }
}

package com.obnedor.srms.models.create_edit_sr

class SR_Status_Lookup {
    var Code_Id: String? = null
    var Meaning: String? = null
    override fun toString(): String {
        // Throws NullPointerException if Meaning is null, unlike the follow-up lookups.
        return Meaning!!
    }
}

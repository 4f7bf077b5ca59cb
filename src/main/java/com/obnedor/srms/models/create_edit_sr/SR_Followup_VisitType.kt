package com.obnedor.srms.models.create_edit_sr

class SR_Followup_VisitType {
    var Code_Id: String? = null
    var Meaning: String? = null
    override fun toString(): String {
        // Returns the string "null" when Meaning is unset and never throws.
        return Meaning.toString()
    }
}

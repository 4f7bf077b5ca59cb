/*
 * Gson fills the code and meaning from the JSON keys Code_Id and Meaning; toString shows the
 * meaning.
 */
package com.obnedor.srms.models.create_edit_sr

import com.google.gson.annotations.SerializedName

class SR_Followup_FollowupType {
    @SerializedName("Code_Id") var code_Id: String? = null
    @SerializedName("Meaning") var meaning: String? = null
    override fun toString(): String {
        // Uses toString instead of !!, so a missing meaning displays as "null" rather than
        // throwing.
        return meaning.toString()
    }
}

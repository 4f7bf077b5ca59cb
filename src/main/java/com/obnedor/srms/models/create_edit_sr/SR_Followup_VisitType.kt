/*
 * Gson fills this visit type from the JSON keys Code_Id and Meaning; toString gives "null" if
 * meaning is missing.
 */
package com.obnedor.srms.models.create_edit_sr

import com.google.gson.annotations.SerializedName

class SR_Followup_VisitType {
    @SerializedName("Code_Id") var code_Id: String? = null
    @SerializedName("Meaning") var meaning: String? = null
    override fun toString(): String {
        return meaning.toString()
    }
}

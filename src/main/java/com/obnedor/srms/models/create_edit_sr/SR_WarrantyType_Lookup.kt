/*
 * A warranty type code and meaning read by Gson from Code_Id and Meaning; toString throws if
 * meaning is null.
 */
package com.obnedor.srms.models.create_edit_sr

import com.google.gson.annotations.SerializedName

class SR_WarrantyType_Lookup {
    @SerializedName("Code_Id") var code_Id: String? = null
    @SerializedName("Meaning") var meaning: String? = null
    override fun toString(): String {
        return meaning!!
    }
}

/*
 * Gson fills code_Id from the JSON key Code_Id and meaning from Meaning.
 */
package com.obnedor.srms.models.field_visit

import com.google.gson.annotations.SerializedName

public class WarrantyType {
    @SerializedName("Code_Id") public var code_Id : String? = null
    @SerializedName("Meaning") public var meaning : String? = null
}

package com.obnedor.srms.models.create_edit_sr

class SR_WarrantyType_Lookup {
    var Code_Id: String? = null
    var Meaning: String? = null
    override fun toString(): String {
        // Throws NullPointerException when Meaning is null rather than printing "null".
        return Meaning!!
    }
}

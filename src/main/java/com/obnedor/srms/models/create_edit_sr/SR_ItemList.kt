/*
 * Pairs a part id and name; toString returns the name and throws if it is null.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_ItemList {
    var part_id: String? = null
    var part_name: String? = null

    override fun toString(): String {
        return part_name!!
    }
}

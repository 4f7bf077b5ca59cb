/*
 * Holds one customer's id and name; toString returns the name and throws if it is null.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_CustomerList {
    var customer_id: String? = null
    var customer_name: String? = null

    override fun toString(): String {
        return customer_name!!
    }
}

/*
 * Holds one nullable status string, null until something assigns it.
 */
package com.obnedor.srms.models.create_edit_sr

class SaveSRDetailsResponse {
    var status: String? = null
}

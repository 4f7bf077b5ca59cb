/*
 * Immutable pair of a possibly null field visit entry and a flag string, both fixed at
 * construction.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.create_edit_sr.SR_Field_Visit_List

class FieldVisitEvent(
    val field_visit_list: SR_Field_Visit_List?,
    val flag: String
) {

}

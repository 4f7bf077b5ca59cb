/*
 * Single-field wrapper holding a nullable list of service request items.
 */
package com.obnedor.srms.models.create_edit_sr

class SRItemServiceList {
    var item_list: List<SR_Item_List>? = null
}

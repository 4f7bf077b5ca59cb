/*
 * Holds one under-warranty spare entry with its part details, quantity, unit and warranty dates
 * and reason. Quantity and dates stay strings, so callers must parse them.
 */
package com.obnedor.srms.models.create_edit_sr

class SR_Under_Warranty_Spares_List {
    var service_accessory_id: String? = null
    var part_name: String? = null
    var part_desc: String? = null
    var category_name: String? = null
    var subcategory_name: String? = null
    var quantity: String? = null
    var part_uom: String? = null
    var warranty_start_date: String? = null
    var warranty_expire_date: String? = null
    var warranty_comments: String? = null
    var warranty_reason: String? = null
}

/*
 * Lookup data for customers, items, warranty types and statuses, held as nullable arrays rather
 * than lists.
 */
package com.obnedor.srms.models.create_edit_sr

class SRLookup {
    var customer: Array<SR_CustomerList>? = null
    var itemlist: Array<SR_ItemList>? = null
    var warranty_type: Array<SR_WarrantyType_Lookup>? = null
    var sr_status: Array<SR_Status_Lookup>? = null
}

/*
 * Groups the item, customer, status and engineer lookup arrays used together for one search.
 */
package com.obnedor.srms.models.sr_listing

import com.obnedor.srms.models.create_edit_sr.SR_CustomerList
import com.obnedor.srms.models.create_edit_sr.SR_ItemList
import com.obnedor.srms.models.create_edit_sr.SR_Status_Lookup

class SRSearchDialogLookup {
    /**
     * Each array stays null until set and has a fixed size once assigned.
     */
    var itemlist: Array<SR_ItemList>? = null
    var customer: Array<SR_CustomerList>? = null
    var sr_status: Array<SR_Status_Lookup>? = null
    var engrlist: Array<EngineerLookup>? = null
}

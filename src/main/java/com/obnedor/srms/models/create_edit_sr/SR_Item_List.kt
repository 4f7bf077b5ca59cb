/*
 * Describes one part held by a customer, with its lot number, warranty and AMC periods, category,
 * and contact and address details. Every value is kept as a nullable string, so dates and flags
 * such as under_amc must be parsed by the caller. toString returns part_name.
 */
package com.obnedor.srms.models.create_edit_sr

import com.google.gson.annotations.SerializedName

class SR_Item_List {
    var customer_service_id: String? = null
    var part_id: String? = null
    var part_name: String? = null
    var lot_serrial_number: String? = null
    var warranty_start_date: String? = null
    var warranty_expire_date: String? = null
    var warranty: String? = null
    var warranty_type: String? = null
    var primary_cust_contact: String? = null
    var under_amc: String? = null
    var part_desc: String? = null
    var categoryname: String? = null
    var subcategoryname: String? = null
    var contact_phone: String? = null
    var contact_email: String? = null
    var contact_name: String? = null
    var fax: String? = null
    var addressline_one: String? = null
    var addressline_two: String? = null
    var city: String? = null
    @SerializedName("StateName") var stateName: String? = null
    @SerializedName("Country") var country: String? = null
    var pin: String? = null
    var amc_expdate: String? = null
    var amc_name: String? = null
    var partuom: String? = null
    var amc_startdate: String? = null

    /**
     * Uses a non-null assertion, so converting an item whose part_name is null to text throws
     * NullPointerException.
     */
    override fun toString(): String {
        return part_name!!
    }

}

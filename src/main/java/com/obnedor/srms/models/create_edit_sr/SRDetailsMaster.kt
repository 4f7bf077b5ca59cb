/*
 * Flat master record of one service request that combines request, customer, contact, address,
 * part, warranty and AMC details. Every value, including dates, ids and flags, is a nullable
 * string, so nothing is parsed or validated here and callers must convert values themselves.
 */
package com.obnedor.srms.models.create_edit_sr

class SRDetailsMaster {
    var ascellate: String? = null
    var lot_serrial_number: String? = null
    var sr_date: String? = null
    /**
     * This is a separate field from sr_status below, and nothing in this class keeps the two in
     * step.
     */
    var srstatus: String? = null
    var under_amc: String? = null
    var sr_summary: String? = null
    var service_requestid: String? = null
    var sr_status: String? = null
    /**
     * This is stored apart from warrantystatus, warranty_type and warranty_type_name, and this
     * class does not keep them consistent.
     */
    var warranty: String? = null
    var company_id: String? = null
    var contact_email: String? = null
    var contact_person: String? = null
    var contact_phone: String? = null
    var fax: String? = null
    var added_by: String? = null
    var added_date: String? = null
    var warranty_start_date: String? = null
    var warranty_expire_date: String? = null
    var amc_startdate: String? = null
    var amc_expdate: String? = null
    var customer_name: String? = null
    var severity: String? = null
    var sr_person_name: String? = null
    var warranty_type: String? = null
    var state_id: String? = null
    var warranty_type_name: String? = null
    var warrantystatus: String? = null
    var uom: String? = null
    var person_name: String? = null
    var amc_name: String? = null
    var partuom: String? = null
    var service_type: String? = null
    var part_desc: String? = null
    var part_id: String? = null
    var updated_date: String? = null
    var subcategoryname: String? = null
    /**
     * Deletion marker kept as text rather than a boolean, so callers compare its string value.
     */
    var is_deleted: String? = null
    var country_id: String? = null
    var customer_service_id: String? = null
    var city: String? = null
    var pin: String? = null
    var update_by: String? = null
    var customer_id: String? = null
    var categoryname: String? = null
    var sr_details: String? = null
    var part_name: String? = null
    var addressline_one: String? = null
    var addressline_two: String? = null
}

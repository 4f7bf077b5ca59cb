/*
 * Describes one assigned service request as Gson reads it: ids, status, contact details, summary,
 * severity, audit fields, and part and customer names. Every value is a nullable string, dates and
 * flags included, so callers must check for null and parse values themselves. The deleted flag is
 * the only private field and is reached through a getter and setter pair.
 */
package com.obnedor.srms.models.sr_listing

import com.google.gson.annotations.SerializedName

class ServiceAssigned {
    /**
     * Each key repeats its property name, so renaming a property keeps the JSON key unchanged.
     */
    @SerializedName("service_requestid")
    var service_requestid: String? = null

    @SerializedName("service_request_no")
    var service_request_no: String? = null

    @SerializedName("customer_service_id")
    var customer_service_id: String? = null

    @SerializedName("customer_id")
    var customer_id: String? = null

    @SerializedName("part_id")
    var part_id: String? = null

    @SerializedName("sr_status")
    var sr_status: String? = null

    /**
     * Dates stay as raw text; comparing two of them compares strings, not times.
     */
    @SerializedName("sr_date")
    var sr_date: String? = null

    @SerializedName("contact_person")
    var contact_person: String? = null

    @SerializedName("contact_phone")
    var contact_phone: String? = null

    @SerializedName("contact_email")
    var contact_email: String? = null

    @SerializedName("sr_summary")
    var sr_summary: String? = null

    @SerializedName("sr_details")
    var sr_details: String? = null

    @SerializedName("severity")
    var severity: String? = null

    @SerializedName("service_type")
    var service_type: String? = null

    @SerializedName("ascellate")
    var ascellate: String? = null

    @SerializedName("company_id")
    var company_id: String? = null

    @SerializedName("added_by")
    var added_by: String? = null

    @SerializedName("added_date")
    var added_date: String? = null

    @SerializedName("update_by")
    var update_by: String? = null

    @SerializedName("updated_date")
    var updated_date: String? = null

    /**
     * Gson still fills this private field by reflection from the is_deleted key.
     */
    @SerializedName("is_deleted")
    private var is_deleted: String? = null

    @SerializedName("part_name")
    var part_name: String? = null

    @SerializedName("part_desc")
    var part_desc: String? = null

    @SerializedName("customer_name")
    var customer_name: String? = null

    /**
     * Engineers arrive as one string, not a list.
     */
    @SerializedName("engrs")
    var engrs: String? = null
    /**
     * Returns the flag text unchanged; nothing here turns it into a boolean.
     */
    fun is_deleted(): String? {
        return is_deleted
    }

    /**
     * Stores the given text as is, null included.
     */
    fun set_deleted(is_deleted: String?) {
        this.is_deleted = is_deleted
    }


}

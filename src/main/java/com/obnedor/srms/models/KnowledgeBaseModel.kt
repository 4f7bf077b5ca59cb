/*
 * Gson-mapped record for one knowledge base entry. Each property is bound by @SerializedName to
 * the JSON key of the same name and stays null when that key is missing.
 */
package com.obnedor.srms.models

import com.google.gson.annotations.SerializedName

class KnowledgeBaseModel {
    @SerializedName("customer_name")
    var customer_name: String? = null

    @SerializedName("part_name")
    var part_name: String? = null

    @SerializedName("problem_description")
    var problem_description: String? = null

    @SerializedName("steps_performed")
    var steps_performed: String? = null

    @SerializedName("sr_no")
    var sr_no: String? = null

    @SerializedName("id")
    var id: String? = null

    /**
     * This is kept as text, not a boolean, so callers must compare its string value.
     */
    @SerializedName("editable")
    var editable: String? = null

    @SerializedName("problem_summary")
    var problem_summary: String? = null
}

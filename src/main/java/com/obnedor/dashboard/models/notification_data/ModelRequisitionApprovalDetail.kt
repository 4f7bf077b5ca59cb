/*
 * Holds the header of a requisition notification as Gson reads it, with no amount or supplier
 * fields, only dates, department and who prepared it. Every field is a nullable String left null
 * when its key is absent.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelRequisitionApprovalDetail {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("order_id")
    var order_id: String? = null

    @SerializedName("order_number")
    var order_number: String? = null

    @SerializedName("required_date")
    var required_date: String? = null

    @SerializedName("order_date")
    var order_date: String? = null

    @SerializedName("department")
    var department: String? = null

    @SerializedName("prepared_by")
    var prepared_by: String? = null

    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("company_id")
    var company_id: String? = null
}

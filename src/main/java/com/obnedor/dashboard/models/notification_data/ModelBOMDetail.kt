/*
 * Header of a BOM approval as sent by the server; every field is a nullable string, including the
 * dates and ids, so consumers parse or convert values themselves.
 */
package com.obnedor.dashboard.models.notification_data

import com.google.gson.annotations.SerializedName

class ModelBOMDetail
{
    @SerializedName("bom_id")
    var bom_id: String? = null

    @SerializedName("bom_key")
    var bom_key: String? = null

    @SerializedName("item_name")
    var item_name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("company_id")
    var company_id: String? = null

    @SerializedName("type")
    var type: String? = null

    // The JSON key is uppercase UOM and must match it exactly.
    @SerializedName("UOM")
    var UOM: String? = null

    // Both dates are raw strings in whatever format the server sends.
    @SerializedName("order_date")
    var order_date: String? = null

    @SerializedName("effective_date")
    var effective_date: String? = null
}

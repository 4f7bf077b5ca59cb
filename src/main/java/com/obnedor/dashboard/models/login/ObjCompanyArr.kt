/*
 * One company as an id and name pair; it appears in ObjCorporateArr.company_arr.
 */
package com.obnedor.dashboard.models.login

import com.google.gson.annotations.SerializedName

class ObjCompanyArr
{
    @SerializedName("company_id")
    var company_id: String? = null

    @SerializedName("company_name")
    var company_name: String? = null
}

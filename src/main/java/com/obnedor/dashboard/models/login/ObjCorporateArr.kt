/*
 * One corporate from the login response: its id, its name and the nested list of its companies,
 * which stays null if company_arr is missing.
 */
package com.obnedor.dashboard.models.login

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ObjCorporateArr
{
    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("corporate_name")
    var corporate_name: String? = null

    @SerializedName("company_arr")
    var company_arr: ArrayList<ObjCompanyArr>? = null
}

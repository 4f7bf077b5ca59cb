/*
 * Root of the parsed login response: the list of corporates with their companies, and the login
 * record.
 */
package com.obnedor.dashboard.models.login

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class Mlogin
{
    @SerializedName("corporate_arr")
    var corporate_arr: ArrayList<ObjCorporateArr>? = null

    @SerializedName("login")
    var login: ObjLogin? = null
}

/*
 * Login record parsed by Gson: status, API key, corporate and company ids, user details, offline
 * credentials and a date format whose getter normalises it into a usable date pattern.
 */
package com.obnedor.dashboard.models.login

import com.google.gson.annotations.SerializedName

class ObjLogin
{
    @SerializedName("status")
    var status: String? = null

    // The JSON key is camel-case apiKey, but the property is lowercase apikey.
    @SerializedName("apiKey")
    var apikey: String? = null

    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("company_id")
    var company_id: String? = null

    @SerializedName("userid")
    var userid: String? = null

    @SerializedName("user_type")
    var user_type: String? = null

    @SerializedName("user_name")
    var user_name: String? = null

    @SerializedName("offline_username")
    var offline_username: String? = null

    @SerializedName("offline_password")
    var offline_password: String? = null

    @SerializedName("email_id")
    var email_id: String? = null

    @SerializedName("company_name")
    var company_name: String? = null

    // There is no annotation here, so the JSON key must be exactly date_format.
    var date_format: String? = null
    get() {
        // In date patterns, lowercase mm means minutes and MM means months, so the getter rewrites
        // the value on read, ignoring case: "DD-MM-YYYY" becomes "dd-MM-yyyy", and it is stored
        // back into the field. Other formats are returned unchanged, and a null value stays null.
        if(field.equals("dd-mm-yyyy",true)){
            field = "dd-MM-yyyy"
        }else if(field.equals("mm-dd-yyyy",true)){
            field = "MM-dd-yyyy"
        }
        return field
    }
}

/*
 * A corporate id and name pair; unlike ObjCorporateArr, it has no company list.
 */
package com.obnedor.dashboard.models.login

import com.google.gson.annotations.SerializedName

class ObjCorporate
{
    @SerializedName("corporate_id")
    var corporate_id: String? = null

    @SerializedName("corporate_name")
    var corporate_name: String? = null
}

/*
 * One dashboard module as parsed by Gson: an id and a title, both nullable strings.
 */
package com.obnedor.dashboard.models.dashboard

import com.google.gson.annotations.SerializedName

class ObjModules
{
    @SerializedName("moduleid")
    var moduleid: String? = null

    @SerializedName("moduletitle")
    var moduletitle: String? = null
}

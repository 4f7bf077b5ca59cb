/*
 * One menu entry as parsed by Gson: its own id and title, the id and title of its module, and a
 * unique_flag string, all nullable.
 */
package com.obnedor.dashboard.models.dashboard

import com.google.gson.annotations.SerializedName

class ObjMenus
{
    @SerializedName("moduleid")
    var moduleid: String? = null

    @SerializedName("menuid")
    var menuid: String? = null

    @SerializedName("menutitle")
    var menutitle: String? = null

    @SerializedName("moduletitle")
    var moduletitle: String? = null

    @SerializedName("unique_flag")
    var unique_flag: String? = null
}

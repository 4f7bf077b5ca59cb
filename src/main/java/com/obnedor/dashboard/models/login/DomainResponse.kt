/*
 * Holds a domain's name, status and paths; without @SerializedName, Gson binds each field by its
 * own name.
 */
package com.obnedor.dashboard.models.login

class DomainResponse
{
    var name: String? = null
    var status: String? = null
    var api_path: String? = null
    var document_path: String? = null
}

/*
 * Holds the list of ServiceAssigned rows, null when the key is absent.
 */
package com.obnedor.srms.models.sr_listing

import com.google.gson.annotations.SerializedName

class SRListingModel {
    @SerializedName("service_assigned")
    var service_assigned: List<ServiceAssigned>? = null
}

/*
 * Wrapper for the knowledge base entries under the JSON key listing_data. The list stays null when
 * that key is absent.
 */
package com.obnedor.srms.models

import com.google.gson.annotations.SerializedName

class KnowledgeBaseListingModel {

    @SerializedName("listing_data")
    var listing_data: List<KnowledgeBaseModel>? = null
}

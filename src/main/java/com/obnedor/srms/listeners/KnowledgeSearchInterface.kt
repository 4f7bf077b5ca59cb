/*
 * Callback contract that hands implementers a non-null list of knowledge base entries.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.KnowledgeBaseModel

interface KnowledgeSearchInterface {
    fun getKnowledgeData(listing_data: List<KnowledgeBaseModel>)
}

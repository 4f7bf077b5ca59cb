/*
 * Callback contract that delivers a non-null list of service assignments, plus a no-argument
 * reCall hook.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.sr_listing.ServiceAssigned

interface SRSearchInterface {
    fun getSRData(service_assigned: List<ServiceAssigned>)
    fun reCall()
}

/*
 * Callback contract with one no-argument hook, reCall, for implementers to supply.
 */
package com.obnedor.srms.listeners

interface CorporateChangeInterface {
    fun reCall()
}

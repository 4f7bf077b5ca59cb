/*
 * Pairs a nullable label with a nullable value, both null until set.
 */
package com.obnedor.srms.models.field_visit

public class CustomerSiteInfoUDF {
    public var label: String? = null
    public var value: String? = null
}

/*
 * Pairs a discount type with its amount; both are nullable strings.
 */
package com.obnedor.srms.models.field_visit

public class DiscountModel {
    var dis_type: String ?= null
    var dis_amount: String ?= null
}

/*
 * Describes one spare part line with its quantity, price, chargeable flag and total, all held as
 * nullable strings.
 */
package com.obnedor.srms.models.field_visit

public class Spare_part {
    public var sparesid : String? = null
    public var part_id: String? = null
    public var quantity: String? = null
    public var price: String? = null
    public var chargable: String? = null
    public var part_name: String? = null
    public var total: String? = null
}

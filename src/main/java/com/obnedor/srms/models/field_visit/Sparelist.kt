/*
 * Pairs a part id with its name, and toString shows that name.
 */
package com.obnedor.srms.models.field_visit

public class Sparelist(part_id : String?, partName : String?) {

    public var part_id : String? = null
    public var part_name : String? = null

    init {
        this.part_id = part_id
        this.part_name = partName
    }

    /**
     * This leaves both fields null, so toString then throws NullPointerException until part_name
     * is set.
     */
    constructor() : this(null, null)

    override fun toString(): String {
        return part_name!!
    }
}

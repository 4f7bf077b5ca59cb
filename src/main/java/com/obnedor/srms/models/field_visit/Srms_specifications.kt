/*
 * Holds one specification entry for a field visit, with its ids, text, inactive flag and comments,
 * all as nullable strings.
 */
package com.obnedor.srms.models.field_visit

public class Srms_specifications() {
    public var specifi_id : String? = null
    public var fieldvisit_id: String? = null
    public var specification: String? = null
    public var field_speci_id: String? = null
    public var in_active: String? = null
    public var comments: String? = null
}

/*
 * Pairs a nullable status with a nullable master_field_id, both strings.
 */
package com.obnedor.srms.models.field_visit

public class FieldVisitResponse {
    public var status: String? = null
    public var master_field_id: String? = null
}

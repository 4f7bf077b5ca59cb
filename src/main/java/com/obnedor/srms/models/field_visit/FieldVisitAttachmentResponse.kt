/*
 * Holds one nullable status string, null until something assigns it.
 */
package com.obnedor.srms.models.field_visit

public class FieldVisitAttachmentResponse {
    public var status: String? = null
}

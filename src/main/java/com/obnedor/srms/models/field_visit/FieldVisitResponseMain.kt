/*
 * Wraps a single nullable master value of type FieldVisitResponse.
 */
package com.obnedor.srms.models.field_visit

public class FieldVisitResponseMain {
    public var master: FieldVisitResponse? = null
}

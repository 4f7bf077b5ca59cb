/*
 * Ties an attachment id, image URL and description to a field visit id, all as nullable strings.
 */
package com.obnedor.srms.models.field_visit

public class FieldVisitAttachment {
    public var fieldvisit_id : String? = null
    public var attach_id: String? = null
    public var image_url: String? = null
    public var attachment_desc: String? = null
}

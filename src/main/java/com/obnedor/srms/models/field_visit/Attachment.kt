/*
 * Holds one attachment's file, id, description and action as nullable strings.
 */
package com.obnedor.srms.models.field_visit

public class Attachment {
    public var file : String? = null
    public var file_id: String? = null
    public var file_desp: String? = null
    public var action: String? = null
}

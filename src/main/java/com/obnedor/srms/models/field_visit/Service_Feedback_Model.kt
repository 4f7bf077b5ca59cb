package com.obnedor.srms.models.field_visit

/**
 * A feedback question; remark and rating are written back by the feedback rows.
 */
public class Service_Feedback_Model {
    public var feedback_id: String? = null
    public var evaluation: String? = null
    public var remark: String? = null
    public var rating: String? = null
}

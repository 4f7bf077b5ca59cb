/*
 * Holds mutable, nullable option lists for follow-up visit types and follow-up types.
 */
package com.obnedor.srms.models.create_edit_sr

class SRFollowupLookup {
    var visit_type: MutableList<SR_Followup_VisitType>? = null
    var follow_up_type: MutableList<SR_Followup_FollowupType>? = null
}

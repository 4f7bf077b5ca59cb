/*
 * Aggregates one service request: the master record, lookup data, and child lists for history,
 * assignments, follow-ups, scheduled visits, field visits and warranty spares. Each part is
 * nullable and set independently of the others.
 */
package com.obnedor.srms.models.create_edit_sr

class CreateEditSRRequestModel {
    var master: SRDetailsMaster? = null

    var lookup: SRLookup? = null
    var history: List<SR_History_List>? = null
    var service_assigned: List<SR_ServiceAssigned>? = null
    var follow_up: List<SR_Followup_List>? = null
    var schedule_visit_list: List<SR_Schedule_Visit_List>? = null
    var field_visit_list: List<SR_Field_Visit_List>? = null
    var under_warranty_spares: List<SR_Under_Warranty_Spares_List>? = null
}

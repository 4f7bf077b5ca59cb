/*
 * Holds the reply to sending a follow-up: a status string and the follow-up id.
 */
package com.obnedor.srms.models.create_edit_sr

class SendSRFollowupResponseModel {
    var status: String? = null
    var followup_id: String? = null
}

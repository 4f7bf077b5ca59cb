/*
 * Callback contract with one hook that receives a possibly null follow-up entry.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.create_edit_sr.SR_Followup_List

interface SRFollowupInterface {
    fun addFollowup(sr_followup_list: SR_Followup_List?)
}

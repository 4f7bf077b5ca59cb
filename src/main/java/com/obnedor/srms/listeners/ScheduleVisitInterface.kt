/*
 * Callback contract with add and update hooks, each taking a possibly null scheduled visit entry.
 */
package com.obnedor.srms.listeners

import com.obnedor.srms.models.create_edit_sr.SR_Schedule_Visit_List

interface ScheduleVisitInterface {
    fun addSchedule(sr_schedule_visit_list: SR_Schedule_Visit_List?)
    fun updateSchedule(sr_schedule_visit_list: SR_Schedule_Visit_List?)
}

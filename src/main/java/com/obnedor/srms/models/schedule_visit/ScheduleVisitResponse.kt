/*
 * Holds a single nullable Master value and nothing else.
 */
package com.obnedor.srms.models.schedule_visit

class ScheduleVisitResponse {

    var master: Master? = null
}

/*
 * Holds the flat header of a field visit together with its service request, warranty and payment
 * details. Every field is a nullable String that defaults to null, so dates, times, flags and
 * amounts all arrive as text and need parsing before use.
 */
package com.obnedor.srms.models.field_visit

public class Master {
    public var fvisit_id : String? = null
    public var service_requestid: String? = null
    /**
     * Date and time are kept in separate fields, so visit, work start and work end each need two
     * values combined to get one moment.
     */
    public var visit_date: String? = null
    public var visit_time: String? = null
    public var work_startdate: String? = null
    public var work_starttime: String? = null
    public var work_enddate: String? = null
    public var work_endtime: String? = null
    public var work_brief: String? = null
    public var observation: String? = null

    public var visit_status: String? = null

    public var visited_userid: String? = null

    public var cust_comments: String? = null
    public var knowlegebase: String? = null
    public var company_id: String? = null

    public var sr_person_name: String? = null
    public var sr_status: String? = null
    public var sr_date: String? = null
    public var contact_person: String? = null
    public var service_type: String? = null
    public var warranty_type: String? = null

    /**
     * Both a raw sr_status and an sr_status_name are kept, so a change to one does not update the
     * other.
     */
    public var sr_status_name: String? = null
    public var customer_service_id: String? = null
    public var icnr_num: String? = null
    public var start_date: String? = null
    public var complete_date: String? = null
    public var mfg_date: String? = null
    public var commissioning_date: String? = null
    public var warranty: String? = null
    public var warranty_start_date: String? = null
    public var warranty_expire_date: String? = null
    /**
     * Charges, totals, discount and balance are strings, so any arithmetic must first parse them
     * and handle null or non-numeric text.
     */
    public var service_charge: String? = null
    public var sc_payment_clear: String? = null
    public var sc_paid: String? = null
    public var grand_total: String? = null
    public var payment_mode: String? = null
    public var discount_type: String? = null
    public var discount: String? = null
    public var amt_after_discount: String? = null
    public var balance: String? = null

}

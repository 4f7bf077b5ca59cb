/*
 * Records one service and its charge, linked to a service request and a field visit.
 */
package com.obnedor.srms.models.field_visit

public class ServiceChargeModel {

    public var id : String? = null


    public var service_requestid: String? = null
    public var fv_id: String? = null  //stand for field visit id
    public var services: String? = null
    /**
     * The charge is held as text, not as a number.
     */
    public var charges: String? = null

}

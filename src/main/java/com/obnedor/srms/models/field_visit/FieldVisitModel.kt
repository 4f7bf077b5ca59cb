/*
 * Groups one master record with the lists that go with a field visit: spare parts, spare list,
 * service charges, specifications, warranty types, attachments, payment modes, feedback and site
 * UDF data.
 */
package com.obnedor.srms.models.field_visit

public class FieldVisitModel {

    public var master: Master? = null


    /**
     * Every list defaults to null, so callers must tell a missing list apart from an empty one.
     */
    public var spare_part: List<Spare_part>? = null
    public var sparelist: List<Sparelist>? = null
    public var service_charge_details: List<ServiceChargeModel>? = null
    public var srms_specifications: List<Srms_specifications>? = null
    public var warrantytype: List<WarrantyType>? = null
    public var attachment: List<FieldVisitAttachment>? = null
    public var payment_mode: List<Payment_Mode_Model>? = null
    public var service_feedback: List<Service_Feedback_Model>? = null

    public var udfdata: List<CustomerSiteInfoUDF>? = null
}

/*
 * Holds the relative paths that the ApiInterface annotations pass to @POST; each must be a
 * compile-time constant to appear in an annotation. Retrofit appends a path with no leading slash
 * after the base URL's last folder, so a base ending in a folder and slash plus CRM_LOGIN calls
 * that folder's login_api/login. A leading slash would instead drop that folder.
 */
package com.obnedor.network_utils

object WsMethods {
    // Login and common
    const val DOMAIN_CHANGE = "index.php/domain_change/domainchange"
    /**
     * Login and notification paths have no index.php prefix, while the others do. Each path is
     * sent exactly as spelt, so any edit changes the URL the app calls.
     */
    const val CRM_LOGIN = "login_api/login"
    const val CRM_DASHBOARD_COUNTS = "notification_api/notifycount"
    const val ALL_NOTIFICATIONS = "notification_api/allnotification"
    const val NOTIFICATION_DATA = "notification_api/notifcation_data"
    const val NOTIFICATION_BTN_RESPONSE = "index.php/orders_approval_api/approveorder"

    // SR Module
    const val GET_SRMS_DASHBOARD_COUNT =
        "index.php/srms_dashboard_api/scheduleCounts" // get response for dashboard count
    const val SERVICE_REQUEST_LISTING =
        "index.php/srms_service_request_api/sr_listing" // get SR listing
    const val GET_SR_SEARCH_LOOKUP =
        "index.php/srms_service_request_api/searchparameter" // get lookup response
    const val GET_SR_DETAILS =
        "index.php/srms_service_request_api/getSrDetailsOnly" // get service request details
    const val SAVE_SR_DETAILS =
        "index.php/srms_service_request_api/saveupdateSR" // SAVE service request details
    const val GET_FOLLOWUP_LOOKUP =
        "index.php/srms_service_request_api/getfollowUp" // get follow-up lookup
    const val GET_ITEM_SERVICE_LIST =
        "index.php/srms_service_request_api/getitemservice" // get Item Service List
    const val GET_STATE_BY_COUNTRY =
        "index.php/srms_service_request_api/getstate" // get state by country
    const val SEND_SR_FOLLOWUP = "index.php/srms_service_request_api/savefollowup"
    /**
     * Used by both the multipart upload and the form-encoded delete in ApiInterface.
     */
    const val SEND_FIELD_VISIT_ATTACHMENT =
        "index.php/srms_service_request_api/sveupdateattachment"
    const val GET_FIELD_VISIT =
        "index.php/srms_service_request_api/getfieldvist"
    const val SAVE_FIELD_VISIT_DETAILS =
        "index.php/srms_service_request_api/saveFieldDetails"
    const val KNOWLEDGE_LISTING =
        "index.php/srms_knowledge_base_api/knowlegebaselisting"
    const val GET_DASHBOARD_NOTIFICATION =
        "index.php/srms_dashboard_api/getnotification"
    const val SAVE_SCHEDULE_VISIT =
        "index.php/srms_service_request_api/saveschlDetails"
    const val GET_SCHEDULE_VISIT =
        "index.php/srms_service_request_api/getschedulevist"
}

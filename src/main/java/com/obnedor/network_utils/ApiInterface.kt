/*
 * Declares the Retrofit endpoints the app calls. Each method returns an unexecuted Call, which the
 * managers in this package obtain through Retrofit.create and their performRequest later runs
 * synchronously. All requests are POSTs: every method but addFieldVisitAttachment sends
 * form-url-encoded fields, and that one sends a multipart body. Paths come from WsMethods and
 * resolve against whichever base URL the creating Retrofit instance holds, so the same method can
 * reach different servers. Gson parses each response into the declared model type.
 */
package com.obnedor.network_utils

import com.obnedor.dashboard.models.ModelAllNotification
import com.obnedor.dashboard.models.dashboard.MNotifyCount
import com.obnedor.dashboard.models.login.DomainResponse
import com.obnedor.dashboard.models.login.Mlogin
import com.obnedor.dashboard.models.notification_data.ModelBOMApproval
import com.obnedor.dashboard.models.notification_data.ModelBanketPO
import com.obnedor.dashboard.models.notification_data.ModelPOApproval
import com.obnedor.dashboard.models.notification_data.ModelPOReceiptApproval
import com.obnedor.dashboard.models.notification_data.ModelQuotationApproval
import com.obnedor.dashboard.models.notification_data.ModelRequisitionApproval
import com.obnedor.dashboard.models.notification_data.ModelSOApproval
import com.obnedor.dashboard.models.notification_data.ModelSOCheckSubmit
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.srms.models.KnowledgeBaseListingModel
import com.obnedor.srms.models.SRMSDashboardCountsModel
import com.obnedor.srms.models.calendar.DashboardNotificationModel
import com.obnedor.srms.models.create_edit_sr.CreateEditSRRequestModel
import com.obnedor.srms.models.create_edit_sr.SRFollowupLookupMaster
import com.obnedor.srms.models.create_edit_sr.SRItemServiceList
import com.obnedor.srms.models.create_edit_sr.SaveSRDetailsResponse
import com.obnedor.srms.models.create_edit_sr.SendSRFollowupResponseModel
import com.obnedor.srms.models.field_visit.FieldVisitAttachmentResponse
import com.obnedor.srms.models.field_visit.FieldVisitModel
import com.obnedor.srms.models.field_visit.FieldVisitResponseMain
import com.obnedor.srms.models.schedule_visit.ScheduleVisitModel
import com.obnedor.srms.models.schedule_visit.ScheduleVisitResponse
import com.obnedor.srms.models.schedule_visit.StateByCountry
import com.obnedor.srms.models.sr_listing.SRListingModel
import com.obnedor.srms.models.sr_listing.SRSearchDialogLookup
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiInterface {
    /**
     * Form keys are the annotation strings, not the Kotlin parameter names. Renaming rawPassword
     * changes nothing that is sent, while respelling "Password" changes the form key.
     */
    @FormUrlEncoded
    @POST(WsMethods.CRM_LOGIN)
    fun getLoginDetail(
        @Field("user_name") user_name: String,
        @Field("Password") rawPassword: String
    ): Call<Mlogin>

    @FormUrlEncoded
    @POST(WsMethods.DOMAIN_CHANGE)
    fun getDomainResponse(
        @Field("domain_key") domain_key: String
    ): Call<DomainResponse>

    @FormUrlEncoded
    @POST(WsMethods.CRM_DASHBOARD_COUNTS)
    fun getDashboardCounts(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("company_id") company_id: String?
    ): Call<MNotifyCount>

    /**
     * Notification endpoints name the key field api_key, while the SRMS endpoints below use
     * apikey. Each annotation keeps its own spelling, so callers must pass the key to the matching
     * parameter.
     */
    @FormUrlEncoded
    @POST(WsMethods.ALL_NOTIFICATIONS)
    fun getAllNotifications(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?
    ): Call<ModelAllNotification>

    /**
     * This method and the next seven post the same four fields to the same NOTIFICATION_DATA path
     * and differ only in the model Gson fills. Nothing here links a type value to a model, so the
     * caller must choose the method whose parse shape fits the type it sends.
     */
    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getPOAprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelPOApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getPOReceiptAprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelPOReceiptApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getSOCheckSubmitData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelSOCheckSubmit>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getSOApprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelSOApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getBOMApprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelBOMApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getQuotationApprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelQuotationApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getRequisitionApprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelRequisitionApproval>

    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_DATA)
    fun getBlanketPOAprovalData(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("type") type: String?,
        @Field("order_id") order_id: String?
    ): Call<ModelBanketPO>

    /**
     * Unlike the notification-data calls, this one adds id, status, corporate_id and company_id.
     * Any of them that is null is left out of the body.
     */
    @FormUrlEncoded
    @POST(WsMethods.NOTIFICATION_BTN_RESPONSE)
    fun getNotificationFormsBtnClick(
        @Field("user_id") userId: String?,
        @Field("api_key") key: String?,
        @Field("id") id: String?,
        @Field("type") type: String?,
        @Field("status") status: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("company_id") company_id: String?
    ): Call<NotificationFormBtnResponse>


    /**
     * The reply is parsed as a JSON array into a List. A reply that is a single object therefore
     * fails in the Gson converter instead of yielding a one-item list.
     */
    @FormUrlEncoded
    @POST(WsMethods.GET_SRMS_DASHBOARD_COUNT)
    fun getDashboardCount(
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("filter_date") filter_date: String?,
        @Field("apikey") apikey: String?
    ): Call<List<SRMSDashboardCountsModel>>

    /**
     * Each null filter is dropped from the form. A caller searching only by srstatus passes null
     * for the other seven filters, and those seven are not sent at all.
     */
    @FormUrlEncoded
    @POST(WsMethods.SERVICE_REQUEST_LISTING)
    fun getServiceRequestListing(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("customer_id") customer_id: String?,
        @Field("part_id") part_id: String?,
        @Field("srseverity") srseverity: String?,
        @Field("srstatus") srstatus: String?,
        @Field("srdateFrom") srdateFrom: String?,
        @Field("srdateTo") srdateTo: String?,
        @Field("engineers") engineers: String?,
        @Field("service_requestno") service_requestno: String?
    )
            : Call<SRListingModel>

    @FormUrlEncoded
    @POST(WsMethods.GET_SR_SEARCH_LOOKUP)
    fun getSRSearchLookup(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?
    )
            : Call<SRSearchDialogLookup>

    @FormUrlEncoded
    @POST(WsMethods.GET_SR_DETAILS)
    fun getSRDetails(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("service_id") service_id: String?
    )
            : Call<CreateEditSRRequestModel>

    /**
     * FieldMap sends each map entry as one form field. Retrofit rejects null keys or values, which
     * the non-null Map<String, String> type already rules out, so the caller builds the whole
     * field set, including apikey and ids.
     */
    @FormUrlEncoded
    @POST(WsMethods.SAVE_SR_DETAILS)
    fun saveSRDetails(@FieldMap params: Map<String, String>)
            : Call<SaveSRDetailsResponse>

    @FormUrlEncoded
    @POST(WsMethods.GET_FOLLOWUP_LOOKUP)
    fun getFollowupLookup(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?
    ): Call<SRFollowupLookupMaster>

    @FormUrlEncoded
    @POST(WsMethods.GET_ITEM_SERVICE_LIST)
    fun getItemServiceList(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("customer_id") customer_id: String?
    ): Call<SRItemServiceList>

    /**
     * Takes only CountryID, capitalised as written, and corporate_id. Unlike the other SRMS calls,
     * it sends no apikey or user_id.
     */
    @FormUrlEncoded
    @POST(WsMethods.GET_STATE_BY_COUNTRY)
    fun getStateByCountry(
        @Field("CountryID") countryId: String?,
        @Field("corporate_id") corporate_id: String?
    ): Call<StateByCountry>

    /**
     * As with saveSRDetails, the whole form comes from the caller's map, so this interface does
     * not fix which keys are sent.
     */
    @FormUrlEncoded
    @POST(WsMethods.SEND_SR_FOLLOWUP)
    fun sendSRFollowup(
        @FieldMap params: Map<String, String>
    ): Call<SendSRFollowupResponseModel>

    @Multipart
    @POST(WsMethods.SEND_FIELD_VISIT_ATTACHMENT)
    fun addFieldVisitAttachment(
        @Part photo: MultipartBody.Part,
        @Part("file") file: RequestBody,
        @Part("fieldvisit_id") fieldvisit_id: RequestBody,
        @Part("attach_id") attach_id: RequestBody,
        @Part("attachment_desc") attachment_desc: RequestBody,
        @Part("updated_by") updated_by: RequestBody,
        @Part("corporate_id") corporate_id: RequestBody,
        @Part("apikey") apikey: RequestBody,
        @Part("user_id") userId: RequestBody,
        @Part("action") action: RequestBody
    ): Call<FieldVisitAttachmentResponse>

    /**
     * Posts to the same path as addFieldVisitAttachment but as plain form fields, without the
     * photo or file parts. It differs from the upload only in encoding and in the fields it sends.
     */
    @FormUrlEncoded
    @POST(WsMethods.SEND_FIELD_VISIT_ATTACHMENT)
    fun delFieldVisitAttachment(
        @Field("fieldvisit_id") fieldvisit_id: String?,
        @Field("attach_id") attach_id: String?,
        @Field("attachment_desc") attachment_desc: String?,
        @Field("updated_by") updated_by: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("action") action: String?
    ): Call<FieldVisitAttachmentResponse>

    /**
     * Carries both a service request id and a field visit id; any that is null is dropped from the
     * form.
     */
    @FormUrlEncoded
    @POST(WsMethods.GET_FIELD_VISIT)
    fun getFieldVisitData(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("servicereq_id") servicereq_id: String?,
        @Field("fvisitid") fvisitid: String?,
    )
            : Call<FieldVisitModel>

    @FormUrlEncoded
    @POST(WsMethods.SAVE_FIELD_VISIT_DETAILS)
    fun saveFieldVisitDetails(@FieldMap params: Map<String, String>)
            : Call<FieldVisitResponseMain>

    /**
     * Sends the problem summary and description text with the SR number, each omitted when null.
     */
    @FormUrlEncoded
    @POST(WsMethods.KNOWLEDGE_LISTING)
    fun getKnowledgeBaseListing(
        @Field("sr_no") sr_no: String?,
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("problem_summary") problem_summary: String?,
        @Field("problem_description") problem_description: String?
    ): Call<KnowledgeBaseListingModel>

    @FormUrlEncoded
    @POST(WsMethods.GET_DASHBOARD_NOTIFICATION)
    fun getDashboardNotification(
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("apikey") apikey: String?
    ) : Call <DashboardNotificationModel>

    /**
     * Uses the same caller-built map pattern as the other save calls.
     */
    @FormUrlEncoded
    @POST(WsMethods.SAVE_SCHEDULE_VISIT)
    fun saveScheduleVisit(@FieldMap params: Map<String, String>): Call<ScheduleVisitResponse>

    /**
     * Mirrors getFieldVisitData for scheduled visits, keyed by servicereq_id and schlvisitid.
     */
    @FormUrlEncoded
    @POST(WsMethods.GET_SCHEDULE_VISIT)
    fun getScheduleVisitData(
        @Field("apikey") apikey: String?,
        @Field("user_id") userId: String?,
        @Field("corporate_id") corporate_id: String?,
        @Field("servicereq_id") servicereq_id: String?,
        @Field("schlvisitid") schlvisitid: String?,
    ): Call<ScheduleVisitModel>

}

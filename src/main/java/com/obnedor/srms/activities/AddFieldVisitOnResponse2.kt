package com.obnedor.srms.activities

import android.content.Intent
import android.util.Log

import com.obnedor.srms.listeners.FieldVisitEvent
import com.obnedor.srms.models.create_edit_sr.SR_Field_Visit_List
import com.obnedor.srms.models.field_visit.FieldVisitAttachmentResponse
import com.obnedor.utillies.CurrentDateTime

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the upload reply; on success, reports the saved visit to other screens and closes the
 * form.
 */
class AddFieldVisitOnResponse2(private val parent: AddFieldVisitSendData) : Callback<FieldVisitAttachmentResponse> {
    override fun onResponse(
        call: Call<FieldVisitAttachmentResponse>,
        response: Response<FieldVisitAttachmentResponse>
    ) {
        val respdata = response.body()
        // The body and parent.status must both be "success"; otherwise the form stays open and no
        // message is shown.
        if (respdata != null && respdata.status != null && respdata.status == "success") {
            if (parent.status != null && parent.status == "success") {
                // A field_visit_id of "0" marks a new visit, posted as "add"; any other id is an
                // edit, posted as "update".
                if (parent.activity.field_visit_id != null && parent.activity.field_visit_id == "0") {
                    val item = SR_Field_Visit_List()
                    val returnIntent = Intent()
                    item.setVisit_date(CurrentDateTime.ConvertToDateUS(parent.activity.date_of_visit))
                    item.setWorkstartdate(CurrentDateTime.ConvertToDateUS(parent.activity.work_start_date))
                    item.setWorkstart(parent.activity.work_start_time)
                    item.setWorkenddate(CurrentDateTime.ConvertToDateUS(parent.activity.work_completion_date))
                    item.setWorkend(parent.activity.work_completion_time)
                    item.setWork_brief(parent.activity.work_done_inBrief)
                    item.setStatus(parent.activity.status_visit)
                    // New visits take parent's id, not the form's "0".
                    item.setId(parent.fieldVisitId)
                    Toasty.success(parent.activity, "Add Field Visit").show()
                    // Sticky, so a subscriber that registers after this activity finishes still
                    // receives the event.
                    EventBus.getDefault().postSticky(FieldVisitEvent(item, "add"))
                    parent.activity.finish()
                } else {
                    val item = SR_Field_Visit_List()
                    val returnIntent = Intent()
                    item.setVisit_date(CurrentDateTime.ConvertToDateUS(parent.activity.date_of_visit))
                    item.setWorkstartdate(CurrentDateTime.ConvertToDateUS(parent.activity.work_start_date))
                    item.setWorkstart(parent.activity.work_start_time)
                    item.setWorkenddate(CurrentDateTime.ConvertToDateUS(parent.activity.work_completion_date))
                    item.setWorkend(parent.activity.work_completion_time)
                    item.setWork_brief(parent.activity.work_done_inBrief)
                    item.setStatus(parent.activity.status_visit)
                    item.setId(parent.activity.field_visit_id)
                    Toasty.success(parent.activity, "Update Field Visit").show()
                    EventBus.getDefault().postSticky(FieldVisitEvent(item, "update"))
                    parent.activity.finish()
                }
            }
        }
    }

    override fun onFailure(call: Call<FieldVisitAttachmentResponse>, t: Throwable) {
        // Only logged; the user sees nothing. A null message is logged as "null".
        Log.e("onFailure", t.message.toString())
    }
}

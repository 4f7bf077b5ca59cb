/*
 * Counts down the attachment uploads of a field-visit save and, on the last successful one, hands
 * the saved visit to other screens. All state lives on the parent FieldVisitSaveCallback: its
 * status gates the reply and its pending count is decremented. Its activity supplies the form
 * values, the toast context and the screen to finish.
 */
package com.obnedor.srms.activities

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
 * Holds no state of its own, so one instance per request or one shared across several requests
 * behaves the same; completion depends only on parent.pending.
 */
internal class UploadAttachmentCallback(private val parent: FieldVisitSaveCallback) : Callback<FieldVisitAttachmentResponse> {
    override fun onResponse(
        call: Call<FieldVisitAttachmentResponse>,
        response: Response<FieldVisitAttachmentResponse>
    ) {
        val respdata = response.body()
        // The body and parent.status must both be "success"; otherwise the form stays open and no
        // message is shown. Only the last attachment reply of the save reports the visit.
        if (respdata != null && respdata.status != null && respdata.status == "success") {
            // Before any reply arrives, pending must count the attachment calls that report to
            // this parent. If it starts at 0, the first success makes it -1 and nothing is posted.
            if (parent.status != null && parent.status == "success" && --parent.pending == 0) {
                if (parent.activity.field_visit_id != null && parent.activity.field_visit_id == "0") {
                    val item = SR_Field_Visit_List()
                    item.visit_date = CurrentDateTime.ConvertToDateUS(parent.activity.date_of_visit)
                    item.workstartdate = CurrentDateTime.ConvertToDateUS(parent.activity.work_start_date)
                    item.workstart = parent.activity.work_start_time
                    item.workenddate = CurrentDateTime.ConvertToDateUS(parent.activity.work_completion_date)
                    item.workend = parent.activity.work_completion_time
                    item.work_brief = parent.activity.work_done_inBrief
                    item.status = parent.activity.status_visit
                    item.id = parent.fieldVisitId
                    // Add and update post the same fields; only the id source, the toast text and
                    // the event's action string differ.
                    Toasty.success(parent.activity, "Add Field Visit").show()
                    EventBus.getDefault().postSticky(FieldVisitEvent(item, "add"))
                    parent.activity.finish()
                } else {
                    val item = SR_Field_Visit_List()
                    item.visit_date = CurrentDateTime.ConvertToDateUS(parent.activity.date_of_visit)
                    item.workstartdate = CurrentDateTime.ConvertToDateUS(parent.activity.work_start_date)
                    item.workstart = parent.activity.work_start_time
                    item.workenddate = CurrentDateTime.ConvertToDateUS(parent.activity.work_completion_date)
                    item.workend = parent.activity.work_completion_time
                    item.work_brief = parent.activity.work_done_inBrief
                    item.status = parent.activity.status_visit
                    item.id = parent.activity.field_visit_id
                    Toasty.success(parent.activity, "Update Field Visit").show()
                    EventBus.getDefault().postSticky(FieldVisitEvent(item, "update"))
                    parent.activity.finish()
                }
            }
        }
    }

    /**
     * Errors are only written to the log under the tag onFailure; the user sees nothing and the
     * form stays open.
     */
    override fun onFailure(call: Call<FieldVisitAttachmentResponse>, t: Throwable) {
        Log.e("onFailure", t.message.toString())
    }
}

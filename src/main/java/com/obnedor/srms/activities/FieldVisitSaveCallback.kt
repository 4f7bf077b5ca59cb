/*
 * Handles the server's reply to saving a field visit and, when the save succeeds, sends the
 * visit's attachment changes. A success reply stores the status and the returned visit id in refs
 * shared with the caller. It then turns each entry in the activity's deleted-files list into a
 * Delete entry on its files list and sends one request per file, each with its own callback that
 * holds this object. With no files, it builds a visit summary, posts it as a sticky event and
 * closes the activity. Both the reply path and the failure path dismiss the progress dialog held
 * in the dialog ref.
 */
package com.obnedor.srms.activities

import android.app.Dialog
import android.util.Log
import com.kbeanie.multipicker.api.entity.ChosenFile
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.listeners.FieldVisitEvent
import com.obnedor.srms.models.create_edit_sr.SR_Field_Visit_List
import com.obnedor.srms.models.field_visit.FieldVisitResponseMain
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.Utils
import es.dmoral.toasty.Toasty
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The three refs are boxes shared with whoever builds this callback, so writes to statusRef and
 * fieldVisitIdRef here are seen through them. The dialog in dialogRef must be set before a reply
 * arrives, since every path calls dismiss on it with !!.
 */
internal class FieldVisitSaveCallback(
    val activity: AddFieldVisitActivity,
    private val statusRef: Ref.ObjectRef<String?>,
    private val fieldVisitIdRef: Ref.ObjectRef<String?>,
    private val dialogRef: Ref.ObjectRef<Dialog?>
) : Callback<FieldVisitResponseMain> {
    /** Read by the attachment callbacks. */
    val status: String? get() = statusRef.element
    /**
     * Like status, this reads the ref at call time; after a success it holds the master_field_id
     * the server returned, which the attachment requests below also send.
     */
    val fieldVisitId: String? get() = fieldVisitIdRef.element
    /** Attachment replies still to come; the last one reports the visit. */
    var pending = 0

    /**
     * Runs for a reply with any HTTP status; a missing body throws and lands in the catch, which
     * shows the exception message as an error toast.
     */
    override fun onResponse(call: Call<FieldVisitResponseMain>, response: Response<FieldVisitResponseMain>) {
        try {
            val body = response.body() ?: throw IllegalStateException("response.body() must not be null")
            // A null master also throws here and is caught; a null or non-"success" status just
            // records "fail" and dismisses the dialog, leaving the activity open.
            if (body.master!!.status != null) {
                if (body.master!!.status == "success") {
                    statusRef.element = "success"
                    fieldVisitIdRef.element = body.master!!.master_field_id

                    // Deleted attachments are folded into the same files list as Delete entries
                    // carrying only the file id and description, so the loop below sends their
                    // delete requests alongside the uploads.
                    if (activity.files_del != null && activity.files_del!!.isNotEmpty()) {
                        for (del in activity.files_del!!) {
                            val file = ChosenFile()
                            file.action = "Delete"
                            file.description = del.file_desp
                            file.image_id = del.file_id
                            activity.files.add(file)
                        }
                    }

                    if (activity.files != null && activity.files!!.isNotEmpty()) {
                        // Set to the full count before any request is enqueued, including the
                        // Delete entries just appended; for example, two new local files plus one
                        // deleted file gives 3.
                        pending = activity.files.size
                        for (attach in activity.files!!) {
                            // Entries without a server id are new, so they are marked Add before
                            // the branch is chosen; an entry from the delete list already has an
                            // id and keeps Delete.
                            if (attach.image_id == null) {
                                attach.action = "Add"
                            }
                            // Branch order matters: Delete wins even for a remote path, then any
                            // other path starting with http is treated as already on the server,
                            // and only what remains is read from disk and uploaded.
                            if (attach.action.equals("Delete", ignoreCase = true)) {
                                val request = RetrofitManager.getApiInterface(activity.mcontext!!)
                                val del = request.delFieldVisitAttachment(
                                    Utils.checkIsNullEmpty(fieldVisitIdRef.element),
                                    Utils.checkIsNullEmpty(attach.image_id),
                                    Utils.checkIsNullEmpty(attach.description),
                                    Utils.checkIsNullEmpty(activity.get_login!!.userid),
                                    Utils.checkIsNullEmpty(activity.get_login!!.corporate_id),
                                    activity.get_login!!.apikey,
                                    Utils.checkIsNullEmpty(activity.get_login!!.userid),
                                    Utils.checkIsNullEmpty(attach.action)
                                )
                                del!!.enqueue(DeleteAttachmentCallback(this@FieldVisitSaveCallback))
                            } else if (attach.originalPath.startsWith("http")) {
                                val request = RetrofitManager.getApiInterface(activity.mcontext!!)
                                val del = request.delFieldVisitAttachment(
                                    Utils.checkIsNullEmpty(fieldVisitIdRef.element),
                                    Utils.checkIsNullEmpty(attach.image_id),
                                    Utils.checkIsNullEmpty(attach.description),
                                    Utils.checkIsNullEmpty(activity.get_login!!.userid),
                                    Utils.checkIsNullEmpty(activity.get_login!!.corporate_id),
                                    activity.get_login!!.apikey,
                                    Utils.checkIsNullEmpty(activity.get_login!!.userid),
                                    Utils.checkIsNullEmpty(attach.action)
                                )
                                del!!.enqueue(DeleteRemoteAttachmentCallback(this@FieldVisitSaveCallback))
                            } else {
                                // originalPath is taken as a local file path; each text field goes
                                // as its own part, with every value except the api key passed
                                // through checkIsNullEmpty.
                                val imageFile = File(attach.originalPath)
                                val reqFile = RequestBody.create(MediaType.parse("*/*"), imageFile)
                                val attach_file = MultipartBody.Part.createFormData("file", imageFile.name, reqFile)
                                val file_nameRequestBody = RequestBody.create(MediaType.parse("text/plain"), imageFile.name)
                                val field_visit_idRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(fieldVisitIdRef.element))
                                val file_idRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(attach.image_id))
                                val file_despRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(attach.description))
                                val user_idRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(activity.get_login!!.userid))
                                val corporate_idRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(activity.get_login!!.corporate_id))
                                val apiKeyRequestBody = RequestBody.create(MediaType.parse("text"), activity.get_login!!.apikey)
                                val mas_user_idRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(activity.get_login!!.userid))
                                val actionRequestBody = RequestBody.create(MediaType.parse("text"), Utils.checkIsNullEmpty(attach.action))

                                val upload = RetrofitManager.getApiInterface(activity.mcontext!!).addFieldVisitAttachment(
                                    attach_file, file_nameRequestBody, field_visit_idRequestBody, file_idRequestBody,
                                    file_despRequestBody, user_idRequestBody, corporate_idRequestBody, apiKeyRequestBody,
                                    mas_user_idRequestBody, actionRequestBody
                                )
                                // Each enqueue returns at once, so the loop finishes and the
                                // dialog is dismissed before any attachment reply arrives.
                                upload!!.enqueue(UploadAttachmentCallback(this@FieldVisitSaveCallback))
                            }
                        }
                    } else {
                        // Only reached when there is nothing to send, so the visit is reported
                        // here directly rather than after attachment replies.
                        if (statusRef.element != null && statusRef.element == "success") {
                            // An id of "0" marks a visit not yet stored, so it is reported as add
                            // with the id the server just returned; any other id is reported as
                            // update with the activity's own id.
                            if (activity.field_visit_id != null && activity.field_visit_id == "0") {
                                val field_visit = SR_Field_Visit_List()
                                // Dates go through ConvertToDateUS, while the start and end times
                                // are copied as entered.
                                field_visit.visit_date = CurrentDateTime.ConvertToDateUS(activity.date_of_visit)
                                field_visit.workstartdate = CurrentDateTime.ConvertToDateUS(activity.work_start_date)
                                field_visit.workstart = activity.work_start_time
                                field_visit.workenddate = CurrentDateTime.ConvertToDateUS(activity.work_completion_date)
                                field_visit.workend = activity.work_completion_time
                                field_visit.work_brief = activity.work_done_inBrief
                                field_visit.status = activity.status_visit
                                field_visit.id = fieldVisitIdRef.element
                                Toasty.success(activity, "Add Field Visit").show()
                                // postSticky keeps the event on the bus, so a subscriber that
                                // registers after this activity finishes still receives it.
                                EventBus.getDefault().postSticky(FieldVisitEvent(field_visit, "add"))
                                activity.finish()
                            } else {
                                val field_visit = SR_Field_Visit_List()
                                field_visit.visit_date = CurrentDateTime.ConvertToDateUS(activity.date_of_visit)
                                field_visit.workstartdate = CurrentDateTime.ConvertToDateUS(activity.work_start_date)
                                field_visit.workstart = activity.work_start_time
                                field_visit.workenddate = CurrentDateTime.ConvertToDateUS(activity.work_completion_date)
                                field_visit.workend = activity.work_completion_time
                                field_visit.work_brief = activity.work_done_inBrief
                                field_visit.status = activity.status_visit
                                field_visit.id = activity.field_visit_id
                                Toasty.success(activity, "Update Field Visit").show()
                                EventBus.getDefault().postSticky(FieldVisitEvent(field_visit, "update"))
                                activity.finish()
                            }
                        }
                    }
                } else {
                    statusRef.element = "fail"
                }
            } else {
                statusRef.element = "fail"
            }
            dialogRef.element!!.dismiss()
        } catch (e: Exception) {
            // Any exception, including one from the !! unwraps on master, mcontext or get_login,
            // is logged here before the toast and dismiss.
            Timber.e(e, "saveFieldVisitDetails")
            Toasty.error(activity, e.message.toString()).show()
            dialogRef.element!!.dismiss()
        }
    }

    /**
     * Called when no HTTP reply arrived; the status refs are left untouched and the activity stays
     * open.
     */
    override fun onFailure(call: Call<FieldVisitResponseMain>, t: Throwable) {
        Log.e("onFailure", t.message.toString())
        Toasty.error(activity, t.message.toString()).show()
        dialogRef.element!!.dismiss()
    }
}

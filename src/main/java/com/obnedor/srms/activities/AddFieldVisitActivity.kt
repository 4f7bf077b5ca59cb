package com.obnedor.srms.activities

import android.content.Context
import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.kbeanie.multipicker.api.entity.ChosenFile
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.srms.models.field_visit.Attachment
import com.obnedor.utillies.shared_preference.PrefLogin

import java.util.Calendar

/**
 * Field visit add/edit screen, opened with the extras field_visit_id ("0" for a new visit),
 * service_request_id, service_request_no and service_type. So far it holds only the state that
 * FieldVisitSaveCallback, the attachment callbacks, the time pickers and the permission
 * dispatchers use; the form, its sections and the save are not written yet.
 */
class AddFieldVisitActivity : AppCompatActivity() {

    var mcontext: Context? = null
    var get_login: ObjLogin? = null

    var field_visit_id: String? = null
    var service_request_id: String? = null
    var service_request_no: String? = null
    var service_type: String? = null

    var date_of_visit: String? = null
    var work_start_date: String? = null
    var work_start_time: String? = null
    var work_completion_date: String? = null
    var work_completion_time: String? = null
    var work_done_inBrief: String? = null
    var status_visit: String? = null

    /** Attachments to send on save, and the saved ones the user removed. */
    var files: MutableList<ChosenFile> = ArrayList()
    var files_del: MutableList<Attachment>? = ArrayList()

    var hour = 0
    var minute = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mcontext = this
        get_login = PrefLogin.getInstance(this)!!.login
        val bundle: Bundle? = intent.extras
        bundle?.let {
            field_visit_id = bundle.getString("field_visit_id")
            service_request_id = bundle.getString("service_request_id")
            service_request_no = bundle.getString("service_request_no")
            service_type = bundle.getString("service_type")
        }
        val calendar = Calendar.getInstance()
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
    }

    /**
     * Writes a 24-hour time as "h:mm AM/PM", e.g. (9, 5) gives "9:05 AM" and (21, 30) "9:30 PM".
     */
    fun updateTime(hours: Int, mins: Int, time_view: EditText) {
        val timeSet = if (hours >= 12) "PM" else "AM"
        val hour12 = if (hours % 12 == 0) 12 else hours % 12
        val minutes = if (mins < 10) "0$mins" else mins.toString()
        time_view.setText("$hour12:$minutes $timeSet")
    }

    // Attachment actions, reached through MainActivityPermissionsDispatcher once the permission
    // is granted; the picker and viewer are not written yet.
    fun pickImageSingle() {}

    fun pickImageMultiple() {}

    fun pickFilesSingle() {}

    fun onPickPhoto() {}

    fun onPickDoc() {}

    fun onViewClick() {}

    fun onViewClickDownload() {}
}

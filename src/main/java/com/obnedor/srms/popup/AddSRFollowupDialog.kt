/*
 * Shows a full-screen popup form for entering a followup on a service request, or for viewing an
 * existing followup read-only, and posts new entries to the server. Construction binds the layout,
 * starts an async fetch of the followup-type and visit-type lookups, and wires the date and time
 * pickers. When the lookups arrive, the spinners are filled and, in view mode, the passed followup
 * is copied into the disabled fields. On save, the field texts are trimmed into private string
 * fields, sent as a form map through the Retrofit interface, and on success a matching list item
 * goes to the registered SRFollowupInterface before the dialog closes.
 */
package com.obnedor.srms.popup

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.google.android.material.snackbar.Snackbar
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.ApiInterface
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.listeners.SRFollowupInterface
import com.obnedor.srms.models.create_edit_sr.SRFollowupLookupMaster
import com.obnedor.srms.models.create_edit_sr.SR_Followup_FollowupType
import com.obnedor.srms.models.create_edit_sr.SR_Followup_List
import com.obnedor.srms.models.create_edit_sr.SR_Followup_VisitType
import com.obnedor.srms.models.create_edit_sr.SendSRFollowupResponseModel
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import fr.ganfra.materialspinner.MaterialSpinner

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A non-null sr_followup_list switches the dialog to view mode: the save button is hidden and
 * every field is disabled once lookups load. servicereq_id is sent with each saved followup, and
 * an empty string is sent when it is null.
 */
class AddSRFollowupDialog(context: Context, private val sr_followup_list: SR_Followup_List?,private val servicereq_id: String?) : Dialog(context) {

    @BindView(R.id.contactPerson_EditText)
    private lateinit var contactPerson_EditText: EditText

    @BindView(R.id.date_EditText)
    private lateinit var date_EditText: EditText

    @BindView(R.id.time_EditText)
    private lateinit var time_EditText: EditText

    @BindView(R.id.next_followupdate_EditText)
    private lateinit var next_followupdate_EditText: EditText

    @BindView(R.id.next_action_EditText)
    private lateinit var next_action_EditText: EditText

    @BindView(R.id.discussion_summary_EditText)
    private lateinit var discussion_summary_EditText: EditText

    @BindView(R.id.next_followuptime_EditText)
    private lateinit var next_followuptime_EditText: EditText

    @BindView(R.id.followup_type_Spinner)
    private lateinit var followup_type_Spinner: MaterialSpinner

    @BindView(R.id.visit_type_Spinner)
    private lateinit var visit_type_Spinner: MaterialSpinner

    @BindView(R.id.sr_followup_sava_button)
    private lateinit var sr_followup_sava_button: LinearLayout


    /**
     * Holds the item built from the last successful save, which is also the value handed to
     * srFollowupInterface.addFollowup.
     */
    var addedFollowup: SR_Followup_List? = null
    /**
     * Set through followupInterface(); while it is null, a successful save still closes the dialog
     * but notifies nobody.
     */
    var srFollowupInterface: SRFollowupInterface? = null
    var mContext: Context
    lateinit var visitTypeAdapter: ArrayAdapter<SR_Followup_VisitType>
    lateinit var followuptypeAdapter: ArrayAdapter<SR_Followup_FollowupType>

    /**
     * Built in init from the logged-in user's date_format with Locale.US, and used to write every
     * date shown in the date fields.
     */
    private lateinit var sdf: SimpleDateFormat

    private var time_dialog: TimePickerDialog? = null
    private var nexttime_dialog: TimePickerDialog? = null
    private var folowup_date_PickerDialog: DatePickerDialog? = null
    private var next_followupdate_PickerDialog: DatePickerDialog? = null
    /**
     * Display names taken from the selected spinner items, copied into the locally built followup
     * after a save.
     */
    private var visit_type_name: String? = null

    /**
     * Code ids of the selected spinner items, sent as visit_type and followup_type; they stay
     * null, and are sent as empty strings, while a spinner is on its placeholder row.
     */
    private var followup_visitetype_id: String? = null
    private var followup_type_id: String? = null
    private var followup_type_name: String? = null
    /**
     * Replaced by the server lists when lookups arrive; setSpinner then inserts a placeholder at
     * index 0, so spinner positions index these lists directly.
     */
    private var visitetypearry: MutableList<SR_Followup_VisitType> = ArrayList()
    private var followup_type: MutableList<SR_Followup_FollowupType> = ArrayList()
    var visite_date: String? = null
    var visit_id: String? = null
    /**
     * The trimmed texts that follwupvalidated copies from the fields; sendFollowupDetails and the
     * success callback read only these copies, never the views.
     */
    private var next_followupdate: String? = ""
    private var date: String? = ""
    private var time: String? = ""
    private var contactperson: String? = ""
    private var discussion: String? = ""
    private var next_followup_time: String? = null
    private var next_Action: String? = null
    private var contact_number: String? = null
    private var dnd: String? = null
    private var get_login: ObjLogin? = null

    /**
     * Current hour (0 to 23) and minute captured once at construction; every time picker opens at
     * this time, whenever it is shown.
     */
    private var hour = 0
    private var minute = 0

    init {
        mContext = context
        val window = window
        // The window is set up before initComponent calls setContentView, because requestFeature
        // must run before content is added or the platform throws.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )

        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The stored login is force-unwrapped, so building this dialog requires a saved login
        // whose date_format is set; the next line also needs that value.
        get_login = PrefLogin.getInstance(context)!!.login

        sdf = SimpleDateFormat(this.get_login!!.date_format, Locale.US)
        val cal = Calendar.getInstance()
        hour = cal.get(Calendar.HOUR_OF_DAY)
        minute = cal.get(Calendar.MINUTE)
        // Runs last so that sdf, hour and minute are ready before any view is bound or filled.
        initComponent()
    }

    /**
     * Order matters: binding must come first because every later step touches bound views; the
     * lookup request runs asynchronously, so registerEvent and setFollowupDate finish before its
     * callback fills the spinners.
     */
    private fun initComponent() {
        val contentView = View.inflate(context, R.layout.add_sr_followup_popup, null)
        setContentView(contentView)
        ButterKnifeLite.bind(this, contentView)
        // View mode needs no save button; the fields are disabled later in setEditData, once
        // lookups have arrived.
        if (sr_followup_list != null) {
            sr_followup_sava_button.visibility = View.GONE
        }
        getFollowupLookupData()
        registerEvent()

        setFollowupDate()
    }

    /**
     * Builds both date picker dialogs, each opening on today's date, and attaches click listeners
     * to the two time fields, which open a fresh TimePickerDialog on each tap.
     */
    private fun setFollowupDate() {
        val newCalendar: Calendar = Calendar.getInstance()
        next_followupdate_PickerDialog = DatePickerDialog(
            context,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    val newDate = Calendar.getInstance()
                    // DatePicker's monthOfYear is zero-based, as is Calendar's month, so it passes
                    // straight through; the time of day stays at the current time and sdf drops it
                    // if the pattern has no time fields.
                    newDate.set(year, monthOfYear, dayOfMonth)

                    next_followupdate_EditText.setText(sdf.format(newDate.getTime()))
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
            newCalendar.get(Calendar.DAY_OF_MONTH)
        )
        // The negative button is relabelled "Clear", so the user can empty the optional next
        // followup date instead of just cancelling.
        next_followupdate_PickerDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Clear",
            DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss()
                    next_followupdate_EditText.setText("")
                }
            })

        folowup_date_PickerDialog = DatePickerDialog(
            context,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    val newDate = Calendar.getInstance()
                    newDate.set(year, monthOfYear, dayOfMonth)
                    date_EditText.setText(sdf.format(newDate.getTime()))
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
            newCalendar.get(Calendar.DAY_OF_MONTH)
        )
        folowup_date_PickerDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Clear",
            DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss()
                    date_EditText.setText("")
                }
            })

        // A listener set here takes the place of any click listener already on the view, so this
        // handler is what opens the next followup time picker.
        next_followuptime_EditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        updateTime(hourOfDay, minute, next_followuptime_EditText)
                    }

                }
                // false asks for 12-hour mode, which matches the AM/PM text that updateTime
                // writes.
                TimePickerDialog(
                    context, timeSetListener, hour, minute, false
                ).show()
            }
        })

        time_EditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        updateTime(hourOfDay, minute, time_EditText)
                    }


                }
                TimePickerDialog(
                    context, timeSetListener, hour, minute, false
                ).show()
            }
        })

    }

    /**
     * Writes a 24-hour time as 12-hour text, for example 13,5 gives "1:05 PM", 0,30 gives "12:30
     * AM" and 12,0 gives "12:00 PM". The hour is never zero-padded, but minutes are.
     */
    fun updateTime(hour_a: Int, mins: Int, time_view: EditText) {
        var hour = hour_a
        var timeSet: String? = ""
        // Hours above 12 lose 12 and are PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 are AM.
        if (hour > 12) {
            hour -= 12
            timeSet = "PM"
        } else if (hour == 0) {
            hour += 12
            timeSet = "AM"
        } else if (hour == 12) timeSet = "PM" else timeSet = "AM"
        val minutes = if (mins < 10) "0$mins" else mins.toString()
        val aTime = StringBuilder().append(hour).append(':')
            .append(minutes).append(" ").append(timeSet).toString()
        time_view.setText(aTime)
    }

    /**
     * TYPE_NULL keeps the soft keyboard from opening for the four date and time fields, so they
     * are meant to be filled through the pickers. The followup date starts on today's date in the
     * user's format.
     */
    private fun registerEvent() {
        date_EditText.setInputType(InputType.TYPE_NULL)
        date_EditText.requestFocus()
        date_EditText.setText(sdf.format(Date()))
        time_EditText.setInputType(InputType.TYPE_NULL)
        time_EditText.requestFocus()
        next_followupdate_EditText.setInputType(InputType.TYPE_NULL)
        next_followupdate_EditText.requestFocus()
        next_followuptime_EditText.setInputType(InputType.TYPE_NULL)
        next_followuptime_EditText.requestFocus()
        // Validation runs before the network check. When offline, a Snackbar is shown and nothing
        // is sent.
        sr_followup_sava_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (follwupvalidated()) {
                    if (NetworkStatus.isNetworkAvailable(context)) {
                        sendFollowupDetails()
                    } else {
                        Snackbar.make(
                            sr_followup_sava_button,
                            "Please connect to working Internet connection",
                            Snackbar.LENGTH_LONG
                        )
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Builds the form map from the private copies made by follwupvalidated, so it must run after
     * that method on the same click.
     */
    private fun sendFollowupDetails() {
        val datainMap: MutableMap<String, String> =
            HashMap()

        datainMap.put("contact_person", contactperson ?: "")
        // When a login value is null, the literal 1, 8 or the apikey text on the following entries
        // is sent in its place; toString turns the chosen value into form text.
        datainMap.put(
            "corporate_id",
            (if (get_login?.corporate_id == null) 1 else get_login?.corporate_id).toString()
        )
        datainMap.put("servicereq_id", servicereq_id ?: "")
        datainMap.put(
            "user_id",
            (if (get_login?.userid == null) 8 else get_login?.userid).toString()
        )
        datainMap.put(
            "apikey",
            (if (get_login?.apikey == null) "YOUR_API_KEY" else get_login?.apikey).toString()
        )
        // Dates are sent after passing through CurrentDateTime.ConvertToDateUS, and times after
        // convertToTimeFormate; the fields hold dates in the user's format and times as 12-hour
        // text from updateTime.
        datainMap.put(
            "followupdate",
            if (date == null) "" else CurrentDateTime.ConvertToDateUS(date)!!
        )
        datainMap.put(
            "follouptime",
            if (time == null) "" else CurrentDateTime.convertToTimeFormate(time)!!
        )
        datainMap.put(
            "nxtfollowupdate",
            if (next_followupdate == null) "" else CurrentDateTime.ConvertToDateUS(next_followupdate)!!
        )
        datainMap.put(
            "nxtfollowuptime",
            if (next_followup_time == null) "" else CurrentDateTime.convertToTimeFormate(next_followup_time)!!
        )
        datainMap.put("visit_type", followup_visitetype_id ?: "")
        datainMap.put("followup_type", followup_type_id ?: "")
        datainMap.put("discussion_summary", discussion ?: "")
        datainMap.put("followup_action", next_Action ?: "")

        // The network is checked again here; if it is down, the request is skipped without any
        // message.
        if (NetworkStatus.isNetworkAvailable(mContext)) {
            val showProgressDialog = ShowProgressDialog.showProgressDialog(mContext)
            val apiInterface: ApiInterface =
                RetrofitManager.getApiInterface(mContext)
            apiInterface.sendSRFollowup(datainMap)
                .enqueue(object : Callback<SendSRFollowupResponseModel> {
                    override fun onResponse(
                        call: Call<SendSRFollowupResponseModel>,
                        response: Response<SendSRFollowupResponseModel>
                    ) {
                        // An empty body, for example on an HTTP error, takes the else branch,
                        // which shows response.message().
                        val followupResponse = response?.body()
                        if (followupResponse != null) {
                            try {
                                showProgressDialog?.dismiss()
                                // With a null status the progress dialog is closed but nothing
                                // else happens and the dialog stays open; any status other than
                                // "success" shows "Try Again".
                                if (followupResponse?.status != null) {
                                    if (followupResponse?.status.equals("success")) {
                                        Toasty.success(context, "Send Followup Successfully", Toast.LENGTH_SHORT).show()

                                        // Rebuilds the saved followup from the submitted values so
                                        // the caller can show it without reloading. Dates use the
                                        // same US conversion as the request, times keep their
                                        // 12-hour text, and the id comes from the response.
                                        val newFollowup =
                                            SR_Followup_List()
                                        this@AddSRFollowupDialog.addedFollowup = newFollowup
                                        newFollowup.followup_date = CurrentDateTime.ConvertToDateUS(date)
                                        newFollowup.followup_time = time
                                        newFollowup.nxt_folloup_date = CurrentDateTime.ConvertToDateUS(next_followupdate)
                                        newFollowup.nxt_folloup_time = next_followup_time
                                        newFollowup.visittype = visit_type_name
                                        newFollowup.followup_type = followup_type_name
                                        newFollowup.contact_person = contactperson
                                        newFollowup.followup_action = next_Action
                                        newFollowup.discussion_summary = discussion
                                        newFollowup.folloupid = followupResponse.followup_id
                                        // The listener gets the same object that was just stored
                                        // in addedFollowup, and the dialog then closes itself.
                                        srFollowupInterface?.addFollowup(addedFollowup)
                                        this@AddSRFollowupDialog.dismiss()
                                    } else {
                                        Toasty.error(context, "Try Again", Toast.LENGTH_SHORT)
                                            .show()
                                    }

                                }
                            } catch (e: Exception) {
                                Toasty.error(context, "${e.message}").show()
                                showProgressDialog?.dismiss()
                            }

                        } else {
                            showProgressDialog?.dismiss()
                            Toasty.error(context, response.message().toString()).show()
                        }
                    }

                    // Network or parsing failures are logged and shown as a toast, and the dialog
                    // stays open so the user can save again.
                    override fun onFailure(call: Call<SendSRFollowupResponseModel>, t: Throwable) {
                        Log.e("onFailure", "${t.message}")
                        Toasty.error(context, "${t.message}").show()
                        showProgressDialog?.dismiss()
                    }
                })
        }

    }

    /**
     * Copies the field texts into the private fields that sendFollowupDetails reads. Every path
     * returns true, so nothing here blocks sending.
     */
    private fun follwupvalidated(): Boolean {
        // each field is trimmed of leading and trailing characters <= ' '
        val date_text = date_EditText.getText().toString()
        var date_st = 0
        var date_end: Int = date_text.length - 1
        var date_startFound = false
        // First phase: move date_st past leading blanks. Once a non-blank is seen, date_startFound
        // switches to moving date_end back over trailing blanks.
        while (date_st <= date_end) {
            val date_char =
                if (!date_startFound) date_text[date_st] else date_text[date_end]
            if (!date_startFound) {
                if (date_char <= ' ') {
                    date_st++
                } else {
                    date_startFound = true
                }
            } else {
                if (date_char > ' ') {
                    break
                }
                date_end--
            }
        }
        // Example: "  12/05/2024 " gives date_st 2 and date_end 11, so the substring is
        // "12/05/2024". An all-blank or empty text leaves date_end below date_st and yields "".
        date = date_text.subSequence(date_st, date_end + 1).toString()

        val time_text: String = time_EditText.getText().toString()
        var time_st = 0
        var time_end = time_text.length - 1
        var time_startFound = false
        while (time_st <= time_end) {
            val time_char =
                if (!time_startFound) time_text[time_st] else time_text[time_end]
            if (!time_startFound) {
                if (time_char <= ' ') {
                    time_st++
                } else {
                    time_startFound = true
                }
            } else {
                if (time_char > ' ') {
                    break
                }
                time_end--
            }
        }
        time = time_text.subSequence(
            time_st,
            time_end + 1
        ).toString()


        val discussion_summary_text: String =
            discussion_summary_EditText.getText().toString()
        var discussion_summary_st = 0
        var discussion_summary_end = discussion_summary_text.length - 1
        var discussion_summary_startFound = false
        while (discussion_summary_st <= discussion_summary_end) {
            val discussion_summary_char =
                if (!discussion_summary_startFound) discussion_summary_text[discussion_summary_st] else discussion_summary_text[discussion_summary_end]
            if (!discussion_summary_startFound) {
                if (discussion_summary_char <= ' ') {
                    discussion_summary_st++
                } else {
                    discussion_summary_startFound = true
                }
            } else {
                if (discussion_summary_char > ' ') {
                    break
                }
                discussion_summary_end--
            }
        }
        discussion = discussion_summary_text.subSequence(
            discussion_summary_st,
            discussion_summary_end + 1
        ).toString()

        val next_followupdate_text: String =
            next_followupdate_EditText.getText().toString()
        var next_followupdate_st = 0
        var next_followupdate_end = next_followupdate_text.length - 1
        var next_followupdate_startFound = false
        while (next_followupdate_st <= next_followupdate_end) {
            val next_followupdate_char =
                if (!next_followupdate_startFound) next_followupdate_text[next_followupdate_st] else next_followupdate_text[next_followupdate_end]
            if (!next_followupdate_startFound) {
                if (next_followupdate_char <= ' ') {
                    next_followupdate_st++
                } else {
                    next_followupdate_startFound = true
                }
            } else {
                if (next_followupdate_char > ' ') {
                    break
                }
                next_followupdate_end--
            }
        }
        next_followupdate = next_followupdate_text.subSequence(
            next_followupdate_st,
            next_followupdate_end + 1
        ).toString()

        // Next action and next followup time are copied untrimmed, unlike the other fields.
        next_Action = next_action_EditText.getText().toString()


        val contactperson_text: String =
            contactPerson_EditText.getText().toString()
        var contactperson_st = 0
        var contactperson_end = contactperson_text.length - 1
        var contactperson_startFound = false
        while (contactperson_st <= contactperson_end) {
            val contactperson_char =
                if (!contactperson_startFound) contactperson_text[contactperson_st] else contactperson_text[contactperson_end]
            if (!contactperson_startFound) {
                if (contactperson_char <= ' ') {
                    contactperson_st++
                } else {
                    contactperson_startFound = true
                }
            } else {
                if (contactperson_char > ' ') {
                    break
                }
                contactperson_end--
            }
        }
        contactperson = contactperson_text.subSequence(
            contactperson_st,
            contactperson_end + 1
        ).toString()
        next_followup_time = next_followuptime_EditText.getText().toString()


        //visit type
        if (visit_type_Spinner.getSelectedItemPosition() > 0) {
            // Position 0 is the placeholder row, so only a real choice updates the id and name;
            // going back to the placeholder leaves the earlier values in place.
            followup_visitetype_id =
                visitetypearry[visit_type_Spinner.getSelectedItemPosition()].code_Id
            visit_type_name = visitetypearry[visit_type_Spinner.getSelectedItemPosition()].meaning
        }

        if (followup_type_Spinner.getSelectedItemPosition() > 0) {
            followup_type_id = followup_type.get(followup_type_Spinner.selectedItemPosition).code_Id
            followup_type_name = followup_type.get(followup_type_Spinner.selectedItemPosition).meaning}
        // Visible elements, the date and time fields included, may be blank; blank dates and times
        // are still passed through the converters in sendFollowupDetails.
        return true

    }

    /**
     * Fetches both lookup lists with the login's apikey, userid and corporate_id. Offline, nothing
     * is requested and the spinners stay empty.
     */
    private fun getFollowupLookupData() {
        if (NetworkStatus.isNetworkAvailable(mContext)) {
            val showProgressDialog = ShowProgressDialog.showProgressDialog(mContext)
            val apiInterface: ApiInterface =
                RetrofitManager.getApiInterface(mContext)
            apiInterface.getFollowupLookup(this.get_login!!.apikey, this.get_login!!.userid,this.get_login!!.corporate_id).enqueue(object : Callback<SRFollowupLookupMaster>{
                override fun onResponse(call: Call<SRFollowupLookupMaster>, response: Response<SRFollowupLookupMaster>) {
                    val followupLookupMaster = response?.body()
                    if (followupLookupMaster != null){
                        showProgressDialog?.dismiss()
                        // A null lookup object closes the progress dialog and leaves the spinners
                        // unfilled; inside it, both lists are force-unwrapped.
                        followupLookupMaster.lookup?.let {
                            followup_type = it.follow_up_type!!
                            visitetypearry = it.visit_type!!
                            // setSpinner must come first, because setEditData selects rows by
                            // index in lists that already hold the placeholder at position 0.
                            setSpinner()
                            setEditData()
                        }
                    } else {
                        showProgressDialog?.dismiss()
                        Toasty.error(context, response.message().toString()).show()
                    }
                }

                override fun onFailure(call: Call<SRFollowupLookupMaster>, t: Throwable) {
                    Log.e("onFailure", "${t.message}")
                    showProgressDialog?.dismiss()
                    Toasty.error(context, "${t.message}").show()
                }

            })
        }
    }


    /**
     * Runs only in view mode, after the lookups have loaded: fills every field from the passed
     * followup and disables each one.
     */
    private fun setEditData() {
        val followup = sr_followup_list ?: return
        time_EditText.isEnabled = false
        time_EditText.setText(
            followup.followup_time ?: ""
        )

        next_followuptime_EditText.setText(followup.nxt_folloup_time ?: "")
        next_followuptime_EditText.isEnabled =
            false
        // Dates are shown only when CurrentDateTime.checkDate accepts them, then converted with
        // ConvertToDate; otherwise the field keeps its text, so the followup date can still show
        // today's date.
        if (CurrentDateTime.checkDate(followup.followup_date)) {
            date_EditText.setText(CurrentDateTime.ConvertToDate(followup.followup_date))
        }
        date_EditText.isEnabled =
            false
        if (CurrentDateTime.checkDate(followup.nxt_folloup_date)) {
            next_followupdate_EditText.setText(CurrentDateTime.ConvertToDate(followup.nxt_folloup_date))
        }

        next_followupdate_EditText.isEnabled =
            false
        next_action_EditText.setText(
            followup.followup_action ?: ""
        )
        next_action_EditText.isEnabled =
            false
        contactPerson_EditText.setText(
            followup.contact_person ?: ""
        )
        contactPerson_EditText.isEnabled =
            false
        discussion_summary_EditText.setText(followup.discussion_summary ?: "")
        discussion_summary_EditText.isEnabled =
            false
        visit_type_Spinner.isEnabled = false
        followup_type_Spinner.isEnabled = false

        // Chooses the first row whose meaning matches the followup's visit type, case-sensitively;
        // with no match, the spinner stays on the placeholder.
        try {
            var i = 0
            val vs = visitetypearry.size
            while (i < vs) {
                if (visitetypearry[i].meaning != null && visitetypearry[i].meaning.equals(followup.visittype,false)) {
                    visit_type_Spinner.setSelection(i)
                    break
                }
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same matching as above for the followup type list.
        try {
            var i = 0
            val fs = followup_type.size
            while (i < fs) {
                if (followup_type[i].meaning != null && followup_type[i].meaning.equals(followup.followup_type,false)) {
                    followup_type_Spinner.setSelection(i)
                    break
                }
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Puts a placeholder with code_Id "0" at the front of each lookup list, then shows the lists
     * in the spinners, so server item i appears at position i + 1.
     */
    private fun setSpinner() {
        val typeFollwup = SR_Followup_FollowupType()
        typeFollwup.code_Id = "0"
        typeFollwup.meaning = "Select Followup Type"
        followup_type.add(0, typeFollwup)
        followuptypeAdapter = object : ArrayAdapter<SR_Followup_FollowupType>(
            context,
            R.layout.spinner_view,
            followup_type
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val v = super.getDropDownView(position, convertView, parent)
                // Marks the currently selected row in the open dropdown with white text on
                // spinner_color. Recycled views are passed back to super, so other rows keep the
                // look given by the dropdown layout.
                if (followup_type_Spinner.getSelectedItemPosition() == position) {
                    (v as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
                    v.setBackgroundResource(R.color.spinner_color)
                }
                return v
            }
        }

        followuptypeAdapter.setDropDownViewResource(R.layout.drpdown_item)
        followup_type_Spinner.setAdapter(followuptypeAdapter)

        val type = SR_Followup_VisitType()
        type.code_Id = "0"
        type.meaning = "Select Visit Type"
        visitetypearry.add(0, type)
        visitTypeAdapter = object : ArrayAdapter<SR_Followup_VisitType>(
            context,
            R.layout.spinner_view,
            visitetypearry
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val v = super.getDropDownView(position, convertView, parent)
                if (visit_type_Spinner.getSelectedItemPosition() == position) {
                    (v as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
                    v.setBackgroundResource(R.color.spinner_color)
                }
                return v
            }
        }
        visitTypeAdapter.setDropDownViewResource(R.layout.drpdown_item)
        visit_type_Spinner.setAdapter(visitTypeAdapter)
    }

    /**
     * Registers the listener that gets each successfully saved followup; call it before the user
     * saves.
     */
    fun followupInterface(followupListener: SRFollowupInterface?) {
        this.srFollowupInterface = followupListener
    }

    /**
     * Click handlers bound by ButterKnifeLite that open the pickers kept in the dialog's fields.
     */
    @OnClick(R.id.date_EditText)
    private fun ondate_EditText() {
        folowup_date_PickerDialog!!.show()
    }

    @OnClick(R.id.time_EditText)
    private fun ontime_EditText() {
        time_dialog!!.show()
    }

    @OnClick(R.id.next_followuptime_EditText)
    private fun ontime_next_followuptime_EditText() {
        nexttime_dialog!!.show()
    }

    @OnClick(R.id.next_followupdate_EditText)
    private fun onnext_followupdate_EditText() {
        next_followupdate_PickerDialog!!.show()
    }

    /**
     * Closing discards all input and does not notify the listener.
     */
    @OnClick(R.id.followup_close_button)
    fun clickfollowup_close_button() {
        dismiss()
    }
}

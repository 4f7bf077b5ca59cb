/*
 * Shows a full-screen dialog for adding or editing a scheduled visit on a service request. It
 * loads the visit's saved values and pick lists from the server, fills three spinners and the
 * form, and posts the entered values back. Construction drives the flow: the init block sets
 * window options and calls initComponent, which inflates the layout, reads the stored login,
 * starts the load call and wires the picker, spinner and button handlers. When the load reply
 * arrives, setSpinner builds adapters with a placeholder at index 0, and setEditModeData fills the
 * form and selects the matching rows; picking a country then fetches its states. On save, validate
 * copies the form into shared fields, and sendScheduleVisitData posts them and reports the saved
 * row to the listener set through callScheduleInterface.
 */
package com.obnedor.srms.popup

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.google.android.material.snackbar.Snackbar
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.listeners.ScheduleVisitInterface
import com.obnedor.srms.models.create_edit_sr.SR_Schedule_Visit_List
import com.obnedor.srms.models.schedule_visit.ScheduleCountryMaster
import com.obnedor.srms.models.schedule_visit.ScheduleMaster
import com.obnedor.srms.models.schedule_visit.ScheduleStateMaster
import com.obnedor.srms.models.schedule_visit.ScheduleVisitModel
import com.obnedor.srms.models.schedule_visit.ScheduleVisitResponse
import com.obnedor.srms.models.schedule_visit.ScheduleVisitTypeMaster
import com.obnedor.srms.models.schedule_visit.StateByCountry
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import fr.ganfra.materialspinner.MaterialSpinner

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * The context is force-unwrapped for the Dialog superclass, so a null context throws before any
 * field is set. All work, including the first network call, starts from the init block at the end
 * of the class.
 */
class AddScheduleVisitDialog(
    context: Context?,
    schedule_visit_list: SR_Schedule_Visit_List,
    servicereq_id: String,
    schlvisitid: String
) : Dialog(context!!) {

    /**
     * Sent unchanged both to the load call and as service_requestid on save.
     */
    private var servicereq_id: String? = servicereq_id
    /**
     * Visit id sent to the load call and on save; sendScheduleVisitData turns a null or empty
     * value into "0" before posting, and that value is also written back to the row on update.
     */
    private var schlvisitid: String? = schlvisitid
    /**
     * Row handed in by the caller. When it is non-null and has a schl_visitid, a successful save
     * edits it in place and reports it through updateSchedule instead of building a new row.
     */
    private var schedule_visit_list: SR_Schedule_Visit_List? = schedule_visit_list

    /**
     * Progress dialog shared by the load call and the save call, each of which replaces it before
     * starting; getStateByCountry keeps its own local one instead.
     */
    var dialog: Dialog? = null

    private lateinit var countryAdapter: ArrayAdapter<ScheduleCountryMaster>
    private lateinit var stateAdapter: ArrayAdapter<ScheduleStateMaster>
    private lateinit var visitTypeAdapter: ArrayAdapter<ScheduleVisitTypeMaster>
    private var get_login: ObjLogin? = null
    /**
     * The three pick lists start empty and are replaced by the lists from the load reply.
     * setSpinner then puts a placeholder at index 0 of each, so a spinner position is also the
     * index into its list.
     */
    private var country_master: MutableList<ScheduleCountryMaster> = ArrayList()
    private var state_master: MutableList<ScheduleStateMaster> = ArrayList()
    private var visittypes: MutableList<ScheduleVisitTypeMaster> = ArrayList()
    /**
     * Set in the init block before initComponent runs, because the progress dialogs force-unwrap
     * it.
     */
    var mContext: Context?
    private var Meaning: String? = null
    private var Code_Id: String? = null
    /**
     * Selected state and country ids. They are seeded from the server record on load, so the edit
     * form and the state lookup can reselect them, and validate overwrites them only when a real
     * row (position above 0) is picked.
     */
    private var StateID: String? = null
    private var CountryID: String? = null
    private var person_name: String? = null
    private var contact_phone: String? = null
    private var addressline_one: String? = null
    private var addressline_two: String? = null
    private var city: String? = null
    private var pin: String? = null
    private var fax: String? = null
    private var sr_summary: String? = null
    private var sr_details: String? = null
    /**
     * Holds the text of the date field; the save call converts it with
     * CurrentDateTime.ConvertToDateUS before sending.
     */
    private var scheduledate: String? = null
    private var scheduletime: String? = null
    private var date_EditTextPickerDialog: DatePickerDialog? = null
    private var time_EditTextdialog: TimePickerDialog? = null
    var scheduleVisitInterface: ScheduleVisitInterface? = null
    var sr_schedule_visit_list: SR_Schedule_Visit_List? = null
    private var scheduleMaster: ScheduleMaster? = null
    /**
     * Starting time for the time picker, taken once from the clock in initComponent and never
     * updated, so reopening the picker starts from that time, not the last choice.
     */
    private var hour = 0
    private var minute = 0
    /**
     * Formats picked dates with the pattern from the stored login and a fixed US locale, so the
     * field's text follows the login's date format.
     */
    private var sdf: SimpleDateFormat? = null
    /**
     * Order matters here: the view must be set and bound before any findViewById, and the login
     * must be read before the load call, which force-unwraps it for the api key, user id and
     * corporate id. The load reply arrives later, on a callback, after the handlers below are
     * already wired.
     */
    private fun initComponent() {
        val view: View = View.inflate(context, R.layout.add_schedule_visit_dialog, null)
        setContentView(view)
        ButterKnifeLite.bind(this, view)
        get_login = PrefLogin.getInstance(context)!!.login
        sdf = SimpleDateFormat(get_login!!.date_format, Locale.US)
        val c = Calendar.getInstance()
        hour = c[Calendar.HOUR_OF_DAY]
        minute = c[Calendar.MINUTE]
        // Only starts the request; spinners and fields are filled when the reply arrives.
        getScheduleApiCall()
        setDateTimeFields()
        registerEvents()

    }

    /**
     * The country listener is attached before the load reply, so the selection setEditModeData
     * makes on the country spinner also fires it and fetches that country's states.
     */
    private fun registerEvents() {
        findViewById<MaterialSpinner>(R.id.country_Spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the "Select Country" placeholder that setSpinner inserts, so
                    // it triggers no state lookup. The field state_master is passed so the lookup
                    // refills the same list the state adapter reads.
                    if (position > 0) {
                        getStateByCountry(position, state_master)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        findViewById<Button>(R.id.schedule_visit_close_button).setOnClickListener { dismiss() }
        (findViewById<LinearLayout>(R.id.schedule_visit_sava_button)).setOnClickListener(View.OnClickListener {
            if (validate()) {
                if (NetworkStatus.isNetworkAvailable(context)) {
                    sendScheduleVisitData();
                } else {
                    Snackbar.make(
                        findViewById<LinearLayout>(R.id.schedule_visit_sava_button),
                        "Please connect to working Internet connection",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    /**
     * Sends every form field as a string map, with null values sent as empty strings. On a
     * "success" status it either updates the caller's row or builds a new one, reports it through
     * the listener, shows a toast and closes the dialog.
     */
    private fun sendScheduleVisitData() {
        // Writes "0" back into the field itself, so later saves from this dialog and the row
        // written back on update also carry "0".
        if (schlvisitid == null || schlvisitid!!.isEmpty()) {
            schlvisitid = "0"
        }
        val params = HashMap<String, String>()
        params["contact_person"] = person_name ?: ""
        params["schl_visitid"] = schlvisitid ?: ""
        params["service_requestid"] = servicereq_id ?: ""
        params["visit_type"] = Code_Id ?: ""
        params["corporate_id"] = get_login!!.corporate_id?.toString() ?: ""
        params["user_id"] = get_login!!.userid?.toString() ?: ""
        params["apikey"] = get_login!!.apikey?.toString() ?: ""
        params["contact_phone"] = contact_phone ?: ""
        // Date and time are sent after conversion by CurrentDateTime helpers, while the row handed
        // to the listener keeps the text as typed.
        params["schedule_date"] = scheduledate?.let { CurrentDateTime.ConvertToDateUS(it).toString() } ?: ""
        params["schedule_time"] = scheduletime?.let { CurrentDateTime.convertToTimeFormate(it).toString() } ?: ""
        params["addressline1"] = addressline_one ?: ""
        params["addressline2"] = addressline_two ?: ""
        params["schlcity"] = city ?: ""
        params["schl_country"] = CountryID ?: ""
        params["schl_state"] = StateID ?: ""
        params["schl_pin"] = pin ?: ""
        params["schl_fax"] = fax ?: ""
        params["schl_dissc_summary"] = sr_summary ?: ""
        params["schl_srdetails"] = sr_details ?: ""
        // Checked again here although the save button already checked; with no network this method
        // sends nothing and shows no message.
        if (NetworkStatus.isNetworkAvailable(context)) {
            dialog = ShowProgressDialog.showProgressDialog(mContext!!)
            RetrofitManager.getApiInterface(context)
                .saveScheduleVisit(params)
                .enqueue(object : Callback<ScheduleVisitResponse> {
                    override fun onResponse(
                        call: Call<ScheduleVisitResponse>,
                        response: Response<ScheduleVisitResponse>
                    ) {
                        try {
                            val saveResponse: ScheduleVisitResponse? = response.body()
                            // A null body, which Retrofit gives for non-2xx replies, takes the
                            // else branch and shows the HTTP status message; the progress dialog
                            // is dismissed on both branches.
                            if (saveResponse != null) {
                                dialog!!.dismiss()
                                if (saveResponse.master!!.status != null) {
                                    // The match is case-sensitive, so "Success" counts as a
                                    // failure and shows "Try Again". A null status skips both
                                    // branches: no toast, and the dialog stays open.
                                    if (saveResponse.master!!.status.equals("success", ignoreCase = false)) {
                                        // Update path: taken only when the caller passed a row
                                        // that has an id. It reuses that row object, so the
                                        // caller's own reference sees the new values too.
                                        if (schedule_visit_list != null) {
                                            if (schedule_visit_list!!.schl_visitid != null) {
                                                schedule_visit_list!!.contact_person = person_name
                                                schedule_visit_list!!.contact_phone = contact_phone
                                                schedule_visit_list!!.schl_dissc_summary = sr_summary
                                                schedule_visit_list!!.scheduledate = scheduledate
                                                schedule_visit_list!!.schedule_time = scheduletime
                                                // Details are blanked on the object given to the
                                                // listener; the visit type shows the chosen one.
                                                schedule_visit_list!!.schl_srdetails = ""
                                                // Stores the visit type's display text, not its
                                                // code, by looking up the selected code in the
                                                // loaded list; it is null when no entry has that
                                                // code.
                                                schedule_visit_list!!.visittype = visittypes.firstOrNull { it.code_Id == Code_Id }?.meaning
                                                // For an update this is the id that was sent, which
                                                // may be "0" if the caller gave an empty id.
                                                schedule_visit_list!!.schl_visitid = schlvisitid
                                                if (scheduleVisitInterface != null) {
                                                    scheduleVisitInterface!!.updateSchedule(
                                                        schedule_visit_list
                                                    )
                                                }
                                                Toasty.success(
                                                    context,
                                                    "Update Schedule Successfully",
                                                    R.drawable.success
                                                ).show()
                                                dismiss()
                                                return
                                            }
                                        }
                                        // Add path: a new row whose id comes from master_schl_id
                                        // in the save reply.
                                        sr_schedule_visit_list = SR_Schedule_Visit_List()
                                        sr_schedule_visit_list!!.contact_person =
                                            person_name
                                        sr_schedule_visit_list!!.contact_phone =
                                            contact_phone
                                        sr_schedule_visit_list!!.schl_dissc_summary = sr_summary
                                        sr_schedule_visit_list!!.scheduledate =
                                            scheduledate
                                        sr_schedule_visit_list!!.schedule_time =
                                            scheduletime
                                        sr_schedule_visit_list!!.schl_srdetails = ""
                                        sr_schedule_visit_list!!.visittype = visittypes.firstOrNull { it.code_Id == Code_Id }?.meaning
                                        sr_schedule_visit_list!!.schl_visitid = saveResponse.master!!.master_schl_id
                                        if (scheduleVisitInterface != null) {
                                            scheduleVisitInterface!!.addSchedule(sr_schedule_visit_list)
                                        }
                                        Toasty.success(
                                            context,
                                            "Add Schedule Successfully",
                                            R.drawable.success
                                        ).show()
                                        dismiss()
                                    } else {
                                        // Shown when the status is present but is not exactly
                                        // "success"; the dialog stays open so the user can retry.
                                        Toasty.error(context, "Try Again", R.drawable.remove).show()
                                    }
                                }
                            } else {
                                dialog!!.dismiss()
                                Toasty.error(context, response.message().toString()).show()
                            }
                        } catch (e: Exception) {
                            // Any exception thrown while handling the reply, such as a null
                            // master, ends here with its message as a toast.
                            Toasty.error(context, e.message.toString()).show()
                        }
                    }

                    // Network or parsing failure: the progress dialog is closed and the error
                    // message shown, leaving the form as it was.
                    override fun onFailure(call: Call<ScheduleVisitResponse>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        dialog!!.dismiss()
                        Toasty.error(context, t.message.toString()).show()
                    }
                })
        }
    }

    /**
     * Copies every field and spinner choice into the class fields that sendScheduleVisitData
     * reads, so it must run right before each send. It rejects nothing and returns true on every
     * path.
     */
    private fun validate(): Boolean {
        // Trimming with it <= ' ' drops spaces and control characters at both ends, e.g. "  Ann\t"
        // becomes "Ann".
        person_name = findViewById<EditText>(R.id.contact_person_EditText).text.toString().trim { it <= ' ' }
        contact_phone = findViewById<EditText>(R.id.contact_number_EditText).text.toString().trim { it <= ' ' }
        scheduledate = findViewById<EditText>(R.id.date_EditText).text.toString().trim { it <= ' ' }
        scheduletime = findViewById<EditText>(R.id.time_EditText).text.toString().trim { it <= ' ' }
        addressline_one = findViewById<EditText>(R.id.address_line1_EditText).text.toString().trim { it <= ' ' }
        addressline_two = findViewById<EditText>(R.id.address_line2_EditText).text.toString().trim { it <= ' ' }
        city = findViewById<EditText>(R.id.city_EditText).text.toString().trim { it <= ' ' }
        pin = findViewById<EditText>(R.id.pin_EditText).text.toString().trim { it <= ' ' }
        fax = findViewById<EditText>(R.id.fax_EditText).text.toString().trim { it <= ' ' }
        sr_summary = findViewById<EditText>(R.id.disc_summary_EditText).text.toString().trim { it <= ' ' }
        sr_details = findViewById<EditText>(R.id.sr_details_EditText).text.toString().trim { it <= ' ' }
        // A spinner at position 0 (the placeholder) leaves the earlier value in place, such as the
        // code loaded in edit mode; any higher position reads the entry at that index, since the
        // placeholder sits at index 0.
        val visitType = findViewById<MaterialSpinner>(R.id.visit_type_Spinner).selectedItemPosition
        if (visitType > 0) {
            Code_Id = visittypes[findViewById<MaterialSpinner>(R.id.visit_type_Spinner).selectedItemPosition].code_Id
        }
        val country = findViewById<MaterialSpinner>(R.id.country_Spinner).selectedItemPosition
        if (country > 0) {
            CountryID = country_master[findViewById<MaterialSpinner>(R.id.country_Spinner).selectedItemPosition].countryID
        }
        val state = findViewById<MaterialSpinner>(R.id.state_Spinner).selectedItemPosition
        if (state > 0) {
            StateID = state_master[findViewById<MaterialSpinner>(R.id.state_Spinner).selectedItemPosition].stateID
        }
        return true
    }

    /**
     * Fetches the states of the country at countrypos and refills the state spinner's list in
     * place. If StateID is set, from the loaded record or an earlier pick, it then selects the row
     * with that id.
     */
    private fun getStateByCountry(countrypos: Int, state_master: MutableList<ScheduleStateMaster>) {
        // The index matches the spinner position because country_master has its placeholder at
        // index 0; the caller passes only positions above 0.
        val getcountry = country_master[countrypos]
        if (NetworkStatus.isNetworkAvailable(context)) {
            val dialog = ShowProgressDialog.showProgressDialog(mContext!!)
            // The progress dialog is a local here, so it is not the one held in the dialog field.
            RetrofitManager.getApiInterface(context)
                .getStateByCountry(getcountry.countryID, "1")
                .enqueue(object : Callback<StateByCountry> {
                    override fun onResponse(
                        call: Call<StateByCountry>,
                        response: Response<StateByCountry>
                    ) {
                        val stateResponse: StateByCountry? = response.body()
                        if (stateResponse != null) {
                            dialog!!.dismiss()
                            // The list is cleared in place, not replaced, because stateAdapter was
                            // built over this same list object and would not see a new one. The
                            // placeholder is put back first so fetched states start at index 1.
                            // This is done with the reply, so the list never holds fewer rows than
                            // the spinner knows of, and a repeated reply replaces, not adds.
                            state_master.clear()
                            val placeholder = ScheduleStateMaster()
                            placeholder.stateID = "0"
                            placeholder.stateName = "Select State"
                            state_master.add(0, placeholder)
                            val states = stateResponse.state_master
                            // When the reply's list is empty, nothing more is added and the list
                            // holds only the placeholder.
                            if (states!!.size > 0) {
                                // With a stored state id, the placeholder is selected first and
                                // then replaced by the row whose id matches exactly. For example,
                                // with StateID "7" and the placeholder plus states with ids "5"
                                // and "7", index 2 is selected. If the new country has no state
                                // "7", the selection stays on the placeholder.
                                if (StateID != null && StateID!!.length > 0) {
                                    if (StateID != null && StateID!!.trim { it <= ' ' }.length > 0) {
                                        state_master.addAll(states)
                                        stateAdapter.notifyDataSetChanged()
                                        findViewById<MaterialSpinner>(R.id.state_Spinner).setSelection(
                                            0
                                        )
                                        try {
                                            for (j in state_master.indices) {
                                                if (state_master[j].stateID != null && state_master[j].stateID.equals(
                                                        StateID,
                                                        ignoreCase = false
                                                    )
                                                ) {
                                                    findViewById<MaterialSpinner>(R.id.state_Spinner)!!.setSelection(
                                                        j
                                                    )
                                                    break
                                                }
                                            }
                                        } catch (f: Exception) {
                                            Timber.e("TAG", f.toString())
                                        }
                                    }
                                    // Returns so the plain fill below does not add the states a
                                    // second time.
                                    return
                                }
                                // No stored state id: show the fetched states and leave the
                                // placeholder selected.
                                state_master.addAll(states)
                                stateAdapter.notifyDataSetChanged()
                                findViewById<MaterialSpinner>(R.id.state_Spinner).setSelection(0)
                            }
                        } else {
                            dialog!!.dismiss()
                        }
                    }

                    // On failure the list keeps whatever states it held from before.
                    override fun onFailure(call: Call<StateByCountry>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        Toasty.error(context, t.message.toString()).show()
                        dialog!!.dismiss()
                    }
                })
        }
    }

    /**
     * Builds the date picker opened by clickdate_EditText, which starts on today's date, and makes
     * a tap on the time field open a 12-hour time picker.
     */
    private fun setDateTimeFields() {
        val newCalendar = Calendar.getInstance()
        date_EditTextPickerDialog =
            DatePickerDialog(context, { view, year, monthOfYear, dayOfMonth ->
                val newDate = Calendar.getInstance()
                // Sets year, month and day through Calendar's three-argument set; the month is
                // 0-based as the picker gives it, and the result is formatted with sdf.
                newDate[year, monthOfYear] = dayOfMonth
                findViewById<EditText>(R.id.date_EditText).setText(
                    sdf!!.format(
                        newDate.time
                    )
                )
            }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])
        // Replaces the picker's negative button with "Clear", which empties the date field instead
        // of just cancelling.
        date_EditTextPickerDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Clear",
            DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                    findViewById<EditText>(R.id.date_EditText).setText("")
                }
            })

        findViewById<EditText>(R.id.time_EditText)!!.setOnClickListener(View.OnClickListener {
            val timeSetListener = TimePickerDialog.OnTimeSetListener { _, selectedHour, selectedMinute ->
                updateTime(selectedHour, selectedMinute, findViewById<EditText>(R.id.time_EditText)!!)
            }
            // A new picker is made for each tap, always starting at the hour and minute captured
            // in initComponent; false asks for 12-hour display.
            TimePickerDialog(context, timeSetListener, hour, minute, false).show()
        })
    }

    /**
     * Formats a 24-hour time as 12-hour text with AM/PM. For example, (14, 5) gives "2:05 PM", (0,
     * 30) gives "12:30 AM" and (12, 0) gives "12:00 PM". Only minutes are zero-padded, so the hour
     * has no leading zero.
     */
    internal fun updateTime(hours: Int, mins: Int, time_view: EditText) {
        var hours = hours
        var timeSet = ""
        // Hours 13 to 23 become 1 to 11 PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM.
        if (hours > 12) {
            hours -= 12
            timeSet = "PM"
        } else if (hours == 0) {
            hours += 12
            timeSet = "AM"
        } else if (hours == 12) timeSet = "PM" else timeSet = "AM"
        val minutes = if (mins < 10) "0$mins" else mins.toString()

        // Append in a StringBuilder
        val aTime = StringBuilder().append(hours).append(':')
            .append(minutes).append(" ").append(timeSet).toString()
        time_view.setText(aTime)
    }

    /**
     * Bound through ButterKnifeLite in initComponent. It force-unwraps the picker that
     * setDateTimeFields builds, so it must not be reached before that.
     */
    @OnClick(R.id.date_EditText)
    fun clickdate_EditText() {
        date_EditTextPickerDialog!!.show()
    }

    /**
     * Loads the saved visit and the three pick lists for this request and visit id. It does
     * nothing when offline, and then the spinners never get adapters.
     */
    private fun getScheduleApiCall() {
        if (NetworkStatus.isNetworkAvailable(context)) {
            dialog = ShowProgressDialog.showProgressDialog(mContext!!)
            RetrofitManager.getApiInterface(context).getScheduleVisitData(
                get_login!!.apikey,
                get_login!!.userid,
                get_login!!.corporate_id,
                servicereq_id,
                schlvisitid
            )
                .enqueue(object : Callback<ScheduleVisitModel> {
                    override fun onResponse(
                        call: Call<ScheduleVisitModel>,
                        response: Response<ScheduleVisitModel>
                    ) {
                        try {
                            val visitData: ScheduleVisitModel? = response.body()
                            if (visitData != null) {
                                dialog!!.dismiss()
                                // The stored country and state ids are set before the spinners are
                                // built, so the country selection made next triggers
                                // getStateByCountry with StateID already known.
                                scheduleMaster = visitData.master
                                CountryID = scheduleMaster!!.country_id
                                StateID = scheduleMaster!!.state_id
                                // The reply's lists become the class lists, so the adapters built
                                // next and the later index lookups share these same list objects.
                                country_master = visitData.country_master!!
                                state_master = visitData.state_master!!
                                visittypes = visitData.visittypes!!
                                // setSpinner must run first: it adds the placeholders that shift
                                // every index by one and creates the adapters that setEditModeData
                                // selects into.
                                setSpinner()
                                setEditModeData()
                            } else {
                                dialog!!.dismiss()
                                Toasty.error(context, response.message().toString()).show()
                            }
                        } catch (e: Exception) {
                            Toasty.error(context, e.message.toString()).show()
                        }
                    }

                    override fun onFailure(call: Call<ScheduleVisitModel>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        dialog!!.dismiss()
                        Toasty.error(context, t.message.toString()).show()
                    }
                })
        }
    }

    /**
     * Fills the form from the loaded record and selects the country and visit type whose ids match
     * exactly. Selecting the country fires the listener that loads its states and selects StateID.
     */
    private fun setEditModeData() {
        // Indices found here include the placeholder, so the first real country is selected as
        // index 1.
        if (country_master != null && CountryID != null && CountryID!!.trim { it <= ' ' }.length > 0) {
            try {
                for (i in country_master.indices) {
                    if (country_master[i].countryID != null && country_master[i].countryID.equals(
                            CountryID,
                            ignoreCase = false
                        )
                    ) {
                        findViewById<MaterialSpinner>(R.id.country_Spinner)!!.setSelection(
                            i
                        )
                        break
                    }
                }
            } catch (f: Exception) {
                Timber.e("TAG", f.toString())
            }
        }
        // Also copies the record into the class fields, so a save without edits still has values
        // for any field validate leaves unchanged.
        person_name = scheduleMaster!!.person_name
        contact_phone = scheduleMaster!!.contact_phone
        addressline_one = scheduleMaster!!.addressline_one
        addressline_two = scheduleMaster!!.addressline_two
        city = scheduleMaster!!.city
        pin = scheduleMaster!!.pin
        fax = scheduleMaster!!.fax
        sr_summary = scheduleMaster!!.sr_summary
        sr_details = scheduleMaster!!.sr_details
        Code_Id = scheduleMaster!!.visit_type
        scheduledate = scheduleMaster!!.scheduletime
        scheduletime = scheduleMaster!!.scheduletime
        findViewById<EditText>(R.id.contact_person_EditText).setText(
            if (person_name != null) person_name else ""
        )
        findViewById<EditText>(R.id.address_line1_EditText).setText(
            if (addressline_one != null) addressline_one else ""
        )
        findViewById<EditText>(R.id.address_line2_EditText).setText(
            if (addressline_two != null) addressline_two else ""
        )
        findViewById<EditText>(R.id.contact_number_EditText).setText(
            if (contact_phone != null) contact_phone else ""
        )
        findViewById<EditText>(R.id.city_EditText).setText(
            if (city != null) city else ""
        )
        findViewById<EditText>(R.id.pin_EditText).setText(
            if (pin != null) pin else ""
        )
        findViewById<EditText>(R.id.fax_EditText).setText(
            if (fax != null) fax else ""
        )
        findViewById<EditText>(R.id.disc_summary_EditText).setText(
            if (sr_summary != null) sr_summary else ""
        )
        findViewById<EditText>(R.id.sr_details_EditText).setText(
            if (sr_details != null) sr_details else ""
        )
        // The date field is filled only when CurrentDateTime.checkDate accepts the stored date,
        // and with the text from ConvertToDate; otherwise it is blank.
        scheduledate = scheduleMaster!!.scheduledate
        if (CurrentDateTime.checkDate(scheduledate)) {
            findViewById<EditText>(R.id.date_EditText).setText(
                CurrentDateTime.ConvertToDate(
                    scheduledate
                )
            )
        } else {
            findViewById<EditText>(R.id.date_EditText).setText("")
        }
        findViewById<EditText>(R.id.time_EditText).setText(
            CurrentDateTime.convertToTime(
                scheduleMaster!!.scheduletime
            )
        )
        // Code_Id is matched against the loaded codes, and a hit selects that visit type; with no
        // match the spinner keeps its placeholder.
        if (visittypes != null && Code_Id != null && Code_Id!!.trim { it <= ' ' }.length > 0) {
            try {
                for (i in visittypes.indices) {
                    if (visittypes[i].code_Id != null && visittypes[i].code_Id.equals(
                            Code_Id,
                            ignoreCase = false
                        )
                    ) {
                        findViewById<MaterialSpinner>(R.id.visit_type_Spinner)!!.setSelection(
                            i
                        )
                        break
                    }
                }
            } catch (f: Exception) {
                Timber.e("TAG", f.toString())
            }
        }
    }

    /**
     * Inserts a placeholder at index 0 of each list and builds an adapter over that same list
     * object, so later in-place changes, as in getStateByCountry, show after notifyDataSetChanged.
     * Each adapter draws the selected row in its drop-down in white on spinner_color.
     */
    private fun setSpinner() {

        //set up Country data
        run {
            val country = ScheduleCountryMaster()
            country.countryID = "0"
            country.country = "Select Country"
            // Calling this twice on the same lists would add a second placeholder and shift every
            // index; it runs once per load reply.
            country_master.add(0, country)
            if (country_master != null) {
                countryAdapter = object : ArrayAdapter<ScheduleCountryMaster>(
                    context,
                    R.layout.spinner_view,
                    country_master
                ) {
                    // The row whose position equals the spinner's current selection is drawn with
                    // white text on the spinner_color background; the cast assumes drpdown_item's
                    // root is a TextView.
                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val view = super.getDropDownView(position, convertView, parent)
                        if (findViewById<MaterialSpinner>(R.id.country_Spinner).selectedItemPosition == position) {
                            // Set the item text color
                            (view as TextView).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.white
                                )
                            )
                            view.setBackgroundResource(R.color.spinner_color)
                        }
                        return view
                    }
                }
                // drpdown_item is used for open drop-down rows, and spinner_view for the closed
                // spinner.
                countryAdapter.setDropDownViewResource(R.layout.drpdown_item)
                findViewById<MaterialSpinner>(R.id.country_Spinner).adapter = countryAdapter
            }
        }

        //set up State data
        run {
            // Same setup for states; stateAdapter must exist before getStateByCountry runs,
            // because that method notifies it.
            val state = ScheduleStateMaster()
            state.stateID = "0"
            state.stateName = "Select State"
            state_master.add(0, state)
            if (state_master != null) {
                stateAdapter = object : ArrayAdapter<ScheduleStateMaster>(
                    context,
                    R.layout.spinner_view,
                    state_master
                ) {
                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val view = super.getDropDownView(position, convertView, parent)
                        if (findViewById<MaterialSpinner>(R.id.state_Spinner).selectedItemPosition == position) {
                            // Set the item text color
                            (view as TextView).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.white
                                )
                            )
                            view.setBackgroundResource(R.color.spinner_color)
                        }
                        return view
                    }
                }
                stateAdapter.setDropDownViewResource(R.layout.drpdown_item)
                findViewById<MaterialSpinner>(R.id.state_Spinner).adapter = stateAdapter
            }
        }

        //set up Visit data
        run {
            // Same setup for visit types; validate and setEditModeData index this list with
            // spinner positions that include this placeholder.
            val visitType = ScheduleVisitTypeMaster()
            visitType.code_Id = "0"
            visitType.meaning = "Select Visit Type"
            visittypes.add(0, visitType)
            if (visittypes != null) {
                visitTypeAdapter = object : ArrayAdapter<ScheduleVisitTypeMaster>(
                    context,
                    R.layout.spinner_view,
                    visittypes
                ) {
                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val view = super.getDropDownView(position, convertView, parent)
                        if (findViewById<MaterialSpinner>(R.id.visit_type_Spinner).selectedItemPosition == position) {
                            // Set the item text color
                            (view as TextView).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.white
                                )
                            )
                            view.setBackgroundResource(R.color.spinner_color)
                        }
                        return view
                    }
                }
                visitTypeAdapter.setDropDownViewResource(R.layout.drpdown_item)
                findViewById<MaterialSpinner>(R.id.visit_type_Spinner).adapter = visitTypeAdapter
            }
        }
    }

    /**
     * Sets the listener that gets the saved row; without it a save still succeeds but nothing is
     * reported.
     */
    fun callScheduleInterface(scheduleVisitInterface: ScheduleVisitInterface) {
        this.scheduleVisitInterface = scheduleVisitInterface
    }

    /**
     * Runs after every property initializer above, as it is declared last, so initComponent finds
     * all fields set.
     */
    init {
        // Must precede initComponent, because the load call it starts force-unwraps mContext for
        // the progress dialog.
        mContext = context
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Window features must be requested before content is added, so this comes before
        // initComponent's setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Starts layout, binding and the load request as the dialog is constructed, before show is
        // called.
        initComponent()
    }
}

/*
 * Shows one service request for editing and saves the changes. On creation it reads the request
 * id, request number and an optional schedule id from the intent, then fetches the request through
 * Retrofit. The response fills the form fields, the service type, severity and assignee spinners,
 * and five expandable lists. Schedule visits and follow-ups change through dialog callbacks, and
 * field visits through an EventBus FieldVisitEvent. The shared state is the set of lists behind
 * the adapters, item_position (the row an update replaces) and master, which stays null until the
 * details arrive. Saving from the menu first runs validate, which copies the form into private
 * fields, then posts them with a JSON assignee list and closes the screen on success.
 */
package com.obnedor.srms.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.google.android.material.snackbar.Snackbar
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.adapters.SRFieldVisitAdapter
import com.obnedor.srms.adapters.SRFollowupAdapter
import com.obnedor.srms.adapters.SRHistoryAdapter
import com.obnedor.srms.adapters.SRScheduleVisitAdapter
import com.obnedor.srms.adapters.SRUnderWarrantySparesAdapter
import com.obnedor.srms.listeners.FieldVisitEvent
import com.obnedor.srms.listeners.SRFollowupInterface
import com.obnedor.srms.listeners.ScheduleVisitInterface
import com.obnedor.srms.models.create_edit_sr.CreateEditSRRequestModel
import com.obnedor.srms.models.create_edit_sr.SRDetailsMaster
import com.obnedor.srms.models.create_edit_sr.SR_CustomerList
import com.obnedor.srms.models.create_edit_sr.SR_Field_Visit_List
import com.obnedor.srms.models.create_edit_sr.SR_Followup_List
import com.obnedor.srms.models.create_edit_sr.SR_History_List
import com.obnedor.srms.models.create_edit_sr.SR_ItemList
import com.obnedor.srms.models.create_edit_sr.SR_Schedule_Visit_List
import com.obnedor.srms.models.create_edit_sr.SR_ServiceAssigned
import com.obnedor.srms.models.create_edit_sr.SR_Status_Lookup
import com.obnedor.srms.models.create_edit_sr.SR_Under_Warranty_Spares_List
import com.obnedor.srms.models.create_edit_sr.SR_WarrantyType_Lookup
import com.obnedor.srms.models.create_edit_sr.SaveSRDetailsResponse
import com.obnedor.srms.popup.AddSRFollowupDialog
import com.obnedor.srms.popup.AddScheduleVisitDialog
import com.obnedor.srms.popup.CreateServiceInstallationDialog
import com.obnedor.utillies.AutoExpand
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.EngineerMultiSpinner
import com.obnedor.utillies.ExpandCallapes
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.edit_service_request_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Takes the callbacks from AddScheduleVisitDialog and AddSRFollowupDialog through the two
 * interfaces, and registers itself with the dialogs before showing them.
 */
class EditServiceRequestDetails : AppCompatActivity(), ScheduleVisitInterface, SRFollowupInterface {

    /**
     * Every engineer in the response's service_assigned section, with checked equal to "1" for
     * those currently assigned. It backs the assignee spinner, so row i here matches flag i in
     * that spinner's BooleanArray.
     */
    var sr_serviceAssigned: MutableList<SR_ServiceAssigned> = mutableListOf()
    /**
     * Engineers to send as assignees. setSpinner seeds it from the checked rows, and
     * onSelectedListener rebuilds it on each spinner selection. sendAssignTo reads only userid
     * from each entry.
     */
    private var selected_sr_serviceAssigned: MutableList<SR_ServiceAssigned> = mutableListOf()

    /**
     * The lists behind the field visit, under-warranty spares and follow-up adapters.
     * getSRDetailsApi fills them once, and callbacks later append to them or replace rows.
     */
    var srFieldVisitArray: MutableList<SR_Field_Visit_List> = mutableListOf()
    var srSparesWarrantyArray: MutableList<SR_Under_Warranty_Spares_List> = mutableListOf()
    var srFollowupArray: MutableList<SR_Followup_List> = mutableListOf()

    /**
     * Lookup sections of the details response (customers, statuses, items, warranty types),
     * appended once when the response arrives.
     */
    var sr_customerList: MutableList<SR_CustomerList> = mutableListOf()
    var sr_status_lookups: MutableList<SR_Status_Lookup> = mutableListOf()
    var srItemLists: MutableList<SR_ItemList> = mutableListOf()
    var srWarrantyTypeLookups: MutableList<SR_WarrantyType_Lookup> = mutableListOf()
    /**
     * History and schedule visit rows from the details response. The schedule visit list also
     * receives rows from addSchedule and updateSchedule.
     */
    var srHistoryArray: MutableList<SR_History_List> = mutableListOf()
    var srScheduleVisitArray: MutableList<SR_Schedule_Visit_List> = mutableListOf()

    /**
     * Index of the last opened field visit or schedule visit row. The field visit row click, the
     * schedule visit row click and the intent match in getSRDetailsApi all set it. updateSchedule
     * and the "update" branch of onSuccess overwrite the entry at this index, so it must still
     * point at the row that was opened.
     */
    private var item_position: Int = 0
    /**
     * Index 0 is a prompt. Every reader takes a value only when the selection is above 0, so
     * leaving the spinner on the prompt keeps the previous service_type. For example, position 2
     * yields "Installation".
     */
    private val serviceTypeArray = arrayOf("Select Service Type", "Service", "Installation")
    /**
     * Same layout as serviceTypeArray: position 0 is the prompt and 1 to 3 are the severities.
     * setEditModeData matches the server value against these strings ignoring case.
     */
    private val severityTypeArray = arrayOf("Select Severity Type", "High", "Medium", "Low")

    /**
     * Login read in initComponents. It supplies the apikey, userid, corporate_id and date_format
     * used for both API calls and for the date picker's format. It is dereferenced with !!, so a
     * missing login throws.
     */
    private var get_login: ObjLogin? = null

    /**
     * serviceRequestId and serviceRequestNo come from the intent extras. The id is sent with both
     * API calls and passed to every dialog and field visit screen, and the number fills the
     * request number field.
     */
    private var serviceRequestId: String? = null
    private var serviceRequestNo: String? = null
    /**
     * When this matches a loaded schedule visit's schl_visitid, that visit's dialog opens as soon
     * as the details arrive.
     */
    private var schedule_id: String? = null

    /**
     * Null until the details response arrives. The installation address click, setEditModeData and
     * validate all do nothing while it is null.
     */
    private var master: SRDetailsMaster? = null

    /**
     * Only assignToArrayAdapter is assigned, in setSpinner, and only when at least one engineer
     * came back. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var customerAdapter: ArrayAdapter<SR_CustomerList>
    lateinit var assignToArrayAdapter: ArrayAdapter<SR_ServiceAssigned>
    lateinit var warrantyAdapter: ArrayAdapter<SR_WarrantyType_Lookup>
    lateinit var itemServiceAdapter: ArrayAdapter<SR_ItemList>

    /**
     * Created in setAdapters, which runs twice: once over the empty lists in initComponents and
     * again after the response fills them.
     */
    lateinit var srScheduleVisitAdapter: SRScheduleVisitAdapter
    lateinit var warrantySparesAdapter: SRUnderWarrantySparesAdapter
    lateinit var srFollowupAdapter: SRFollowupAdapter
    lateinit var srHistoryAdapter: SRHistoryAdapter
    lateinit var srFieldVisitAdapter: SRFieldVisitAdapter

    /**
     * The most recently created schedule visit dialog, whether it was opened from a row, the add
     * button or the intent match.
     */
    var addScheduleVisitDialog: AddScheduleVisitDialog? = null
    var serviceInstallationDialog: CreateServiceInstallationDialog? = null

    /**
     * Set to this in initComponents. Network checks, progress dialogs, Retrofit and dialog
     * construction all use it.
     */
    lateinit var mcontext: Context
    lateinit var add_fieldVisit_Button: ImageView
    lateinit var iv_field_visit: ImageView

    /**
     * setContentView must run first, because ButterKnifeLite.bind and the synthetic view
     * properties both need the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_service_request_details)
        ButterKnifeLite.bind(this)
        initComponents()
        setLableTextColor()
    }

    /**
     * Sets up the toolbar, reads the login and intent extras, registers with EventBus and builds
     * the date format. It then binds the empty lists, starts the asynchronous details fetch,
     * creates the date picker and attaches the click listeners. Because the fetch is asynchronous,
     * the listeners are in place before any data arrives.
     */
    private fun initComponents() {

        // The AMC fields start hidden. setEditModeData shows them only when under_amc is "Yes".
        amcTypeET.visibility = View.GONE
        amc_startDate_EditText.visibility = View.GONE
        amc_expireDate_EditText.visibility = View.GONE
        add_fieldVisit_Button = findViewById(R.id.add_fieldVisit_Button)
        iv_field_visit = findViewById<ImageView>(R.id.iv_field_visit)

        mcontext = this
        supportActionBar?.show()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Tapping the navigation icon finishes the screen, the same action as the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.ic_back)

        val tollbarTitle = toolbar.findViewById<TextView>(R.id.tollbarTitle)
        tollbarTitle.text = "Edit Service Request"
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener { finish() }

        // The !! throws a NullPointerException if PrefLogin.getInstance returns null.
        get_login = PrefLogin.getInstance(mcontext)!!.login

        val bundle: Bundle? = intent.extras
        // Without extras, all three ids stay null. serviceRequestId is then sent as null, and the
        // !! on it in the dialog constructors would throw.
        bundle?.let {
            serviceRequestId = bundle.getString("serviceReqId")
            serviceRequestNo = bundle.getString("serviceReqNo")
            schedule_id = bundle.getString("schedule_id")
        }

        // Registration, until onDestroy, makes onSuccess receive the FieldVisitEvent posted when
        // AddFieldVisitActivity saves.
        EventBus.getDefault().register(this)
        // Uses the user's date format from the login with Locale.US. The date picker callback
        // formats its chosen date with it, so sr_date_EditText shows dates in the user's format.
        sdf = SimpleDateFormat(get_login!!.date_format, Locale.US)
        val calendar = Calendar.getInstance()
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)

        // Binds adapters over the still-empty lists so every list view has an adapter before the
        // response. getSRDetailsApi calls setAdapters again once the lists are filled.
        setAdapters()
        getSRDetailsApi()
        setDateDialog()
        registeredEvents()

    }

    /**
     * Attaches the click handlers. Field visit rows and the field visit add button open
     * AddFieldVisitActivity. Schedule visit rows, follow-up rows and their add buttons open
     * dialogs. The installation address opens CreateServiceInstallationDialog with master.
     */
    private fun registeredEvents() {

        // Does nothing until master has loaded, so tapping before the response arrives is ignored.
        service_insallation_address.setOnClickListener {
            if (master != null) {
                serviceInstallationDialog = CreateServiceInstallationDialog(this, master!!)
                serviceInstallationDialog!!.show()
            }

        }

        // Stores the row position for the later "update" FieldVisitEvent, then opens the visit by
        // its id. Rows whose id is null or blank are ignored.
        sr_field_visit_listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            item_position = position
            val field_visit_list = srFieldVisitArray[position]
            if (field_visit_list != null && field_visit_list.id != null && field_visit_list.id!!.trim { it <= ' ' }.isNotEmpty()) {
                val visit_id = field_visit_list.id
                // Refreshes service_type only when a real type is chosen. Otherwise the value from
                // master or an earlier pick is sent.
                if (serviceSpinner.selectedItemPosition > 0) {
                    service_type = serviceTypeArray[serviceSpinner.selectedItemPosition]
                }
                val bundle = Bundle()
                bundle.putString("field_visit_id", visit_id)
                bundle.putString("service_request_id", serviceRequestId)
                bundle.putString("service_request_no", serviceRequestNo)
                bundle.putString("service_type", service_type)
                startActivity(Intent(this, AddFieldVisitActivity::class.java).putExtras(bundle))
            }
        }

        // Opens the schedule visit dialog for the row's schl_visitid, with this activity as its
        // callback. updateSchedule then replaces the row at item_position.
        sr_schedule_visit_listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            item_position = position
            val sr_schedule_visit_list = srScheduleVisitArray[position]
            if (sr_schedule_visit_list != null && sr_schedule_visit_list.schl_visitid != null && sr_schedule_visit_list.schl_visitid!!.trim { it <= ' ' }.isNotEmpty()) {
                addScheduleVisitDialog = AddScheduleVisitDialog(this, sr_schedule_visit_list, serviceRequestId!!, sr_schedule_visit_list.schl_visitid!!)
                addScheduleVisitDialog!!.callScheduleInterface(this)
                addScheduleVisitDialog!!.show()
            }
        }

        // Opens the follow-up dialog for rows with a non-blank folloupid. item_position is left
        // unchanged here.
        sr_followup_listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val sr_followup_list = srFollowupArray[position]
            if (sr_followup_list != null && sr_followup_list.folloupid != null && sr_followup_list.folloupid!!.trim { it <= ' ' }.isNotEmpty()) {
                val addSRFollowupDialog = AddSRFollowupDialog(this, sr_followup_list, serviceRequestId)
                addSRFollowupDialog.show()
            }
        }


        // Opens an empty schedule visit with id "0". addSchedule receives the result and appends
        // it. serviceRequestId!! throws if the intent had no id.
        add_scheduleVisit_Button.setOnClickListener {
            val sr_schedule_visit_list = SR_Schedule_Visit_List()
            addScheduleVisitDialog = AddScheduleVisitDialog(this, sr_schedule_visit_list, serviceRequestId!!, "0")
            addScheduleVisitDialog!!.callScheduleInterface(this)
            addScheduleVisitDialog!!.show()
        }

        // Opens AddFieldVisitActivity with field_visit_id "0" and the current service type. The
        // new visit comes back through onSuccess with flag "add".
        add_fieldVisit_Button.setOnClickListener {
            if (serviceSpinner.selectedItemPosition > 0) {
                service_type = serviceTypeArray[serviceSpinner.selectedItemPosition]
            }
            val bundle = Bundle()
            bundle.putString("field_visit_id", "0")
            bundle.putString("service_request_id", serviceRequestId)
            bundle.putString("service_request_no", serviceRequestNo)
            bundle.putString("service_type", service_type)
            startActivity(Intent(this, AddFieldVisitActivity::class.java).putExtras(bundle))

        }

        // Opens an empty follow-up dialog with a null row. Setting followupInterface makes its
        // result arrive in addFollowup, which appends it.
        add_followup_Button.setOnClickListener {
            val addSRFollowupDialog = AddSRFollowupDialog(this, null, serviceRequestId)
            addSRFollowupDialog.followupInterface(this)
            addSRFollowupDialog.show()
        }
    }

    /**
     * Built once in setDateDialog, starting at the date when the screen was created, and shown by
     * sr_to_date.
     */
    private var sr_date_PickerDialog: DatePickerDialog? = null
    /**
     * Null until initComponents sets it. The date picker callback dereferences it with !!.
     */
    private var sdf: SimpleDateFormat? = null

    /**
     * The picked date is formatted with sdf into sr_date_EditText. The negative button is
     * relabelled Clear and blanks that field, so validate then reads an empty sr_date.
     */
    private fun setDateDialog() {
        val c = Calendar.getInstance()
        sr_date_PickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val newDate = Calendar.getInstance()
            // The Kotlin indexed assignment calls Calendar.set(year, month, day) and keeps the
            // current time of day. DatePicker and Calendar both count months from 0, so
            // monthOfYear passes through unchanged.
            newDate[year, monthOfYear] = dayOfMonth
            sr_date_EditText!!.setText(sdf!!.format(newDate.time))
        }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])

        sr_date_PickerDialog!!.run {
            setButton(DialogInterface.BUTTON_NEGATIVE, "Clear") { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                    this@EditServiceRequestDetails.sr_date_EditText!!.setText("")
                }
            }
        }
    }

    /**
     * Fetches the request with the apikey, userid, corporate_id and request id. With no network it
     * returns silently, with no progress dialog or message. A non-null body fills master, the
     * form, every list and the spinners, then opens the schedule visit named by the intent. A null
     * body, which Retrofit returns for non-2xx responses, shows response.message().
     */
    private fun getSRDetailsApi() {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val progressDialog = ShowProgressDialog.showProgressDialog(mcontext)
            val service = RetrofitManager.getApiInterface(mcontext)
            val call: Call<CreateEditSRRequestModel> = service.getSRDetails(get_login!!.apikey, get_login!!.userid, get_login!!.corporate_id, serviceRequestId)
            call.enqueue(object : Callback<CreateEditSRRequestModel> {
                override fun onResponse(call: Call<CreateEditSRRequestModel>, response: Response<CreateEditSRRequestModel>) {
                    val sr_request_details = response.body()
                    if (sr_request_details != null) {
                        progressDialog.dismiss()
                        master = sr_request_details.master
                        // master!! throws if the response has no master section. setEditModeData
                        // reads this.master, so the field must be assigned before this call.
                        setEditModeData(master!!)
                        // Each section is dereferenced with !!, so a response missing any of these
                        // lists throws inside the callback after the progress dialog has been
                        // dismissed.
                        srHistoryArray.addAll(sr_request_details.history!!)
                        sr_serviceAssigned.addAll(sr_request_details.service_assigned!!)
                        srFieldVisitArray.addAll(sr_request_details.field_visit_list!!)
                        srScheduleVisitArray.addAll(sr_request_details.schedule_visit_list!!)
                        srSparesWarrantyArray.addAll(sr_request_details.under_warranty_spares!!)
                        srFollowupArray.addAll(sr_request_details.follow_up!!)
                        val lookup = sr_request_details.lookup!!
                        sr_customerList.addAll(lookup.customer!!)
                        sr_status_lookups.addAll(lookup.sr_status!!)
                        srItemLists.addAll(lookup.itemlist!!)
                        srWarrantyTypeLookups.addAll(lookup.warranty_type!!)
                        // Spinners are set up before the list adapters are rebuilt. setSpinner
                        // also seeds the selected assignees from the checked rows.
                        setSpinner()
                        setAdapters()
                        // Opens the schedule visit passed in the intent, now that the details have
                        // loaded. A null or missing schedule_id never matches.
                        for (sr_schedule_visit_list in srScheduleVisitArray) {
                            // Each match opens its own dialog. If several rows share the id,
                            // item_position ends at the first equal element of the last one, as
                            // found by indexOf.
                            if (sr_schedule_visit_list != null && sr_schedule_visit_list.schl_visitid != null && sr_schedule_visit_list.schl_visitid == schedule_id) {
                                item_position = srScheduleVisitArray.indexOf(sr_schedule_visit_list)
                                addScheduleVisitDialog = AddScheduleVisitDialog(mcontext, sr_schedule_visit_list, serviceRequestId!!, sr_schedule_visit_list.schl_visitid!!)
                                addScheduleVisitDialog!!.callScheduleInterface(this@EditServiceRequestDetails)
                                addScheduleVisitDialog!!.show()
                            }
                        }
                    } else {
                        progressDialog.dismiss()
                        Toasty.error(this@EditServiceRequestDetails, response.message().toString()).show()
                    }
                }

                // Network or conversion errors land here. The progress dialog is dismissed and the
                // error text is shown, leaving the form empty.
                override fun onFailure(call: Call<CreateEditSRRequestModel>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                    progressDialog.dismiss()
                    Toasty.error(this@EditServiceRequestDetails, t.message.toString()).show()
                }
            })
        }
    }

    /**
     * For each of the five lists, creates an adapter over the list field, attaches it and sizes
     * the list view with AutoExpand.setListViewHeight. The height follows the current row count,
     * so every callback that changes a list calls setListViewHeight again.
     */
    private fun setAdapters() {
        srHistoryAdapter = SRHistoryAdapter(this, srHistoryArray)
        sr_history_listView!!.adapter = srHistoryAdapter
        AutoExpand.setListViewHeight(sr_history_listView)
        srHistoryAdapter!!.notifyDataSetChanged()

        srFieldVisitAdapter = SRFieldVisitAdapter(this, srFieldVisitArray)
        sr_field_visit_listView!!.adapter = srFieldVisitAdapter
        AutoExpand.setListViewHeight(sr_field_visit_listView)
        srFieldVisitAdapter!!.notifyDataSetChanged()

        srScheduleVisitAdapter = SRScheduleVisitAdapter(this, srScheduleVisitArray)
        sr_schedule_visit_listView!!.adapter = srScheduleVisitAdapter
        AutoExpand.setListViewHeight(sr_schedule_visit_listView)
        srScheduleVisitAdapter!!.notifyDataSetChanged()

        warrantySparesAdapter = SRUnderWarrantySparesAdapter(this, srSparesWarrantyArray)
        sr_under_warranty_spares_listView.adapter = warrantySparesAdapter
        AutoExpand.setListViewHeight(sr_under_warranty_spares_listView)
        warrantySparesAdapter.notifyDataSetChanged()

        srFollowupAdapter = SRFollowupAdapter(this, srFollowupArray)
        sr_followup_listView.adapter = srFollowupAdapter
        AutoExpand.setListViewHeight(sr_followup_listView)
        srFollowupAdapter.notifyDataSetChanged()

    }

    /**
     * The service and severity spinners get their fixed arrays. The assignee multi-spinner gets an
     * adapter only when at least one engineer exists, and with none it is left without one.
     */
    private fun setSpinner() {
        val serviceTypeAdapter = ArrayAdapter(this, R.layout.spinner_view, serviceTypeArray)
        serviceTypeAdapter.setDropDownViewResource(R.layout.drpdown_item)
        serviceSpinner.adapter = serviceTypeAdapter

        val severityTypeAdapter = ArrayAdapter(this, R.layout.spinner_view, severityTypeArray)
        severityTypeAdapter.setDropDownViewResource(R.layout.drpdown_item)
        severitySpinner.adapter = severityTypeAdapter

        if (sr_serviceAssigned.size > 0) {
            assignToArrayAdapter = ArrayAdapter(this, R.layout.spinner_view, sr_serviceAssigned)
            assignToArrayAdapter.setDropDownViewResource(R.layout.drpdown_item)
            // onSelectedListener receives the BooleanArray each time the engineer selection
            // changes.
            assignToSpinner.setAdapter(assignToArrayAdapter, false, onSelectedListener)
            // Sized from the adapter count, which equals sr_serviceAssigned.size, so indices line
            // up with the list. For example, three engineers with checked "1", "0", "1" give true,
            // false, true.
            val selectedFlags = BooleanArray(assignToArrayAdapter.count)

            // selectedFlags runs parallel to sr_serviceAssigned, one flag per row. Rows with checked == "1"
            // start ticked and are also copied into selected_sr_serviceAssigned, so saving without
            // opening the spinner keeps the existing assignees.
            for (i in sr_serviceAssigned.indices) {
                if ("1" == sr_serviceAssigned[i].checked) {
                    selectedFlags[i] = true
                    val service_assigned_list = SR_ServiceAssigned()
                    service_assigned_list.userid = sr_serviceAssigned[i].userid
                    service_assigned_list.displayname = sr_serviceAssigned[i].displayname
                    service_assigned_list.checked = sr_serviceAssigned[i].checked
                    selected_sr_serviceAssigned.add(service_assigned_list)
                } else {
                    selectedFlags[i] = false
                }
            }
            assignToSpinner.setSelected(selectedFlags)
        }
    }

    /**
     * Sets the R.color.text_label colour on the floating label of every form field and both
     * spinners. It runs once, from onCreate, after initComponents.
     */
    fun setLableTextColor() {
        servicerequest_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        sr_date_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        srStatus_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        customerEdittext.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        itemService_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        description_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        category_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        sub_category_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        lot_serial_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        uom_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        warrantyTypeEditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        warranty_startDate_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        warranty_expireDate_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        amcTypeET.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        amc_startDate_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        amc_expireDate_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        contact_person_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        contact_number_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        email_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        sr_summary_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        sr_details_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))

        serviceSpinner!!.setFloatingLabelColor(ContextCompat.getColor(this, R.color.text_label))
        severitySpinner!!.setFloatingLabelColor(ContextCompat.getColor(this, R.color.text_label))
    }

    /**
     * Copies master into the form, with null strings shown as "". It reads this.master rather than
     * the parameter. The only caller assigns both to the same object, and the method does nothing
     * if the field is still null.
     */
    private fun setEditModeData(master: SRDetailsMaster) {

        if (this.master != null) {
            // The request number comes from the intent extra, not from master.
            servicerequest_EditText.setText(serviceRequestNo)
            sr_summary_EditText.setText(this.master!!.sr_summary ?: "")
            sr_details_EditText.setText(this.master!!.sr_details ?: "")
            contact_person_EditText.setText(this.master!!.contact_person ?: "")
            contact_number_EditText.setText(this.master!!.contact_phone ?: "")
            email_EditText.setText(this.master!!.contact_email ?: "")

            // A null or empty partuom both show as "".
            uom_EditText.setText(if (this.master!!.partuom == null || this.master!!.partuom!!.isEmpty()) "" else this.master!!.partuom)
            warrantyTypeEditText.setText(this.master!!.warranty_type_name ?: "")

            // The switch is on only for "1". Any other value, including null, turns it off.
            if (this.master!!.warranty != null) {
                underWarranty_switchButton.isChecked = this.master!!.warranty == "1"
            } else {
                underWarranty_switchButton.isChecked = false
            }

            // Same "1" rule as warranty, applied to the escalate switch.
            if (this.master!!.ascellate != null) {
                escalate_switchButton.isChecked = this.master!!.ascellate == "1"
            } else {
                escalate_switchButton.isChecked = false
            }

            // Keeps the raw server value. The field shows the converted date only when
            // CurrentDateTime.checkDate accepts it, and is blank otherwise.
            warranty_start_date = this.master!!.warranty_start_date
            if (CurrentDateTime.checkDate(warranty_start_date)) {
                warranty_startDate_EditText.setText(CurrentDateTime.ConvertToDate(warranty_start_date))
            } else {
                warranty_startDate_EditText.setText("")
            }

            warranty_expire_date = this.master!!.warranty_expire_date
            if (CurrentDateTime.checkDate(warranty_expire_date)) {
                warranty_expireDate_EditText.setText(CurrentDateTime.ConvertToDate(warranty_expire_date))
            } else {
                warranty_expireDate_EditText.setText("")
            }

            amcTypeET.setText(this.master!!.amc_name ?: "")

            // The AMC dates skip checkDate: only null gives "", and any other value goes straight
            // to ConvertToDate.
            amc_startDate_EditText.setText(if (this.master!!.amc_startdate == null) "" else CurrentDateTime.ConvertToDate(this.master!!.amc_startdate))

            amc_expireDate_EditText.setText(if (this.master!!.amc_expdate == null) "" else CurrentDateTime.ConvertToDate(this.master!!.amc_expdate))

            val under_amc = this.master!!.under_amc
            // under_amc equal to "Yes", in any case, turns the switch on, sets the "Yes" label and
            // colour, and shows the three AMC fields. Any other value, including null, turns the
            // switch off and hides them.
            if (under_amc != null && under_amc.equals("Yes", ignoreCase = true)) {
                underAmc_switchButton.isChecked = true
                tv_under_amc.text = "Under AMC Yes"
                tv_under_amc.setTextColor(Color.parseColor("#96ca5d"))

                amcTypeET.visibility = View.VISIBLE
                amc_startDate_EditText.visibility = View.VISIBLE
                amc_expireDate_EditText.visibility = View.VISIBLE
            } else {
                underAmc_switchButton.isChecked = false
                tv_under_amc.text = "Under AMC No"
                tv_under_amc.setTextColor(Color.parseColor("#ed5565"))

                amcTypeET.visibility = View.GONE
                amc_startDate_EditText.visibility = View.GONE
                amc_expireDate_EditText.visibility = View.GONE
            }

            // Keeps the raw server date here. validate later overwrites sr_date with the displayed
            // text, and sendServiceRequesrDetails converts that back with ConvertToDateUS.
            sr_date = this.master!!.sr_date
            if (CurrentDateTime.checkDate(sr_date)) {
                sr_date_EditText.setText(CurrentDateTime.ConvertToDate(sr_date))
            } else {
                sr_date_EditText.setText("")
            }

            srStatus_EditText.setText(this.master!!.srstatus ?: "")
            itemService_EditText.setText(this.master!!.part_name ?: "")
            customerEdittext.setText(this.master!!.customer_name ?: "")
            description_EditText.setText(this.master!!.part_desc ?: "")
            category_EditText.setText(this.master!!.categoryname ?: "")
            sub_category_EditText.setText(this.master!!.subcategoryname ?: "")

            lot_serial_EditText.setText(if (this.master!!.lot_serrial_number == null) "" else this.master!!.lot_serrial_number)

            // Matches the server value against serviceTypeArray ignoring case, so "installation"
            // selects position 2. Without a match the spinner stays put while service_type keeps
            // the server value, which is then sent if the spinner stays on the prompt.
            service_type = this.master!!.service_type
            if (service_type != null && service_type!!.trim { it <= ' ' }.isNotEmpty()) {
                try {
                    for (i in serviceTypeArray.indices) {
                        if (serviceTypeArray[i].equals(service_type, ignoreCase = true)) {
                            serviceSpinner.setSelection(i)
                            break
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("TAG", e.toString())
                }
            }

            // Same matching for severity. For example, "HIGH" selects position 1 ("High").
            severity_name = this.master!!.severity
            if (severity_name != null && severity_name!!.trim { it <= ' ' }.isNotEmpty()) {
                try {
                    for (i in severityTypeArray.indices) {
                        if (severityTypeArray[i].equals(severity_name, ignoreCase = true)) {
                            severitySpinner.setSelection(i)
                            break
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("TAG", e.toString())
                }

            }
        }

    }

    private var hour: Int = 0
    private var minute: Int = 0

    /**
     * Inflates the request menu and forces the save item visible. The !! throws if the menu has no
     * action_save_service_request item.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_create_service_request, menu)
        if (menu != null) {
            val item = menu.findItem(R.id.action_save_service_request)
            item!!.isVisible = true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home finishes the screen. Save shows a Snackbar when offline, and otherwise runs
     * sendToServer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save_service_request -> {
                if (NetworkStatus.isNetworkAvailable(this)) {
                    sendToServer()
                } else {
                    Snackbar.make(editSRRequestRL, "Please connect to working Internet connection", Snackbar.LENGTH_LONG).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * validate returns false only while master is null, so tapping save before the details load
     * does nothing and shows no message.
     */
    private fun sendToServer() {
        if (validate()) {
            sendServiceRequesrDetails()
        }
    }

    /**
     * Builds a flat string map for saveSRDetails, with null fields sent as "". The fields must be
     * fresh from validate. customer_service_id comes straight from master, and assignto is a JSON
     * string.
     */
    private fun sendServiceRequesrDetails() {
        val submit_fields = HashMap<String, String>()
        submit_fields["servicereq_id"] = serviceRequestId.toString()
        submit_fields["corporate_id"] = get_login!!.corporate_id.toString()
        submit_fields["user_id"] = get_login!!.userid.toString()
        submit_fields["apikey"] = get_login!!.apikey!!
        // cust_id is copied from master.customer_id in validate, not taken from the customer field
        // on screen.
        submit_fields["customerid"] = if (cust_id == null) "" else cust_id!!
        submit_fields["customer_service_id"] = if (master!!.customer_service_id == null) "" else master!!.customer_service_id.toString()
        // sr_date holds the displayed text in the user's format. ConvertToDateUS turns it into the
        // format sent to the server.
        submit_fields["sr_date"] = CurrentDateTime.ConvertToDateUS(sr_date).toString()
        submit_fields["contact_person"] = contact_person ?: ""
        submit_fields["contact_phone"] = contact_number ?: ""
        submit_fields["contact_email"] = email ?: ""
        submit_fields["sr_summary"] = sr_summary ?: ""
        submit_fields["sr_details"] = sr_details ?: ""
        submit_fields["severity"] = severity_name ?: ""
        submit_fields["service_type"] = service_type ?: ""
        // escalate is "1" or "0" from the switch, the same encoding setEditModeData reads back
        // from master.ascellate.
        submit_fields["ascellate"] = escalate ?: ""

        // For example, two selected engineers give {"assignto":[{"id":…},{"id":…}]}, with one
        // object per entry of selected_sr_serviceAssigned.
        submit_fields["assignto"] = sendAssignTo()

        // The map is built before this second network check. If the network drops in between, the
        // method returns silently.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val progressDialog = ShowProgressDialog.showProgressDialog(mcontext)
            val service = RetrofitManager.getApiInterface(mcontext)
            val saveSRResponseCall: Call<SaveSRDetailsResponse> = service.saveSRDetails(submit_fields)
            saveSRResponseCall.enqueue(object : Callback<SaveSRDetailsResponse> {
                override fun onResponse(call: Call<SaveSRDetailsResponse>, response: Response<SaveSRDetailsResponse>) {
                    val saveSRDetailsResponse = response.body()
                    if (saveSRDetailsResponse != null) {
                        try {

                            progressDialog.dismiss()
                            // Only status "success" closes the screen. Any other status leaves the
                            // form open for another try.
                            if (saveSRDetailsResponse.status != null && saveSRDetailsResponse.status == "success") {
                                Toasty.success(this@EditServiceRequestDetails, "Update SR Details Successful", R.drawable.success).show()
                                finish()
                            } else {
                                Toasty.error(this@EditServiceRequestDetails, "Try Again...", R.drawable.remove).show()
                            }

                        } catch (e: Exception) {
                            Toasty.error(this@EditServiceRequestDetails, e.message.toString()).show()
                        }
                    } else {
                        progressDialog.dismiss()
                        Toasty.error(this@EditServiceRequestDetails, response.message().toString()).show()
                    }
                }

                override fun onFailure(call: Call<SaveSRDetailsResponse>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                    progressDialog.dismiss()
                    Toasty.error(this@EditServiceRequestDetails, t.message.toString()).show()
                }
            })
        }
    }

    /**
     * Wraps the ids of selected_sr_serviceAssigned in an object under "assignto". An empty
     * selection yields {"assignto":[]}. An entry whose put throws JSONException is skipped, and
     * the others are still sent.
     */
    private fun sendAssignTo(): String {
        val assigntoMasterObj: JSONObject
        val assigntoFieldJson = JSONArray()
        for (service_assigned_list in selected_sr_serviceAssigned) {
            try {
                val childObj = JSONObject()
                childObj.put("id", service_assigned_list.userid)
                assigntoFieldJson.put(childObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        assigntoMasterObj = JSONObject()
        try {
            assigntoMasterObj.put("assignto", assigntoFieldJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return assigntoMasterObj.toString()
    }

    /**
     * Rebuilds the selected assignees from the spinner's flags, mapping flag i to adapter item i.
     * Only userid is copied, which is all sendAssignTo reads. selected!! throws if the spinner
     * reports null.
     */
    private val onSelectedListener: EngineerMultiSpinner.MultiSpinnerListener = object : EngineerMultiSpinner.MultiSpinnerListener {
        override fun onItemsSelected(selected: BooleanArray?) {
            val builder = StringBuilder()
            selected_sr_serviceAssigned.clear()
            for (i in selected!!.indices) {
                if (selected[i]) {
                    val service_assigned_list = SR_ServiceAssigned()
                    builder.append(assignToArrayAdapter.getItem(i)).append(" ")
                    service_assigned_list.userid = assignToArrayAdapter.getItem(i)?.userid
                    selected_sr_serviceAssigned.add(service_assigned_list)
                }
            }
        }
    }

    /**
     * Form values. validate fills them from the views (setEditModeData fills some from master) and
     * sendServiceRequesrDetails reads them. Those not in the submit map are only assigned.
     */
    private var uom: String? = null
    private var category: String? = null
    private var sub_category: String? = null
    private var warranty: String? = null
    private var escalate: String? = null
    private var warranty_start_date: String? = null
    private var warranty_expire_date: String? = null
    private var service_type: String? = null
    private var contact_person: String? = null
    private var contact_number: String? = null
    private var email: String? = null
    private var sr_summary: String? = null
    private var severity_name: String? = null
    private var sr_details: String? = null
    private var warranty_type_id: String? = null
    private var sr_date: String? = null
    private var sr_status: String? = null
    private var item_id: String? = null
    private var description: String? = null
    private var cust_id: String? = null
    private var lot_serial: String? = null

    /**
     * Copies the form into the fields that sendServiceRequesrDetails reads, and returns true once
     * the details have loaded; before that nothing is sent. It must run before the submit map is
     * built, or the map sends values from the last load.
     */
    private fun validate(): Boolean {
        // Reading master only makes sense once the details have loaded, so this is the only case
        // that returns false.
        if (master == null) return false
        sr_date = sr_date_EditText.text.toString().trim { it <= ' ' }
        cust_id = master!!.customer_id
        sr_status = srStatus_EditText.text.toString().trim { it <= ' ' }
        description = description_EditText.text.toString().trim { it <= ' ' }
        category = category_EditText.text.toString().trim { it <= ' ' }
        sub_category = sub_category_EditText.text.toString().trim { it <= ' ' }
        lot_serial = lot_serial_EditText.text.toString().trim { it <= ' ' }
        uom = uom_EditText.text.toString().trim { it <= ' ' }
        // The switches become "1" or "0", matching the encoding master uses for warranty and
        // ascellate.
        warranty = if (underWarranty_switchButton.isChecked) "1" else "0"
        escalate = if (escalate_switchButton.isChecked) "1" else "0"
        warranty_start_date = warranty_startDate_EditText.text.toString().trim { it <= ' ' }
        warranty_expire_date = warranty_expireDate_EditText.text.toString().trim { it <= ' ' }
        // The position-above-0 rule keeps the previous service_type, and below the previous
        // severity_name, when the spinner shows the prompt.
        if (serviceSpinner.selectedItemPosition > 0) {
            service_type = serviceTypeArray[serviceSpinner.selectedItemPosition]
        }
        contact_person = contact_person_EditText.text.toString().trim { it <= ' ' }
        contact_number = contact_number_EditText.text.toString().trim { it <= ' ' }
        email = email_EditText.text.toString().trim { it <= ' ' }
        sr_summary = sr_summary_EditText.text.toString().trim { it <= ' ' }
        sr_details = sr_details_EditText.text.toString().trim { it <= ' ' }
        if (severitySpinner.selectedItemPosition > 0) {
            severity_name = severityTypeArray[severitySpinner.selectedItemPosition]
        }
        return true
    }

    /**
     * Called by AddScheduleVisitDialog after an add. Converts scheduledate with ConvertToDateUS,
     * appends the row, re-sets the adapter and resizes the list so the new row is visible. A null
     * argument throws at the !!.
     */
    override fun addSchedule(sr_schedule_visit_list: SR_Schedule_Visit_List?) {
        sr_schedule_visit_list!!.scheduledate = CurrentDateTime.ConvertToDateUS(sr_schedule_visit_list!!.scheduledate)
        srScheduleVisitArray.add(sr_schedule_visit_list)
        sr_schedule_visit_listView!!.adapter = srScheduleVisitAdapter
        AutoExpand.setListViewHeight(sr_schedule_visit_listView)
        srScheduleVisitAdapter!!.notifyDataSetChanged()
    }

    /**
     * Replaces the row at item_position, set by the row click or by the intent match in
     * getSRDetailsApi. A position outside the list throws IndexOutOfBoundsException.
     */
    override fun updateSchedule(sr_schedule_visit_list: SR_Schedule_Visit_List?) {
        sr_schedule_visit_list!!.scheduledate = CurrentDateTime.ConvertToDateUS(sr_schedule_visit_list!!.scheduledate)
        srScheduleVisitArray[item_position] = sr_schedule_visit_list
        sr_schedule_visit_listView!!.adapter = srScheduleVisitAdapter
        AutoExpand.setListViewHeight(sr_schedule_visit_listView)
        srScheduleVisitAdapter!!.notifyDataSetChanged()
    }

    /**
     * Appends the follow-up from the add dialog and resizes the list. A null argument throws at
     * the !!.
     */
    override fun addFollowup(sr_followup_list: SR_Followup_List?) {
        srFollowupArray.add(sr_followup_list!!)
        sr_followup_listView.adapter = srFollowupAdapter
        AutoExpand.setListViewHeight(sr_followup_listView)
        srFollowupAdapter.notifyDataSetChanged()
    }

    /**
     * ButterKnifeLite binds this to the header text. A shown section collapses and gets a down
     * arrow, and a hidden one expands and gets an up arrow. isShown is also false when any
     * ancestor is hidden.
     */
    @OnClick(R.id.clickFieldVisit_TextView)
    fun clickFieldVisit_TextView() {
        if (sr_field_visit_RL.isShown) {
            ExpandCallapes.collapse(sr_field_visit_RL)
            iv_field_visit.setImageResource(R.drawable.arrow_down_black_24dp)
        } else {
            ExpandCallapes.expand(sr_field_visit_RL)
            iv_field_visit.setImageResource(R.drawable.arrow_up_black_24dp)
        }
    }

    /**
     * Same toggle for the schedule visit section and its arrow.
     */
    @OnClick(R.id.clickScheduleVisit_TextView)
    fun clickScheduleVisit_TextView() {
        if (sr_schedule_visit_RL.isShown) {
            ExpandCallapes.collapse(sr_schedule_visit_RL)
            iv_schedule_visit.setImageResource(R.drawable.arrow_down_black_24dp)
        } else {
            ExpandCallapes.expand(sr_schedule_visit_RL)
            iv_schedule_visit.setImageResource(R.drawable.arrow_up_black_24dp)
        }
    }

    /**
     * Same toggle for the follow-up section and its arrow.
     */
    @OnClick(R.id.clickfollowup_TextView)
    fun clickfollowup_TextView() {
        if (sr_followup_RL.isShown) {
            ExpandCallapes.collapse(sr_followup_RL)
            iv_followup.setImageResource(R.drawable.arrow_down_black_24dp)
        } else {
            ExpandCallapes.expand(sr_followup_RL)
            iv_followup.setImageResource(R.drawable.arrow_up_black_24dp)
        }
    }

    /**
     * Same toggle for the under-warranty spares section and its arrow.
     */
    @OnClick(R.id.clickUnderWarranty_TextView)
    fun clickUnderWarranty_TextView() {
        if (sr_under_warranty_spares_RL.isShown) {
            ExpandCallapes.collapse(sr_under_warranty_spares_RL)
            iv_under_warranty_spare.setImageResource(R.drawable.arrow_down_black_24dp)
        } else {
            ExpandCallapes.expand(sr_under_warranty_spares_RL)
            iv_under_warranty_spare.setImageResource(R.drawable.arrow_up_black_24dp)
        }
    }

    /**
     * Same toggle for the history section and its arrow.
     */
    @OnClick(R.id.clickhistory_TextView)
    fun clickhistory_TextView() {
        if (sr_history_RL.isShown) {
            ExpandCallapes.collapse(sr_history_RL)
            iv_history.setImageResource(R.drawable.arrow_down_black_24dp)
        } else {
            ExpandCallapes.expand(sr_history_RL)
            iv_history.setImageResource(R.drawable.arrow_up_black_24dp)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Pairs with the register call in initComponents. Without it, EventBus would keep a reference
     * to the destroyed activity and keep delivering events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val FIELD_VISIT: Int = 101
    }

    /**
     * Delivered on the main thread. Flag "add" appends the visit, and "update" replaces the row at
     * item_position set by the field visit row click. Any other flag, or a null field_visit_list,
     * is ignored, and a null event throws at the !!.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(event: FieldVisitEvent?) {
        if (event!!.field_visit_list != null) {
            val flag = event.flag.toString()
            if (flag == "add") {
                srFieldVisitArray.add(event.field_visit_list!!)
                sr_field_visit_listView.adapter = srFieldVisitAdapter
                AutoExpand.setListViewHeight(sr_field_visit_listView)
                srFieldVisitAdapter.notifyDataSetChanged()

            } else if (flag == "update") {
                srFieldVisitArray.set(item_position, event.field_visit_list!!)
                sr_field_visit_listView.adapter = srFieldVisitAdapter
                AutoExpand.setListViewHeight(sr_field_visit_listView)
                srFieldVisitAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Shows the picker built in setDateDialog. Its result is written to sr_date_EditText, which
     * validate reads when saving.
     */
    @OnClick(R.id.sr_to_date)
    fun sr_to_date() {
        sr_date_PickerDialog!!.show()
    }

}

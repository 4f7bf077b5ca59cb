/*
 * Screen for creating a new service request: it shows a form, fills its pick lists from the server
 * and posts the finished request. During startup initComponents loads the stored login, sets
 * today's date and the "NEW" status, and requests the lookup data. When that reply arrives,
 * setSpinner builds the spinners over lists that each start with a placeholder row, so a spinner
 * position is also the index into its list. Choosing a customer loads that customer's items, and
 * choosing an item fills the description, warranty, AMC, contact and address data. The save menu
 * runs validate, which copies the form into the fields, and then sendServiceRequesrDetails, which
 * posts them and closes the screen on "success".
 */
package com.obnedor.srms.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import com.obnedor.srms.models.create_edit_sr.CreateEditSRRequestModel
import com.obnedor.srms.models.create_edit_sr.SRDetailsMaster
import com.obnedor.srms.models.create_edit_sr.SRItemServiceList
import com.obnedor.srms.models.create_edit_sr.SR_CustomerList
import com.obnedor.srms.models.create_edit_sr.SR_Item_List
import com.obnedor.srms.models.create_edit_sr.SR_Status_Lookup
import com.obnedor.srms.models.create_edit_sr.SR_WarrantyType_Lookup
import com.obnedor.srms.models.create_edit_sr.SaveSRDetailsResponse
import com.obnedor.srms.popup.CreateServiceInstallationDialog
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.create_service_request_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class CreateServiceRequestDetails : AppCompatActivity() {

    /**
     * These adapters are assigned only in setSpinner, which runs after the lookup reply arrives;
     * getItemServiceListingData uses itemServiceAdapter but can only start from a customer choice,
     * which needs customerAdapter from the same setSpinner call.
     */
    private lateinit var customerAdapter: ArrayAdapter<SR_CustomerList>
    private lateinit var warrantyAdapter: ArrayAdapter<SR_WarrantyType_Lookup>
    private lateinit var itemServiceAdapter: ArrayAdapter<SR_Item_List>

    /**
     * Login record loaded in initComponents; its apikey, userid and corporate_id go with each of
     * the three requests this screen makes, and the non-null assertions on it mean the screen
     * needs a stored login.
     */
    private var get_login: ObjLogin?=null
    private var api_key: String?=null
    private var user_id: String?=null
    private var corporate_id: String?=null
    private var sr_date_PickerDialog: DatePickerDialog? = null
    /**
     * Built in initComponents from the login's date_format; it formats both today's default date
     * and every date chosen in the picker.
     */
    private var sdf: SimpleDateFormat?=null
    private var menu: Menu?=null
    lateinit var mcontext: Context
    private var hour=0
    private var minute=0
    /**
     * Address data of the last chosen item; it stays null until an item is picked, and while it is
     * null a tap on the address text does nothing.
     */
    private var master: SRDetailsMaster?=null

    /**
     * sr_customerList, srWarrantyTypeLookups and srItemLists back the spinners; after setSpinner
     * each has a placeholder at index 0, so spinner position 3 reads list index 3.
     */
    var sr_customerList: MutableList<SR_CustomerList> = ArrayList()
    var sr_status_lookups: MutableList<SR_Status_Lookup> = ArrayList()
    var srWarrantyTypeLookups: MutableList<SR_WarrantyType_Lookup> = ArrayList()
    var srItemLists: MutableList<SR_Item_List> = ArrayList()

    /**
     * Form values that validate copies from the views and sendServiceRequesrDetails reads; each
     * one it sends with a null check goes out as an empty string when null.
     */
    private var sr_date: String? = null
    private var sr_status: String? = null
    private var cust_id: String? = null
    private var customer_service_id: String? = null
    private var item_id: String? = null
    private var description: String? = null
    private var category: String? = null
    private var sub_category: String? = null
    private var lot_serial: String? = null
    private var uom: String? = null
    private var warranty: String? = null
    private var warranty_type_id: String? = null
    private var warranty_start_date: String? = null
    private var warranty_expire_date: String? = null
    private var service_type: String? = null
    private var contact_person: String? = null
    private var contact_number: String? = null
    private var email: String? = null
    private var sr_summary: String? = null
    private var sr_details: String? = null
    private var severity_name: String? = null

    /**
     * Index 0 of each array is the prompt row, and validate only takes positions above 0, so
     * service position 2 gives "Installation" and severity position 3 gives "Low".
     */
    private val serviceTypeArray = arrayOf("Service Type", "Service", "Installation")
    private val severityTypeArray = arrayOf("Severity Type", "High", "Medium", "Low")

    lateinit var serviceInstallationDialog: CreateServiceInstallationDialog
    /**
     * Startup order: views are bound, initComponents starts the lookup request, then labels, the
     * date picker and the listeners are set up; the listeners only fire once the spinners have
     * adapters, which the lookup reply provides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_service_request_details)
        // Binding wires the @OnClick on sr_to_date to the date field.
        ButterKnifeLite.bind(this)
        initComponents()
        setLableTextColor()
        setDateTimeFields()
        registeredEvents()
    }

    /**
     * Gives every floating-label field the same text_label colour.
     */
    fun setLableTextColor(){
        sr_date_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        srStatus_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        description_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        category_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        sub_category_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        lot_serial_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
        uom_EditText.setFloatingLabelTextColor(ContextCompat.getColor(this, R.color.text_label))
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
    }




    private fun registeredEvents() {
        // Position 0 is the "Select Customer" placeholder, so only a real customer starts the item
        // request; choosing position 3 loads items for sr_customerList[3].
        customerSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long) {
                if (position>0){
                    getItemServiceListingData(position)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })


        itemServiceSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long) {
                if (position >0){
                    // The adapter item is the srItemLists entry at this position; each value
                    // copied below is shown as empty text when the item has null there.
                    val iem = parent!!.getItemAtPosition(position) as SR_Item_List
                    description_EditText.setText(if (iem.part_desc==null)"" else iem.part_desc)
                    category_EditText.setText(if (iem.categoryname==null)"" else iem.categoryname)
                    sub_category_EditText.setText(if (iem.subcategoryname==null)"" else iem.subcategoryname)
                    lot_serial_EditText.setText(if (iem.lot_serrial_number==null)"" else iem.lot_serrial_number)
                    uom_EditText.setText(if (iem.partuom==null)"" else iem.partuom)

                    // The warranty switch turns on only for the exact text "1"; null or any other
                    // value turns it off.
                    if (iem.warranty!=null && iem.warranty == "1"){
                        underWarranty_switchButton.isChecked=true
                    }else{
                        underWarranty_switchButton.isChecked=false
                    }

                    // Scans the whole warranty lookup and selects each row whose code_Id equals
                    // the item's warranty_type, so the last match wins; the placeholder's code_Id
                    // is "0", so an item with warranty_type "0" selects the prompt row.
                    if (iem.warranty_type!=null){
                        if (iem.warranty_type!!.length >0){
                            if (srWarrantyTypeLookups.size>0){
                                try{
                                    for (i in 0 until srWarrantyTypeLookups.size){
                                        if (srWarrantyTypeLookups.get(i).code_Id !=null && srWarrantyTypeLookups.get(i).code_Id == iem.warranty_type){
                                            warrantyTypeSpinner.setSelection(i)
                                        }
                                    }
                                }catch (e: Exception){
                                    Timber.e("CreateServiceRequestDeatils",e.toString())
                                }
                            }
                        }
                    }


                    // Dates go through CurrentDateTime.ConvertToDate only when present; a null
                    // date leaves the field empty.
                    warranty_startDate_EditText.setText(if (iem.warranty_start_date==null)"" else CurrentDateTime.ConvertToDate(iem.warranty_start_date))
                    warranty_expireDate_EditText.setText(if (iem.warranty_expire_date==null)"" else CurrentDateTime.ConvertToDate(iem.warranty_expire_date))

                    // under_amc is compared ignoring case, so "yes" and "YES" both count; the
                    // switch text, its colour and the visibility of the three AMC fields follow
                    // that test, while the AMC fields below are filled either way.
                    if (iem.under_amc!=null && iem.under_amc.equals("Yes",true)){
                        underAmc_switchButton.isChecked=true
                        underAmc_switchButton.text="Under AMC Yes"
                        underAmc_switchButton.setTextColor(Color.GREEN)
                        amcTypeET.visibility=View.VISIBLE
                        amc_startDate_EditText.visibility=View.VISIBLE
                        amc_expireDate_EditText.visibility=View.VISIBLE
                    }else{
                        underAmc_switchButton.isChecked=false
                        underAmc_switchButton.text="Under AMC No"
                        underAmc_switchButton.setTextColor(Color.RED)
                        amcTypeET.visibility=View.GONE
                        amc_startDate_EditText.visibility=View.GONE
                        amc_expireDate_EditText.visibility=View.GONE
                    }

                    amcTypeET.setText(if (iem.amc_name==null)"" else iem.amc_name)
                    amc_startDate_EditText.setText(if (iem.amc_startdate==null)"" else CurrentDateTime.ConvertToDate(iem.amc_startdate))
                    amc_expireDate_EditText.setText(if (iem.amc_expdate==null)"" else CurrentDateTime.ConvertToDate(iem.amc_expdate))
                    contact_number_EditText.setText(if (iem.contact_phone==null)"" else iem.contact_phone)
                    contact_person_EditText.setText(if (iem.contact_name==null)"" else iem.contact_name)
                    email_EditText.setText(if (iem.contact_email==null)"" else iem.contact_email)
                    // Kept for the save request, which sends it under the key customer_service_id.
                    customer_service_id = if (iem.customer_service_id==null)"" else iem.customer_service_id

                    // A fresh address record replaces the old one on each item pick; country_id
                    // takes the item's country and state_id takes its stateName.
                    master = SRDetailsMaster().apply {
                        addressline_one = iem.addressline_one
                        addressline_two = iem.addressline_two
                        city = iem.city
                        country_id = iem.country
                        state_id = iem.stateName
                        pin = iem.pin
                        fax = iem.fax
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        // The dialog is rebuilt on each tap from the current master, so it always shows the last
        // chosen item's address.
        address_TextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (master != null) {
                    serviceInstallationDialog =
                        CreateServiceInstallationDialog(this@CreateServiceRequestDetails, master!!)
                    serviceInstallationDialog.show()
                }
            }
        })
    }

    /**
     * The picker starts on today; the zero-based month from Calendar goes in and comes back in the
     * same form, so newDate.set gets the chosen day directly. onCreate calls this after
     * initComponents has run setDateDialog, so the picker built here is the one that is shown.
     */
    private fun setDateTimeFields() {
        val newCalendar = Calendar.getInstance()
        sr_date_PickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val newDate = Calendar.getInstance()
            newDate.set(year, monthOfYear, dayOfMonth)

            sr_date_EditText.setText(sdf!!.format(newDate.time))
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE))
        // The negative button becomes "Clear": it dismisses the dialog and empties the date field,
        // so validate then reads an empty sr_date.
        sr_date_PickerDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE, "Clear",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                        sr_date_EditText.setText("")
                    }
                }
            })
    }

    /**
     * Called through the ButterKnifeLite binding; it needs the picker that onCreate has already
     * built.
     */
    @OnClick(R.id.sr_date_EditText)
    fun sr_to_date(){
        sr_date_PickerDialog!!.show()
    }

    /**
     * position indexes sr_customerList directly, which works because the list and the spinner
     * share the placeholder at index 0. Without a network nothing is requested and the item list
     * stays as it is.
     */
    private fun getItemServiceListingData(position: Int) {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val objSRCustomerList = sr_customerList.get(position)
            var dialog: Dialog? = null
            dialog = ShowProgressDialog.showProgressDialog(mcontext)
            val networkApi = RetrofitManager.getApiInterface(mcontext)
            networkApi.getItemServiceList(
                get_login!!.apikey,
                get_login!!.userid,
                get_login!!.corporate_id,
                objSRCustomerList.customer_id
            ).enqueue(object : Callback<SRItemServiceList> {
                override fun onFailure(call: Call<SRItemServiceList>, t: Throwable) {
                    // The progress dialog is closed on failure and on every response, so it cannot
                    // stay open after the call ends.
                    dialog?.dismiss()
                    Log.e("onFailure", "${t.message}")
                }

                override fun onResponse(
                    call: Call<SRItemServiceList>,
                    response: Response<SRItemServiceList>
                ) {
                    dialog?.dismiss()
                    val objSRItemServiceList = response.body()
                    // A reply without a body leaves the earlier item list in place.
                    if (objSRItemServiceList != null) {
                        // The item list is emptied and its placeholder put back at index 0, then
                        // the items are appended after it, so spinner positions keep matching
                        // srItemLists indices. Doing it with the reply keeps the list and the
                        // spinner in step while the request is out.
                        srItemLists.clear()
                        val objSR_Item = SR_Item_List()
                        objSR_Item.part_id="0"
                        objSR_Item.part_name="Select Item/Service"
                        srItemLists.add(0,objSR_Item)
                        srItemLists.addAll(objSRItemServiceList.item_list!!)
                        itemServiceAdapter.notifyDataSetChanged()
                        // Moving back to the placeholder clears the old item choice; the item
                        // listener ignores position 0, so fields filled for the previous item stay
                        // until a new item is chosen.
                        itemServiceSpinner.setSelection(0)
                    }
                }

            })
        }
    }

    /**
     * Sets up the toolbar, login data, default values and the date dialog, then starts the lookup
     * request; the request comes last so everything it relies on is already set.
     */
    private fun initComponents() {
        mcontext=this
        supportActionBar?.show()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.findViewById<TextView>(R.id.tollbarTitle).text = "Create Service Request"
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        // The toolbar back arrow closes the screen, as android.R.id.home does in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val loginPreference = PrefLogin.getInstance(applicationContext)!!
        get_login = loginPreference.login
        api_key=get_login!!.apikey
        user_id=get_login!!.userid
        corporate_id=get_login!!.corporate_id
        // Locale.US keeps the digits and month names in the formatted date the same whatever the
        // device language is.
        sdf = SimpleDateFormat(get_login!!.date_format, Locale.US)

        val todayDate = Date()
        val c = Calendar.getInstance()
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // A new request starts with status "NEW" and today's date in the login's date format.
        srStatus_EditText.setText("NEW")
        sr_date_EditText.setText(sdf!!.format(todayDate))
        setDateDialog()

        getSRDetailsApi()
    }

    /**
     * Loads the customer, status and warranty-type lookups with the login data. The lists are
     * appended to, not replaced; this runs once, from initComponents, so the lists are empty
     * beforehand.
     */
    private fun getSRDetailsApi() {
        if (NetworkStatus.isNetworkAvailable(mcontext)){
            var dialog: Dialog?=null
               dialog=ShowProgressDialog.showProgressDialog(mcontext)
            val networkApi = RetrofitManager.getApiInterface(mcontext)
            networkApi.getSRDetails(
                get_login!!.apikey,
                get_login!!.userid,
                get_login!!.corporate_id,
                "0"
            ).enqueue(object : Callback<CreateEditSRRequestModel>{
                override fun onFailure(call: Call<CreateEditSRRequestModel>, t: Throwable) {
                    dialog?.dismiss()
                    Log.e("onFailure","${t.message}")
                }

                override fun onResponse(
                    call: Call<CreateEditSRRequestModel>,
                    response: Response<CreateEditSRRequestModel>
                ) {
                    // The progress dialog is closed in both branches; a reply without a body shows
                    // the HTTP message instead.
                    val objCreateEditSRRequestModel = response.body()
                    if (objCreateEditSRRequestModel!=null){
                        dialog?.dismiss()
                        // Each lookup list in the reply is asserted non-null.
                        sr_customerList.addAll(objCreateEditSRRequestModel.lookup!!.customer!!)
                        sr_status_lookups.addAll(objCreateEditSRRequestModel.lookup!!.sr_status!!)
                        srWarrantyTypeLookups.addAll(objCreateEditSRRequestModel.lookup!!.warranty_type!!)
                        // setSpinner runs only after the lists are filled, so its placeholders go
                        // in front of the real entries.
                        setSpinner()
                    } else {
                        dialog?.dismiss()
                        Toasty.error(this@CreateServiceRequestDetails, response.message().toString()).show()
                    }
                }
            })
        }
    }

    /**
     * Puts a placeholder at index 0 of the customer, warranty and item lists and builds adapters
     * over those same lists, so later changes such as the item refill appear once
     * notifyDataSetChanged is called.
     */
    private fun setSpinner() {
        //Warranty Type
        val objSR_WarrantyType_Lookup = SR_WarrantyType_Lookup().apply {
            code_Id="0"
            meaning="Select Warranty Type"
        }
        srWarrantyTypeLookups.add(0,objSR_WarrantyType_Lookup)
        // getDropDownView gives the row that matches the current selection white text on
        // spinner_color.
        warrantyAdapter = object : ArrayAdapter<SR_WarrantyType_Lookup>(this,R.layout.spinner_view,srWarrantyTypeLookups){
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view: View = super.getDropDownView(position, convertView, parent)
                if (warrantyTypeSpinner.selectedItemPosition == position)
                {
                    val tv: TextView = view as TextView
                    tv.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv.setBackgroundResource(R.color.spinner_color)
                }
                return view
            }
        }
        warrantyAdapter.setDropDownViewResource(R.layout.drpdown_item)
            // The warranty spinner is disabled, so only an item choice in the item listener can
            // change its selection.
            warrantyTypeSpinner.isEnabled=false
        warrantyTypeSpinner.adapter = warrantyAdapter

        // Service Type
        var adapter = ArrayAdapter<String>(this,R.layout.spinner_view,serviceTypeArray)
        adapter.setDropDownViewResource(R.layout.drpdown_item)
        serviceSpinner.adapter = adapter

        // Severity Type
        adapter = ArrayAdapter<String>(this,R.layout.spinner_view,severityTypeArray)
        adapter.setDropDownViewResource(R.layout.drpdown_item)
        severitySpinner.adapter = adapter

        // sr_customer
        val objCustomer = SR_CustomerList().apply {
            customer_id="0"
            customer_name="Select Customer"
        }
        sr_customerList.add(0,objCustomer)
        customerAdapter = object : ArrayAdapter<SR_CustomerList>(mcontext,R.layout.spinner_view,sr_customerList){
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view: View = super.getDropDownView(position, convertView, parent)
                if (customerSpinner.selectedItemPosition == position)
                {
                    val tv: TextView = view as TextView
                    tv.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv.setBackgroundResource(R.color.spinner_color)
                }
                return view
            }
        }
        customerAdapter.setDropDownViewResource(R.layout.drpdown_item)
        customerSpinner.adapter = customerAdapter

        // srItemAdapter
        val objSRItemList = SR_Item_List().apply {
            part_id="0"
            part_name="Select Item/Service"
        }
        // The item list starts with just its placeholder; getItemServiceListingData refills it
        // once a customer is chosen.
        srItemLists.add(0,objSRItemList)
        itemServiceAdapter = object : ArrayAdapter<SR_Item_List>(this,R.layout.spinner_view,srItemLists){
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view: View = super.getDropDownView(position, convertView, parent)
                if (itemServiceSpinner.selectedItemPosition == position)
                {
                    val tv: TextView = view as TextView
                    tv.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tv.setBackgroundResource(R.color.spinner_color)
                }
                return view
            }
        }
        itemServiceAdapter.setDropDownViewResource(R.layout.drpdown_item)
        itemServiceSpinner.adapter = itemServiceAdapter
    }




    /**
     * Builds the same date picker as setDateTimeFields, with the same "Clear" button; the later
     * call in onCreate replaces the dialog built here.
     */
    private fun setDateDialog() {
        val newCalendar = Calendar.getInstance()
        sr_date_PickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val newDate = Calendar.getInstance()
                newDate.set(year, monthOfYear, dayOfMonth)

                sr_date_EditText.setText(sdf!!.format(newDate.time))
            },
            newCalendar.get(Calendar.YEAR),
            newCalendar.get(Calendar.MONTH),
            newCalendar.get(Calendar.DATE)
        )
        sr_date_PickerDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE,"Clear",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                        sr_date_EditText.setText("")
                    }
                }
            })
    }

    /**
     * validate runs only when a network is available, so offline the user gets just the snackbar
     * and no field errors.
     */
    private fun sendToServer() {
        if (NetworkStatus.isNetworkAvailable(this)){
            if (validate()){
                sendServiceRequesrDetails()
            }
        }else{
            Snackbar.make(createRequestRL, "Please connect to working Internet connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the form post from the fields validate has just set; servicereq_id "0" goes with
     * every save from this screen.
     */
    private fun sendServiceRequesrDetails() {
        val map = HashMap<String, String>()
        map.apply {
            put("servicereq_id","0")
            put("corporate_id","${get_login!!.corporate_id}")
            put("user_id","${get_login!!.userid}")
            put("apikey","${get_login!!.apikey}")
            put("customerid","${if (cust_id==null) "" else cust_id}")
            put("customer_service_id","${if (customer_service_id==null) "" else customer_service_id}")
            // The displayed date goes through CurrentDateTime.ConvertToDateUS and is sent as that
            // result's text.
            put("sr_date","${CurrentDateTime.ConvertToDateUS(sr_date).toString()}")
            put("contact_person","${if (contact_person==null) "" else contact_person}")
            put("contact_phone","${if (contact_number==null) "" else contact_number}")
            put("contact_email","${if (email==null)"" else email}")
            put("sr_summary","${if (sr_summary==null) "" else sr_summary}")
            put("sr_details","${if (sr_details==null) "" else sr_details}")
            put("severity","${if (severity_name==null) "" else severity_name}")
            put("service_type","${if (service_type==null) "" else service_type}")
            put("part_id","${if (item_id==null) "" else item_id}")
            // assignto is a fixed JSON text with a single entry whose id is "0".
            put("assignto","{\"assignto\":[" +
                    "{\"id\":\"0\"}]}")

        }

        // The network is checked again here; if it is gone the save is skipped with no message.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            var dialog: Dialog? = null
            dialog = ShowProgressDialog.showProgressDialog(mcontext)
            val networkApi = RetrofitManager.getApiInterface(mcontext)
            networkApi.saveSRDetails(
                map
            ).enqueue(object : Callback<SaveSRDetailsResponse> {
                override fun onFailure(call: Call<SaveSRDetailsResponse>, t: Throwable) {
                    Log.e("onFailure", "${t.message}")
                    Toasty.error(this@CreateServiceRequestDetails, "${t.message}",  R.drawable.remove).show()
                    dialog?.dismiss()
                }

                override fun onResponse(call: Call<SaveSRDetailsResponse>, response: Response<SaveSRDetailsResponse>) {
                    val objSaveSRDetailsResponse = response.body()
                    if (objSaveSRDetailsResponse != null) {
                        try {
                        dialog?.dismiss()
                        // equals with false is case-sensitive, so only the exact status "success"
                        // shows the success toast and closes the screen; "Success" or any other
                        // status shows "Try Again...".
                        if (objSaveSRDetailsResponse.status!=null && objSaveSRDetailsResponse.status.equals("success",false)){
                            Toasty.info(
                                this@CreateServiceRequestDetails,
                                "Save SR Details Successful",
                                R.drawable.success
                            ).show()
                            finish()
                        }else{
                            Toasty.error(this@CreateServiceRequestDetails,"Try Again...",  R.drawable.remove).show()
                        }

                        }catch(ex: java.lang.Exception){
                             ex.printStackTrace()
                            Toasty.error(this@CreateServiceRequestDetails,"$ex",  R.drawable.remove).show()
                            dialog?.dismiss()
                    }
                    } else {
                        dialog?.dismiss()
                        Toasty.error(this@CreateServiceRequestDetails, response.message().toString()).show()
                    }
                }
            })
        }
    }

    /**
     * Copies every field from the form and returns true only when a customer and an item are
     * chosen. Both checks always run, so with neither chosen both spinners show an error and the
     * item spinner, asking last, ends up with the focus.
     */
    private fun validate(): Boolean {
        var isError = false
        // trim with it <= ' ' removes leading and trailing spaces and control characters such as
        // tabs and newlines.
        sr_date = sr_date_EditText.text.toString().trim { it <= ' ' }
        sr_status = srStatus_EditText.text.toString().trim { it <= ' ' }
        if (customerSpinner.selectedItemPosition>0){
            val custPosition = customerSpinner.selectedItemPosition
            cust_id = sr_customerList.get(custPosition).customer_id
        }else{
            // Focus is dropped and then allowed again in touch mode so that requestFocus can move
            // to the spinner carrying the error.
            customerSpinner.clearFocus()
            customerSpinner.isFocusable=false
            customerSpinner.error="Please select Customer"
            customerSpinner.isFocusable=true
            customerSpinner.isFocusableInTouchMode=true
            customerSpinner.requestFocus()
            isError=true
        }

        if (itemServiceSpinner.selectedItemPosition>0){
            val itemPosition = itemServiceSpinner.selectedItemPosition
            // The spinner position indexes srItemLists directly, as both start with the
            // placeholder.
            item_id = srItemLists.get(itemPosition).part_id
        }else{
            itemServiceSpinner.clearFocus()
            itemServiceSpinner.isFocusable=false
            itemServiceSpinner.error="Please select Item/Service"
            itemServiceSpinner.isFocusable=true
            itemServiceSpinner.isFocusableInTouchMode=true
            itemServiceSpinner.requestFocus()
            isError=true
        }
        description = description_EditText.text.toString().trim { it <= ' ' }
        category = category_EditText.text.toString().trim { it <= ' ' }
        sub_category = sub_category_EditText.text.toString().trim { it <= ' ' }
        lot_serial = lot_serial_EditText.text.toString().trim { it <= ' ' }
        uom = uom_EditText.text.toString().trim { it <= ' ' }
        // Turns the switch back into the same "1" or "0" text that the item listener reads from
        // warranty.
        warranty = if (underWarranty_switchButton.isChecked) "1" else "0"

if (warrantyTypeSpinner.selectedItemPosition>0){
    val item: SR_WarrantyType_Lookup = warrantyTypeSpinner.selectedItem as SR_WarrantyType_Lookup
}

        warranty_start_date = warranty_startDate_EditText.text.toString().trim { it <= ' ' }
        warranty_expire_date = warranty_expireDate_EditText.text.toString().trim { it <= ' ' }

        // Service Type
        if (serviceSpinner.selectedItemPosition>0){
            val serviceItemPosition = serviceSpinner.selectedItemPosition
            service_type = serviceTypeArray.get(serviceItemPosition)
        }

        contact_person = contact_person_EditText.text.toString().trim { it <= ' ' }
        contact_number = contact_number_EditText.text.toString().trim { it <= ' ' }
        email = email_EditText.text.toString().trim { it <= ' ' }
        sr_summary = sr_summary_EditText.text.toString().trim { it <= ' ' }
        sr_details = sr_details_EditText.text.toString().trim { it <= ' ' }

        // Severity Type
        if (severitySpinner.selectedItemPosition>0){
            val severityItemPosition = severitySpinner.selectedItemPosition
            severity_name = severityTypeArray.get(severityItemPosition)
        }

        return !isError
    }

    /**
     * Inflates the menu that holds the save action handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_create_service_request, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save_service_request -> {
                // sendToServer checks the network again before validating.
                if (NetworkStatus.isNetworkAvailable(this)){
                    sendToServer()
                }else{
                    Snackbar.make(createRequestRL, "Please connect to working Internet connection", Snackbar.LENGTH_SHORT).show()
                }
                return true
            }
            // The up arrow closes the screen without saving.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}

/*
 * Loads one field visit of a service request, lets the user edit its dates, times, notes, lookups,
 * spare parts, service charges, discount and attachments, and posts it back. onCreate reads the
 * login and extras, wires the pickers and calls getFieldVisitData, whose reply fills the form, the
 * backing lists and the attachment rows through setFieldVisitData. Dialog results return through
 * the FieldVisitInterface overrides, which change the lists or the discount and end in calTotal,
 * keeping the totals map current. saveFieldVisit copies the form into public fields and a request
 * map, including totals. The attachment reply callbacks later read those public fields through the
 * activity, so they must be set before the request is sent.
 */
package com.obnedor.srms.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.kbeanie.multipicker.api.entity.ChosenFile
import com.obtetra.synergy.R
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.adapters.CustomerSiteInfoUDFAdapter
import com.obnedor.srms.adapters.ServiceChargeAdapter
import com.obnedor.srms.adapters.ServiceFeedbackAdapter
import com.obnedor.srms.adapters.SparePartsAdapter
import com.obnedor.srms.adapters.SpecificationAdapter
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.listeners.ImageEventlistner
import com.obnedor.srms.models.field_visit.Attachment
import com.obnedor.srms.models.field_visit.DiscountModel
import com.obnedor.srms.models.field_visit.FieldVisitModel
import com.obnedor.srms.models.field_visit.ServiceChargeModel
import com.obnedor.srms.models.field_visit.Spare_part
import com.obnedor.srms.models.field_visit.Sparelist
import com.obnedor.srms.popup.AddDiscountDialog
import com.obnedor.srms.popup.AddServiceChargeDialog
import com.obnedor.srms.popup.AddSparePartsDialog
import com.obnedor.utillies.AutoExpand
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.MainActivityPermissionsDispatcher1
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.Utils
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_add_field_visit.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Field visit add/edit screen, opened with the extras field_visit_id ("0" for a new visit),
 * service_request_id, service_request_no and service_type. It shows the visit that getfieldvist
 * sends; spare parts, service charges and the discount come back from their dialogs through
 * FieldVisitInterface, and attachments are picked through MainActivityPermissionsDispatcher1. Save
 * sends saveFieldVisitDetails; FieldVisitSaveCallback then sends the attachments and reports the
 * visit to EditServiceRequestDetails.
 */
class AddFieldVisitActivity : AppCompatActivity(), FieldVisitInterface, ImageEventlistner {

    var mcontext: Context? = null
    var get_login: ObjLogin? = null

    /**
     * "0" means a new visit; the attachment reply callbacks compare against that exact string to
     * choose between posting "add" and "update".
     */
    var field_visit_id: String? = null
    var service_request_id: String? = null
    var service_request_no: String? = null
    var service_type: String? = null

    /**
     * These seven fields are written only by saveFieldVisit, just before the request is sent. The
     * attachment reply callbacks read them through parent.activity to build the
     * SR_Field_Visit_List they post, so they stay public and must not be cleared while a save is
     * running.
     */
    var date_of_visit: String? = null
    var work_start_date: String? = null
    var work_start_time: String? = null
    var work_completion_date: String? = null
    var work_completion_time: String? = null
    var work_done_inBrief: String? = null
    var status_visit: String? = null

    /** Attachments to send on save, and the saved ones the user removed. */
    var files: MutableList<ChosenFile> = ArrayList()
    /**
     * Declared nullable but created non-null here and never reassigned, so OnRemoveClick
     * dereferences it with !!.
     */
    var files_del: MutableList<Attachment>? = ArrayList()

    /**
     * Set to the current hour and minute in onCreate, before the time click listeners, which are
     * built with this activity, are attached.
     */
    var hour = 0
    var minute = 0

    /**
     * Stays null until getFieldVisitData replies; saveFieldVisit dereferences it with !!, so the
     * load must finish before a save.
     */
    private var fieldVisitModel: FieldVisitModel? = null
    /** The parts to choose from, after a placeholder at 0 that AddSparePartsDialog never takes. */
    private val spareListArray: MutableList<Sparelist> = mutableListOf()
    private val sparePartsArray: MutableList<Spare_part> = mutableListOf()
    private val serviceChargeArray: MutableList<ServiceChargeModel> = mutableListOf()
    private var discountModel: DiscountModel? = null
    /** The amounts calTotal works out, under the master's names, as save sends them. */
    private val totals = HashMap<String, String>()
    /** The attachment last tapped, which onViewClick opens. */
    private var selectedFile: ChosenFile? = null
    /**
     * Built in onCreate from the login's date_format; pickDate writes each chosen date in this
     * pattern.
     */
    private lateinit var sdf: SimpleDateFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_field_visit)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        tollbarTitle.text = "Field Visit"
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener { finish() }
        mcontext = this
        // The login must already be stored; both the instance and every later get_login use are
        // dereferenced with !!.
        get_login = PrefLogin.getInstance(this)!!.login
        val bundle: Bundle? = intent.extras
        bundle?.let {
            field_visit_id = bundle.getString("field_visit_id")
            service_request_id = bundle.getString("service_request_id")
            service_request_no = bundle.getString("service_request_no")
            service_type = bundle.getString("service_type")
        }
        // Locale.US keeps month and day names in English whatever the device language is.
        sdf = SimpleDateFormat(get_login!!.date_format, Locale.US)
        val calendar = Calendar.getInstance()
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)

        date_of_visit_EditText.setOnClickListener { pickDate(date_of_visit_EditText) }
        work_start_date_EditText.setOnClickListener { pickDate(work_start_date_EditText) }
        work_completion_date_EditText.setOnClickListener { pickDate(work_completion_date_EditText) }
        // Each time listener receives the activity itself, presumably so it can reach hour, minute
        // and updateTime.
        sr_time_of_visit_EditText.setOnClickListener(TimeOfVisitClickListener(this))
        work_start_time_EditText.setOnClickListener(WorkStartTimeClickListener(this))
        work_completion_time_EditText.setOnClickListener(WorkCompletionTimeClickListener(this))
        add_spare_part_Button.setOnClickListener { showSparePartDialog(null) }
        add_service_charge_Button.setOnClickListener { showServiceChargeDialog(null) }
        // The tapped model is passed to the dialog itself. updateServiceCharge only refreshes the
        // list, so an edit shows only as far as the dialog changes this same object.
        service_charge_listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            showServiceChargeDialog(serviceChargeArray[position])
        }
        add_discount_Button.setOnClickListener {
            val addDiscountDialog = AddDiscountDialog(this, discountModel)
            addDiscountDialog.callInterfaceAddDiscount(this)
            addDiscountDialog.show()
        }
        add_photo_Button.setOnClickListener { MainActivityPermissionsDispatcher1.onPickPhotoWithCheck(this) }
        add_document_Button.setOnClickListener { MainActivityPermissionsDispatcher1.onPickDocWithCheck(this) }
        // Every keystroke in the paid amount recomputes the balance. The setText in
        // setFieldVisitData also fires this, before the lists are filled; the final calTotal there
        // corrects the result.
        sc_paid_EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = calTotal()
        })
        // Called last, so every listener is in place before the reply can fill the form.
        getFieldVisitData()
    }

    private fun getFieldVisitData() {
        val progressDialog = ShowProgressDialog.showProgressDialog(this)
        val call = RetrofitManager.getApiInterface(this).getFieldVisitData(get_login!!.apikey, get_login!!.userid,
            get_login!!.corporate_id, service_request_id, field_visit_id)
        call.enqueue(object : Callback<FieldVisitModel> {
            override fun onResponse(call: Call<FieldVisitModel>, response: Response<FieldVisitModel>) {
                progressDialog.dismiss()
                // A null body, for example from an error status, only dismisses the dialog and
                // leaves the form empty, with fieldVisitModel still null.
                val item = response.body()
                if (item != null) {
                    setFieldVisitData(item)
                }
            }

            override fun onFailure(call: Call<FieldVisitModel>, t: Throwable) {
                progressDialog.dismiss()
                // A Throwable with no message shows the text "null".
                Toasty.error(this@AddFieldVisitActivity, t.message.toString()).show()
            }
        })
    }

    private fun setFieldVisitData(item: FieldVisitModel) {
        fieldVisitModel = item
        // The master block and every list read below are dereferenced with !!, so the reply must
        // contain all of them, even when they are empty.
        val master = item.master!!
        sr_no_EditText.setText(service_request_no)
        // The SR list's row menu sends service_type "0"; the visit's own type shows then.
        service_type_EditText.setText(if (service_type == null || service_type == "0") master.service_type else service_type)
        date_of_visit_EditText.setText(CurrentDateTime.ConvertToDate(master.visit_date))
        sr_time_of_visit_EditText.setText(CurrentDateTime.convertToTime(master.visit_time))
        work_start_date_EditText.setText(CurrentDateTime.ConvertToDate(master.work_startdate))
        work_start_time_EditText.setText(CurrentDateTime.convertToTime(master.work_starttime))
        work_completion_date_EditText.setText(CurrentDateTime.ConvertToDate(master.work_enddate))
        work_completion_time_EditText.setText(CurrentDateTime.convertToTime(master.work_endtime))
        work_brief_EditText.setText(master.work_brief)
        status_EditText.setText(master.visit_status)
        observation_EditText.setText(master.observation)
        cust_comments_EditText.setText(master.cust_comments)
        // Only "1" turns the switch on; any other value, or null, leaves it off.
        knowlegebase_switchButton.isChecked = master.knowlegebase == "1"
        // Labels and codes are mapped from the same list in the same order, so label i and code i
        // belong to one row, which the spinner shows at position i + 1.
        setLookup(warranty_type_Spinner, "Select Warranty Type", item.warrantytype!!.map { it.meaning },
            item.warrantytype!!.map { it.code_Id }, master.warranty_type)
        // Payment mode labels come from each entry's toString, whereas warranty labels come from
        // its meaning field.
        setLookup(payment_mode_Spinner, "Select Payment Mode", item.payment_mode!!.map { it.toString() },
            item.payment_mode!!.map { it.Code_Id }, master.payment_mode)
        sc_paid_EditText.setText(master.sc_paid)
        sc_payment_clear_switchButton.isChecked = master.sc_payment_clear == "1"

        // The placeholder goes in first so that spinner position and list index line up for
        // AddSparePartsDialog. This runs once per load, so the list holds a single placeholder.
        spareListArray.add(Sparelist("0", "Select Spare Part"))
        spareListArray.addAll(item.sparelist!!)
        sparePartsArray.addAll(item.spare_part!!)
        serviceChargeArray.addAll(item.service_charge_details!!)
        // A discount model is built only when the server sent a type; otherwise the discount stays
        // null and calTotal applies 0.
        if (!master.discount_type.isNullOrEmpty()) {
            discountModel = DiscountModel()
            discountModel!!.dis_type = master.discount_type
            discountModel!!.dis_amount = master.discount
        }
        // Saved attachments become ChosenFile entries whose path is the server URL and whose
        // image_id is set. Picked files have no image_id, which is how OnRemoveClick tells the two
        // apart.
        for (attachment in item.attachment!!) {
            val file = ChosenFile()
            file.originalPath = attachment.image_url
            file.image_id = attachment.attach_id
            file.description = attachment.attachment_desc
            files.add(file)
        }

        val sparePartsAdapter = SparePartsAdapter(this, sparePartsArray)
        // Registering the activity routes row taps to onItemlick, which opens the edit dialog for
        // that part.
        sparePartsAdapter.registerEvent(this)
        spare_parts_listView.adapter = sparePartsAdapter
        service_charge_listView.adapter = ServiceChargeAdapter(this, serviceChargeArray)
        specification_listView.adapter = SpecificationAdapter(this, item.srms_specifications)
        customer_site_info_listView.adapter = CustomerSiteInfoUDFAdapter(this, item.udfdata)
        feedback_listView.adapter = ServiceFeedbackAdapter(this, item.service_feedback)
        // Each list's height is set only after its adapter is in place, so the height matches the
        // rows just loaded.
        for (list in listOf(spare_parts_listView, service_charge_listView, specification_listView, customer_site_info_listView, feedback_listView)) {
            AutoExpand.setListViewHeight(list)
        }
        // Run after the spare part and charge lists are filled, so the first totals include them
        // and the loaded discount.
        calTotal()
        showAttachments()
    }

    /** A lookup's spinner: a placeholder at 0, then the labels; it shows the row whose code is [code]. */
    private fun setLookup(spinner: Spinner, placeholder: String, labels: List<String?>, codes: List<String?>, code: String?) {
        val adapter = ArrayAdapter(this, R.layout.spinner_view, listOf(placeholder) + labels)
        adapter.setDropDownViewResource(R.layout.drpdown_item)
        spinner.adapter = adapter
        // indexOf plus 1 skips the placeholder. With codes ["A", "B"], code "B" gives index 1 and
        // selection 2; an unknown or null code gives -1 + 1 = 0, the placeholder, which code()
        // then turns into "".
        spinner.setSelection(codes.indexOf(code) + 1)
    }

    /** The code of the row a lookup's spinner shows, or "" at its placeholder. */
    private fun code(spinner: Spinner, codes: List<String?>) =
        if (spinner.selectedItemPosition > 0) Utils.checkIsNullEmpty(codes[spinner.selectedItemPosition - 1]) else ""

    /**
     * The picker always opens on today's date, not on the date already in the field.
     */
    private fun pickDate(view: EditText) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            view.setText(sdf.format(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Writes a 24-hour time as "h:mm AM/PM", e.g. (9, 5) gives "9:05 AM" and (21, 30) "9:30 PM".
     */
    fun updateTime(hours: Int, mins: Int, time_view: EditText) {
        val timeSet = if (hours >= 12) "PM" else "AM"
        // Hours 0 and 12 both become 12, so 0:15 reads "12:15 AM" and 12:15 reads "12:15 PM".
        val hour12 = if (hours % 12 == 0) 12 else hours % 12
        val minutes = if (mins < 10) "0$mins" else mins.toString()
        time_view.setText("$hour12:$minutes $timeSet")
    }

    private fun showSparePartDialog(spare_part: Spare_part?) {
        // The chooser list, including its placeholder, is passed along with the part being edited
        // and its part_id; both are null when adding a new part.
        val addSparePartsDialog = AddSparePartsDialog(this, spareListArray, spare_part, spare_part?.part_id)
        addSparePartsDialog.callInterfaceRegistration(this)
        addSparePartsDialog.show()
    }

    private fun showServiceChargeDialog(serviceCharge: ServiceChargeModel?) {
        val addServiceChargeDialog = AddServiceChargeDialog(this, serviceCharge)
        addServiceChargeDialog.callInterfaceServiceCharge(this)
        addServiceChargeDialog.show()
    }

    /**
     * The adapter is notified before the height is measured, so the new row count is used;
     * calTotal then picks up the changed amounts.
     */
    private fun refresh(list: ListView) {
        (list.adapter as BaseAdapter).notifyDataSetChanged()
        AutoExpand.setListViewHeight(list)
        calTotal()
    }

    override fun addServiceCharge(serviceCharge: ServiceChargeModel) {
        // The new charge is appended to the same list the adapter holds, so notifyDataSetChanged
        // in refresh shows it.
        serviceChargeArray.add(serviceCharge)
        refresh(service_charge_listView)
    }

    override fun updateServiceCharge(serviceCharge: ServiceChargeModel) {
        refresh(service_charge_listView)
    }

    /**
     * The dialog's model replaces the old one; the updated path goes through here too, so both
     * paths recompute the totals.
     */
    override fun addDiscountAmount(discountModel: DiscountModel) {
        this.discountModel = discountModel
        calTotal()
    }

    override fun updateDiscountAmount(discountModel: DiscountModel) {
        addDiscountAmount(discountModel)
    }

    override fun addSpareParts(sparePart: Spare_part?) {
        // A null part from the dialog throws here.
        sparePartsArray.add(sparePart!!)
        refresh(spare_parts_listView)
    }

    override fun updateSpareParts(sparePart: Spare_part?) {
        refresh(spare_parts_listView)
    }

    override fun onItemlick(pos: Int, data: Spare_part) {
        showSparePartDialog(data)
    }

    /**
     * Chargeable spare parts plus the service charges make the grand total; the discount ("1" a
     * flat amount, "2" a percentage) comes off it, and what was paid off that leaves the balance.
     */
    override fun calTotal() {
        // Worked example: chargeable parts totalling 100, a non-chargeable part of 50 and charges
        // of 200 give a grand total of 300. Type "2" with 10 takes off 30, leaving 270; type "1"
        // with 25 leaves 275. With 100 paid at type "2", the balance is 170.
        var spares = 0.0
        for (spare_part in sparePartsArray) {
            // Only parts whose chargable value is exactly "1" count; the others appear in the list
            // but add nothing.
            if (spare_part.chargable == "1") spares += amount(spare_part.total)
        }
        var charges = 0.0
        for (serviceCharge in serviceChargeArray) {
            charges += amount(serviceCharge.charges)
        }
        val grandTotal = spares + charges
        // Any other type, or no discount model, means no discount.
        val discount = when (discountModel?.dis_type) {
            "1" -> amount(discountModel!!.dis_amount)
            "2" -> grandTotal * amount(discountModel!!.dis_amount) / 100
            else -> 0.0
        }
        // These four keys are merged into the save request by putAll, so the server receives
        // exactly the figures shown here.
        totals["service_charge"] = format(charges)
        totals["grand_total"] = format(grandTotal)
        totals["amt_after_discount"] = format(grandTotal - discount)
        // The balance is not clamped, so paying more than the amount after discount gives a
        // negative balance.
        totals["balance"] = format(grandTotal - discount - amount(sc_paid_EditText.text.toString()))
        service_charge_TextView.text = "Service Charges : " + totals["service_charge"]
        grand_total_TextView.text = "Grand Total : " + totals["grand_total"]
        discount_TextView.text = "Discount : " + format(discount)
        amt_after_discount_TextView.text = "Amount after Discount : " + totals["amt_after_discount"]
        balance_TextView.text = "Balance : " + totals["balance"]
    }

    /**
     * Null, blank or unparsable text counts as 0; "12,5", for example, adds nothing.
     */
    private fun amount(text: String?) = text?.toDoubleOrNull() ?: 0.0

    /**
     * Locale.US always uses a dot as the decimal separator, so 2.5 becomes "2.50" on every device.
     */
    private fun format(value: Double) = String.format(Locale.US, "%.2f", value)

    private fun showAttachments() {
        // The rows are rebuilt from scratch, so each row's captured position matches its current
        // index in files.
        attachment_list.removeAllViews()
        for ((position, file) in files.withIndex()) {
            val row = layoutInflater.inflate(R.layout.field_visit_attachment_row, attachment_list, false)
            row.findViewById<TextView>(R.id.attachment_name).text = file.description
            // Position and file are captured when the row is built; after any change to files, the
            // rows must be rebuilt before these values are valid again.
            row.setOnClickListener { OnImageClick(file, position, it) }
            row.findViewById<View>(R.id.attachment_remove).setOnClickListener { OnRemoveClick(position, it) }
            attachment_list.addView(row)
        }
    }

    override fun OnImageClick(file: ChosenFile, position: Int, view: View) {
        // The file is stored first because the dispatcher reaches onViewClick without it as an
        // argument.
        selectedFile = file
        MainActivityPermissionsDispatcher1.viewDocumentClick(this)
    }

    /** A saved attachment goes to files_del, which FieldVisitSaveCallback deletes on the server. */
    override fun OnRemoveClick(position: Int, view: View) {
        // The row is removed from files whether it is saved or newly picked.
        val file = files.removeAt(position)
        // A newly picked file has no image_id, so it is simply dropped and nothing needs deleting
        // on the server.
        if (file.image_id != null) {
            val attachment = Attachment()
            attachment.file_id = file.image_id
            attachment.file_desp = file.description
            files_del!!.add(attachment)
        }
        // The rows are rebuilt so that the remaining rows' captured positions shift down to match
        // files.
        showAttachments()
    }

    // Attachment actions, reached through MainActivityPermissionsDispatcher1 once the permission
    // is granted: the platform's picker, and a viewer for the tapped attachment.
    fun pickImageSingle() = onPickPhoto()

    /**
     * Multiple selection still opens a single-item picker, the same one as pickImageSingle.
     */
    fun pickImageMultiple() = onPickPhoto()

    fun pickFilesSingle() = onPickDoc()

    /**
     * Photos and documents share one request code; onActivityResult treats both the same way.
     */
    fun onPickPhoto() = startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_ATTACHMENT)

    fun onPickDoc() = startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_ATTACHMENT)

    /** A saved attachment opens from its address, a picked one from its copy in the cache. */
    fun onViewClick() {
        // A null selection throws here, so this must follow a row tap.
        val path = selectedFile!!.originalPath
        // Any path starting with "http" is opened as a URL. A cache path goes through
        // FileProvider, which throws IllegalArgumentException unless the cache directory is a
        // configured root of the provider with this authority.
        val uri = if (path.startsWith("http")) Uri.parse(path) else FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path))
        // The read grant lets the receiving viewer open the content URI.
        startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * Downloading opens the same viewer as viewing does.
     */
    fun onViewClickDownload() = onViewClick()

    /** The picked file is copied into the cache, from where FieldVisitSaveCallback uploads it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, another request code or an empty result is ignored.
        if (requestCode == PICK_ATTACHMENT && resultCode == RESULT_OK && data?.data != null) {
            val uri = data.data!!
            // The provider's display name is used when available; otherwise the URI's last path
            // segment serves as both file name and description.
            val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment!!
            val copy = File(cacheDir, name)
            // Both streams are closed by use even when the copy throws; a null input stream throws
            // at the !!.
            contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
            val file = ChosenFile()
            file.originalPath = copy.path
            file.description = name
            files.add(file)
            showAttachments()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grant results are forwarded so the dispatcher can run the pending pick or view action.
        MainActivityPermissionsDispatcher1.onRequestPermissionsResultFieldVisit(this, requestCode, grantResults)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The service request creation menu is reused; its save item triggers saveFieldVisit.
        menuInflater.inflate(R.menu.menu_create_service_request, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_save_service_request -> saveFieldVisit()
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true so the system does not process them again.
        return true
    }

    /** Sends the visit under the names of field_visit.Master, its lists as JSON arrays. */
    private fun saveFieldVisit() {
        // These values are copied into fields first because the attachment reply callbacks read
        // them after this method has returned.
        date_of_visit = date_of_visit_EditText.text.toString()
        work_start_date = work_start_date_EditText.text.toString()
        work_start_time = work_start_time_EditText.text.toString()
        work_completion_date = work_completion_date_EditText.text.toString()
        work_completion_time = work_completion_time_EditText.text.toString()
        work_done_inBrief = work_brief_EditText.text.toString().trim()
        status_visit = status_EditText.text.toString().trim()

        val submit_fields = HashMap<String, String>()
        submit_fields["apikey"] = Utils.checkIsNullEmpty(get_login!!.apikey)
        submit_fields["user_id"] = Utils.checkIsNullEmpty(get_login!!.userid)
        submit_fields["corporate_id"] = Utils.checkIsNullEmpty(get_login!!.corporate_id)
        // For a new visit this sends "0", and the server's reply supplies the real id.
        submit_fields["fvisit_id"] = Utils.checkIsNullEmpty(field_visit_id)
        submit_fields["service_requestid"] = Utils.checkIsNullEmpty(service_request_id)
        submit_fields["visit_date"] = CurrentDateTime.ConvertToDateUS(date_of_visit)
        submit_fields["visit_time"] = CurrentDateTime.convertToTimeFormate(sr_time_of_visit_EditText.text.toString())
        submit_fields["work_startdate"] = CurrentDateTime.ConvertToDateUS(work_start_date)
        submit_fields["work_starttime"] = CurrentDateTime.convertToTimeFormate(work_start_time)
        submit_fields["work_enddate"] = CurrentDateTime.ConvertToDateUS(work_completion_date)
        submit_fields["work_endtime"] = CurrentDateTime.convertToTimeFormate(work_completion_time)
        // The value cannot be null here, because it is assigned from the form just above.
        submit_fields["work_brief"] = work_done_inBrief!!
        submit_fields["visit_status"] = status_visit!!
        submit_fields["observation"] = observation_EditText.text.toString().trim()
        submit_fields["cust_comments"] = cust_comments_EditText.text.toString().trim()
        submit_fields["knowlegebase"] = if (knowlegebase_switchButton.isChecked) "1" else "0"
        // The codes are mapped in the same order setLookup used, so the spinner position minus 1
        // picks the matching code.
        submit_fields["warranty_type"] = code(warranty_type_Spinner, fieldVisitModel!!.warrantytype!!.map { it.code_Id })
        submit_fields["payment_mode"] = code(payment_mode_Spinner, fieldVisitModel!!.payment_mode!!.map { it.Code_Id })
        submit_fields["sc_paid"] = sc_paid_EditText.text.toString().trim()
        submit_fields["sc_payment_clear"] = if (sc_payment_clear_switchButton.isChecked) "1" else "0"
        submit_fields["discount_type"] = Utils.checkIsNullEmpty(discountModel?.dis_type)
        submit_fields["discount"] = Utils.checkIsNullEmpty(discountModel?.dis_amount)
        // The totals keys differ from every key set above, so putAll adds them without overwriting
        // anything.
        submit_fields.putAll(totals)
        // The lists are serialized at save time, so edits made in the dialogs to the shared
        // objects are included.
        submit_fields["spare_part"] = Gson().toJson(sparePartsArray)
        submit_fields["service_charge_details"] = Gson().toJson(serviceChargeArray)
        submit_fields["srms_specifications"] = Gson().toJson(fieldVisitModel!!.srms_specifications)
        submit_fields["service_feedback"] = Gson().toJson(fieldVisitModel!!.service_feedback)

        // Mutable holders shared with FieldVisitSaveCallback. The dialog holder starts with the
        // progress dialog shown here, and the other two start empty.
        val statusRef = Ref.ObjectRef<String?>()
        val fieldVisitIdRef = Ref.ObjectRef<String?>()
        val dialogRef = Ref.ObjectRef<Dialog?>()
        dialogRef.element = ShowProgressDialog.showProgressDialog(this)
        RetrofitManager.getApiInterface(this).saveFieldVisitDetails(submit_fields)
            .enqueue(FieldVisitSaveCallback(this, statusRef, fieldVisitIdRef, dialogRef))
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the attachment picker's result from others.
         */
        private const val PICK_ATTACHMENT = 7
    }
}

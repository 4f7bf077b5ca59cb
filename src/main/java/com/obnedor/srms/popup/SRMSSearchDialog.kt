/*
 * Shows a search form for service requests and turns the filters entered into one server query.
 * Building the dialog sets up the window and inflates the layout. It also starts a background
 * lookup request for the customer, part, status and engineer lists, and builds the spinners and
 * date pickers. The spinners are built once with only placeholder rows, then again when the lookup
 * answer arrives. Pressing search copies the form into the filter fields, sends them to the
 * listing endpoint, and passes the assigned requests from the answer to the registered
 * SRSearchInterface before the dialog closes.
 */
package com.obnedor.srms.popup

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.listeners.SRSearchInterface
import com.obnedor.srms.models.create_edit_sr.SR_CustomerList
import com.obnedor.srms.models.create_edit_sr.SR_ItemList
import com.obnedor.srms.models.create_edit_sr.SR_Status_Lookup
import com.obnedor.srms.models.sr_listing.EngineerLookup
import com.obnedor.srms.models.sr_listing.SRListingModel
import com.obnedor.srms.models.sr_listing.SRSearchDialogLookup
import com.obnedor.utillies.EngineerMultiSpinner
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

/**
 * All setup runs from init, so the layout, the lookup request and the pickers exist as soon as the
 * dialog is constructed; a null context throws at once on the non-null assertion.
 */
class SRMSSearchDialog(context: Context?) : Dialog(context!!) {
    var mContext: Context?

    private var sr_fromDate: String? = null
    /**
     * These date strings, like the ids and number below, are written by validate() from the form
     * and read only when the listing request is built, where null is sent as an empty string.
     */
    private var sr_toDate: String? = null
    private var hour = 0
    private var minute = 0

    private var sr_from_datePickerDialog: DatePickerDialog? = null
    private var sr_to_datePickerDialog: DatePickerDialog? = null
    private var sdf: SimpleDateFormat? = null
    /**
     * Stored login read in initComponent; its key, user id and corporate id go with both requests,
     * and its date_format sets the format of every date shown in the form.
     */
    private var get_login: ObjLogin? = null

    /**
     * Progress dialog of the latest request; each request overwrites it, and its callbacks dismiss
     * whatever it holds at that moment.
     */
    var dialog: Dialog? = null
    var srSearchInterface: SRSearchInterface? = null

    /**
     * After setSpinner() each of these lists holds a placeholder at index 0, so a spinner position
     * reads the same row of its list.
     */
    private var itemlist: MutableList<SR_ItemList> = ArrayList()
    private var customerList: MutableList<SR_CustomerList> = ArrayList()
    private var sr_statusList: MutableList<SR_Status_Lookup> = ArrayList()

    /**
     * Engineers shown in the multi spinner; unlike the other lookups, this list is appended to
     * when the lookup answer arrives.
     */
    private var engrlist: MutableList<EngineerLookup> = ArrayList()
    /**
     * Rebuilt on every engineer selection with only the user ids copied; validate() joins them
     * into user.
     */
    private var selectedEngrlist: MutableList<EngineerLookup> = ArrayList()

    /**
     * Index 0 is the prompt text, so validate() only takes a severity name from index 1 up.
     */
    private val severityTypeArray = arrayOf(
        "Severity Type", "High", "Medium",
        "Low"
    )

    /**
     * Each id stays null until a row other than the placeholder is chosen and search is pressed.
     */
    private var cust_id: String? = null
    private var part_id: String? = null
    private var status_id: String? = null
    private var severity_name: String? = null
    private var sr_number: String? = null
    /**
     * Engineer user ids joined by commas, for example "7,9", sent as the engineer filter.
     */
    var user: String? = null

    private lateinit var itemListAdapter: ArrayAdapter<SR_ItemList>
    private lateinit var srStatusAdapter: ArrayAdapter<SR_Status_Lookup>
    private lateinit var enginnerAdapter: ArrayAdapter<EngineerLookup>
    private lateinit var customerAdapter: ArrayAdapter<SR_CustomerList>

    /**
     * The order matters: the login and date format must exist before the lookup call and the
     * pickers use them, and the views must be bound before any findViewById below.
     */
    private fun initComponent() {
        val view = View.inflate(context, R.layout.srms_search_dialog, null)
        setContentView(view)
        ButterKnifeLite.bind(this, view)

        // The two non-null assertions make a missing stored login throw here, while the dialog is
        // being built.
        get_login = PrefLogin.getInstance(context)!!.login
        sdf = SimpleDateFormat(get_login!!.date_format, Locale.US)
        val calendar = Calendar.getInstance()
        hour = calendar[Calendar.HOUR_OF_DAY]
        minute = calendar[Calendar.MINUTE]

        // The call runs in the background, so setSpinner() below first runs with empty lists and
        // builds spinners that hold only placeholders; the callback calls it again with data.
        getSearchLookupCall()

        setDateTimeFields()
        setSpinner()
        registeredEvents()
    }

    /**
     * Receives one flag per adapter position; flag i matches engrlist entry i, so the adapter item
     * at i supplies its userid.
     */
    private val onSelectedListener: EngineerMultiSpinner.MultiSpinnerListener = object : EngineerMultiSpinner.MultiSpinnerListener {
        override fun onItemsSelected(selected: BooleanArray?) {
            val sb = StringBuilder()
            // A fresh list means each callback replaces the previous choice instead of adding to
            // it; clearing every selection leaves it empty.
            selectedEngrlist = ArrayList()
            for (i in selected!!.indices) {
                if (selected[i]) {
                    val engineer_user = EngineerLookup()

                    sb.append(enginnerAdapter.getItem(i)).append(" ")

                    engineer_user.userid = enginnerAdapter.getItem(i)?.userid
                    selectedEngrlist!!.add(engineer_user)
                }
            }
        }
    }

    /**
     * The search row acts only when validate() approves; the close button only dismisses, sending
     * nothing.
     */
    private fun registeredEvents() {
        val searchButton = findViewById<LinearLayout>(R.id.searchButton)
        searchButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (validate()) {
                    sendSearchParam()
                }
            }
        })

        val searchCloseButton = findViewById<Button>(R.id.search_close_button)

        searchCloseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    /**
     * Reads every field into the filter properties and always returns true, so its job here is
     * collecting values rather than rejecting them.
     */
    private fun validate(): Boolean {
        var fromStart = 0
        var toStart = 0
        var fromStartFound = false
        var toStartFound = false
        val fromText = findViewById<EditText>(R.id.sr_from_date_EditText).text.toString()
        // Each of the three loops trims characters at or below a space from both ends: for "  12 "
        // the start moves to 2 and the end stops at 3, giving "12"; empty or all-blank text yields
        // "".
        var fromEnd = fromText.length - 1
        // trim leading and trailing whitespace
        while (fromStart <= fromEnd) {
            // Until the start is found the loop tests the front character, and after that the back
            // one, so one index moves per pass.
            val blank = fromText[if (!fromStartFound) fromStart else fromEnd].toInt() <= ' '.code
            if (!fromStartFound) {
                if (!blank) fromStartFound = true else fromStart++
            } else {
                if (!blank) break
                fromEnd--
            }
        }
        // The end index is inclusive in the loop, hence the plus one for subSequence's exclusive
        // end.
        sr_fromDate = fromText.subSequence(fromStart, fromEnd + 1).toString()

        val toText = findViewById<EditText>(R.id.sr_to_date_EditText).text.toString()
        var toEnd = toText.length - 1
        // trim leading and trailing whitespace
        while (toStart <= toEnd) {
            val blank = toText[if (!toStartFound) toStart else toEnd].toInt() <= ' '.code
            if (!toStartFound) {
                if (!blank) toStartFound = true else toStart++
            } else {
                if (!blank) break
                toEnd--
            }
        }
        sr_toDate = toText.subSequence(toStart, toEnd + 1).toString()

        val numberText = findViewById<EditText>(R.id.sr_number_EditText).text.toString()
        var numberStart = 0
        var numberStartFound = false
        var numberEnd = numberText.length - 1
        // trim leading and trailing whitespace
        while (numberStart <= numberEnd) {
            val blank = numberText[if (!numberStartFound) numberStart else numberEnd].toInt() <= ' '.code
            if (!numberStartFound) {
                if (!blank) numberStartFound = true else numberStart++
            } else {
                if (!blank) break
                numberEnd--
            }
        }
        sr_number = numberText.subSequence(numberStart, numberEnd + 1).toString()

        // Position 0 is the placeholder row added by setSpinner(), so only a real choice reads an
        // id; the same index points into customerList because the adapter is backed by that list.
        if (findViewById<MaterialSpinner>(R.id.customer_Spinner).selectedItemPosition > 0) {
            val customerIndex = findViewById<MaterialSpinner>(R.id.customer_Spinner).selectedItemPosition
            cust_id = customerList[customerIndex].customer_id
        }

        if (findViewById<MaterialSpinner>(R.id.part_service_Spinner).selectedItemPosition > 0) {
            val itemIndex = findViewById<MaterialSpinner>(R.id.part_service_Spinner).selectedItemPosition
            part_id = itemlist[itemIndex].part_id
        }

        if (findViewById<MaterialSpinner>(R.id.status_Spinner).selectedItemPosition > 0) {
            val statusIndex = findViewById<MaterialSpinner>(R.id.status_Spinner).selectedItemPosition
            status_id = sr_statusList[statusIndex].code_Id
        }

        if (findViewById<MaterialSpinner>(R.id.severity_Spinner).selectedItemPosition > 0) {
            val severity_typeIndex = findViewById<MaterialSpinner>(R.id.severity_Spinner).selectedItemPosition
            // The name is taken, not the index, so the server receives "High", "Medium" or "Low".
            severity_name = severityTypeArray[severity_typeIndex]
        }

        // With no engineer chosen, user keeps whatever value it held before.
        if (selectedEngrlist!!.isNotEmpty()) {
            val sb = StringBuilder()
            for (engr in selectedEngrlist!!) {
                sb.append(engr.userid).append(",")
            }
            val engr_string = sb.toString()
            // Drops the trailing comma, so "7,9," becomes "7,9"; the list is not empty here, so
            // the string has at least one character.
            user= engr_string.substring(0, engr_string.length-1)

        }

        Log.i("",user?:"");
        return true
    }

    private fun sendSearchParam() {
        getServiceRequestList()
    }

    /**
     * Sends every filter, with each null mapped to an empty string, and hands the answer to
     * srSearchInterface; when no network is reported nothing is sent and the dialog stays open.
     */
    private fun getServiceRequestList() {
        var serverResponse: SRListingModel?
        val context = context!!
        if (NetworkStatus.isNetworkAvailable(context)) {
            dialog = ShowProgressDialog.showProgressDialog(
                mContext!!
            )
            val apiInterface = RetrofitManager.getApiInterface(context)
            apiInterface
                .getServiceRequestListing(
                    get_login!!.apikey,
                    get_login!!.userid,
                    get_login!!.corporate_id,
                    cust_id ?: "",
                    part_id ?: "",
                    severity_name ?: "",
                    status_id ?: "",
                    sr_fromDate ?: "",
                    sr_toDate ?: "",
                    user ?: "",
                    sr_number ?: ""
                ).enqueue(object : Callback<SRListingModel> {
                    override fun onResponse(
                        call: Call<SRListingModel>,
                        response: Response<SRListingModel>
                    ) {
                        // A null body shows the HTTP status message; a body without
                        // service_assigned passes nothing on, yet both dialogs still close.
                        serverResponse = response.body()
                        if (serverResponse == null) {
                            Toasty.error(context, response.message().toString()).show()
                        } else if (serverResponse!!.service_assigned != null) {
                            // Needs callInterfaceRegistration to have been called first, otherwise
                            // this assertion throws inside the callback.
                            srSearchInterface!!.getSRData(
                                serverResponse!!
                                    .service_assigned!!
                            )
                        }
                        // Both dialogs close on every answer, so each opening of the dialog serves
                        // one search.
                        dialog!!.dismiss()
                        dismiss()
                    }

                    // On failure the error is logged and both dialogs close with no message shown.
                    override fun onFailure(call: Call<SRListingModel>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        dismiss()
                        dialog!!.dismiss()
                    }
                })
        }
    }


    /**
     * Fetches customers, parts, engineers and statuses for the spinners; it runs from
     * initComponent with mContext already set by init, which the progress dialog needs.
     */
    private fun getSearchLookupCall() {
        val context = context!!
        if (NetworkStatus.isNetworkAvailable(context)) {
            dialog = ShowProgressDialog.showProgressDialog(
                mContext!!
            )
            val apiInterface = RetrofitManager.getApiInterface(context)
            apiInterface
                .getSRSearchLookup(
                    get_login!!.apikey,
                    get_login!!.userid,
                    get_login!!.corporate_id
                )
                .enqueue(object : Callback<SRSearchDialogLookup> {
                    override fun onResponse(
                        call: Call<SRSearchDialogLookup>,
                        response: Response<SRSearchDialogLookup>
                    ) {
                        // The lists with placeholders are replaced, not appended to, so
                        // setSpinner() inserts each placeholder row once.
                        val body = response.body()
                        if (body != null) {
                            dialog!!.dismiss()
                            // Each list assertion makes a body that lacks that list throw inside
                            // the callback before setSpinner runs.
                            customerList = body.customer!!.toMutableList()
                            // Appended rather than replaced; because the first setSpinner run
                            // skipped the engineer spinner while this list was empty, the call
                            // below is the first to build the engineer adapter.
                            engrlist.addAll(body.engrlist!!)
                            itemlist = body.itemlist!!.toMutableList()
                            sr_statusList = body.sr_status!!.toMutableList()
                            setSpinner()
                        } else {
                            dialog!!.dismiss()
                            Toasty.error(context, response.message().toString()).show()
                        }
                    }

                    // Unlike the listing call, a failure here leaves the dialog open with spinners
                    // that hold only placeholders, and shows the error text.
                    override fun onFailure(call: Call<SRSearchDialogLookup>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        Toasty.error(context, t.message.toString()).show()
                        dialog!!.dismiss()
                    }
                })
        }
    }

    /**
     * Both pickers open on today's date; a picked date is formatted with the login's date_format
     * into its edit text, which validate() later reads back.
     */
    private fun setDateTimeFields() {
        val instance = Calendar.getInstance()
        sr_from_datePickerDialog =
            DatePickerDialog(context, { view, year, month, dayOfMonth ->
                val mCalendar = Calendar.getInstance()
                // Sets year, month and day in one call and keeps the current time of day; the
                // month is zero-based, as DatePickerDialog supplies it.
                mCalendar[year, month] = dayOfMonth
                findViewById<EditText>(R.id.sr_from_date_EditText).setText(sdf!!.format(mCalendar.time))
            }, instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH])

        // Replaces the picker's negative button with a Clear action that empties the field, so a
        // date filter can be removed.
        sr_from_datePickerDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
            DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss()
                    findViewById<EditText>(R.id.sr_from_date_EditText).setText("")
                }
            })


        sr_to_datePickerDialog =
            DatePickerDialog(context, { view, year, month, dayOfMonth ->
                val mCalendar = Calendar.getInstance()
                mCalendar[year, month] = dayOfMonth
                findViewById<EditText>(R.id.sr_to_date_EditText).setText(sdf!!.format(mCalendar.time))
            }, instance[Calendar.YEAR], instance[Calendar.MONTH], instance[Calendar.DAY_OF_MONTH])

        sr_to_datePickerDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
            DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss()
                    findViewById<EditText>(R.id.sr_to_date_EditText).setText("")
                }
            })
    }

    /**
     * Wraps each list in an adapter whose drop-down highlights the selected row; it is called once
     * with empty lists and once after the lookup answer.
     */
    private fun setSpinner() {

        val customerPlaceholder = SR_CustomerList()
        customerPlaceholder.customer_id = "0"
        customerPlaceholder.customer_name = "Select Customer"
        // The insert shifts the real rows to index 1 and up, which matches the position check in
        // validate().
        this.customerList.add(0, customerPlaceholder)
        customerAdapter = object : ArrayAdapter<SR_CustomerList>(
            context, R.layout.spinner_view,
            this.customerList
        ) {
            // The row that matches the spinner's current selection is drawn in white on
            // spinner_color; the cast expects drpdown_item to be a TextView.
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val mView = super.getDropDownView(position, convertView, parent)
                if (findViewById<MaterialSpinner>(R.id.customer_Spinner).selectedItemPosition == position) {
                    val mTextView = mView as TextView
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    mTextView.setBackgroundResource(R.color.spinner_color)
                }
                return mView
            }
        }
        customerAdapter!!.setDropDownViewResource(R.layout.drpdown_item)
        findViewById<MaterialSpinner>(R.id.customer_Spinner)
            .setAdapter(customerAdapter)

        val itemPlaceholder = SR_ItemList()
        itemPlaceholder.part_id = "0"
        itemPlaceholder.part_name = "Select Part/Service Name"
        this.itemlist.add(0, itemPlaceholder)
        itemListAdapter = object : ArrayAdapter<SR_ItemList>(
            context, R.layout.spinner_view,
            this.itemlist
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val mView = super.getDropDownView(position, convertView, parent)
                if (findViewById<MaterialSpinner>(R.id.part_service_Spinner).selectedItemPosition == position) {
                    val mTextView = mView as TextView
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    mTextView.setBackgroundResource(R.color.spinner_color)
                }
                return mView
            }
        }
        itemListAdapter!!.setDropDownViewResource(R.layout.drpdown_item)
        findViewById<MaterialSpinner>(R.id.part_service_Spinner)
            .setAdapter(itemListAdapter)

        // Skipped while the list is empty, so the engineer spinner and enginnerAdapter exist only
        // after a lookup answer that contains engineers; onSelectedListener relies on that
        // adapter.
        if (engrlist.size > 0) {

            enginnerAdapter = ArrayAdapter(context, R.layout.spinner_view, engrlist)
            enginnerAdapter!!.setDropDownViewResource(R.layout.drpdown_item)
            findViewById<EngineerMultiSpinner>(R.id.engineer_Spinner).setAdapter(
                enginnerAdapter,
                false,
                onSelectedListener
            )
            // An all-false array the size of the adapter starts the spinner with no engineer
            // chosen.
            val selected = BooleanArray(enginnerAdapter!!.count)
            findViewById<EngineerMultiSpinner>(R.id.engineer_Spinner).setSelected(selected)
        }

        val sr_status = SR_Status_Lookup()
        sr_status.code_Id = "0"
        sr_status.meaning = "Select Status"
        sr_statusList.add(0, sr_status)
        srStatusAdapter = object : ArrayAdapter<SR_Status_Lookup>(
            context, R.layout.spinner_view,
            sr_statusList
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val mView = super.getDropDownView(position, convertView, parent)
                if (findViewById<MaterialSpinner>(R.id.status_Spinner).selectedItemPosition == position) {
                    val mTextView = mView as TextView
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    mTextView.setBackgroundResource(R.color.spinner_color)
                }
                return mView
            }
        }
        srStatusAdapter!!.setDropDownViewResource(R.layout.drpdown_item)
        findViewById<MaterialSpinner>(R.id.status_Spinner)
            .setAdapter(srStatusAdapter)


        // The severity choices are fixed, so their adapter needs no placeholder insert and no
        // lookup data.
        val spinnerArrayAdapter =
            ArrayAdapter(context, R.layout.spinner_view, severityTypeArray)
        spinnerArrayAdapter
            .setDropDownViewResource(R.layout.drpdown_item)
        findViewById<MaterialSpinner>(R.id.severity_Spinner)
            .setAdapter(spinnerArrayAdapter)
    }

    /**
     * Must run before a search answer arrives, because the listing callback asserts that this
     * listener is set.
     */
    fun callInterfaceRegistration(
        srSearchInterface: SRSearchInterface
    ) {
        this.srSearchInterface = srSearchInterface
    }

    /**
     * Window features and flags come first because requestFeature must run before setContentView,
     * which initComponent calls.
     */
    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Set before initComponent because the lookup call shows its progress dialog with
        // mContext.
        mContext = context
        initComponent()
    }



    /**
     * Bound by ButterKnifeLite.bind in initComponent; the picker exists because setDateTimeFields
     * ran in the same setup.
     */
    @OnClick(R.id.sr_from_date)
    fun clicksr_from_date() {
        sr_from_datePickerDialog!!.show()
    }

    @OnClick(R.id.sr_to_date)
    fun clicksr_to_date() {
        sr_to_datePickerDialog!!.show()
    }
}

/*
 * Shows one sales order, fetched from the server by the `type` and `order_id` intent extras, and
 * lets the user submit it. `onCreate` reads the stored login and the extras, then starts the
 * fetch. When the reply arrives, `setOrderDetails` fills the header views and stores `company_id`,
 * and the order lines go into the RecyclerView. The Submit button calls
 * `ButtonEventClick("SUBMIT")`, which posts the same identifiers plus `company_id` and closes the
 * screen on a success status. Because `company_id` is only set once the details arrive, a submit
 * made before then sends it as null.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.SOCheckSubmitOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelSOCheckSubmit
import com.obnedor.dashboard.models.notification_data.ModelSOCheckSubmitDetail
import com.obnedor.dashboard.models.notification_data.ModelSOCheckSubmitOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SOCheckSubmitActivity : AppCompatActivity(), OrderItemClickListener {
    /**
     * Base context from `onCreate`, reused for network checks, Retrofit, the adapter and toasts.
     */
    lateinit var mcontext: Context
    /**
     * Login credentials are loaded in `onCreate` and passed to both the fetch and the submit
     * request.
     */
    private var get_login: ObjLogin? = null
    private var api_key: String? = null
    private var user_id: String? = null
    private var corporate_id: String? = null
    /**
     * The `as String` cast throws if the extra is absent, so callers must supply both `type` and
     * `order_id`.
     */
    lateinit var type: String
    lateinit var order_id: String
    /**
     * The adapter is handed this same list, so rows appended here are the rows it shows.
     */
    private var SOCheckSubmitOrderLineList:  MutableList<ModelSOCheckSubmitOrderLine> = mutableListOf()
    /**
     * Only assigned inside `onResponse`, so any use before the data arrives throws for an
     * uninitialised lateinit.
     */
    private lateinit var SOCheckSubmitOrderLineAdapter: SOCheckSubmitOrderLineRecyAdapter
    /**
     * Null until `setOrderDetails` runs with non-null details; sent with every submit.
     */
    private var company_id : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes uncaught exceptions on all threads to `ExceptionHandler` from now on.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_so_check_submit)

        mcontext = this.baseContext
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(true)
        }
        // The action bar is hidden; the layout's toolbar supplies the back arrow and title
        // instead.
        supportActionBar!!.hide()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        val txt_title = findViewById<TextView>(R.id.tollbarTitle)
        txt_title.text = "Sales Order Check Submit"

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // The `!!` throws if the preference holder or its stored login is null.
        get_login = PrefLogin.getInstance(this.applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id

        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String
        // Wired before the fetch finishes, so an early press submits with `company_id` still null.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { ButtonEventClick("SUBMIT") }


        // Without a network the request is never sent, and the screen stays empty after the toast.
        if (NetworkStatus.isNetworkAvailable(mcontext!!)) {
             RetrofitManager.getApiInterface(mcontext!!).getSOCheckSubmitData(user_id, api_key, type, order_id).enqueue(object : Callback<ModelSOCheckSubmit>{
                 override fun onResponse(call: Call<ModelSOCheckSubmit>, response: Response<ModelSOCheckSubmit>) {
                     val result = response.body()

                     // A null body, as with a non-2xx reply, leaves the screen unpopulated and
                     // logs nothing.
                     result.let {
                         if (result != null) {
                             setOrderDetails(result.order_details)

                             // Appends to the list; a null `order_line` throws here, after the
                             // header has already been filled.
                             SOCheckSubmitOrderLineList.addAll(result.order_line!!)
                             SOCheckSubmitOrderLineAdapter =
                                 SOCheckSubmitOrderLineRecyAdapter(SOCheckSubmitOrderLineList,mcontext)
                             SOCheckSubmitOrderLineAdapter.setClickListener(this@SOCheckSubmitActivity)
                             findViewById<RecyclerView>(R.id.recyclerView).let {
                                 it.layoutManager = LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false)
                                 it.adapter = SOCheckSubmitOrderLineAdapter
                             }
                        }
                     }
                 }

                 // Network failures are only logged; the user sees no message.
                 override fun onFailure(call: Call<ModelSOCheckSubmit>, t: Throwable) {
                     Log.e("onFailure", t.message.toString())
                 }
             })
        } else {
            Toast.makeText(mcontext, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null `order_details` leaves every header view and `company_id` unchanged.
     */
    private fun setOrderDetails(order_details: ModelSOCheckSubmitDetail?) {
        order_details?.let {
            company_id = order_details.company_id
           findViewById<TextView>(R.id.tv_suppliername_value).text = order_details.customer_name
            findViewById<TextView>(R.id.tv_address).text = order_details.shippling_addrs
            findViewById<TextView>(R.id.tv_sonumber_value).text = order_details.order_number
            findViewById<TextView>(R.id.tv_so_date_value).text = CurrentDateTime.ConvertToDate(order_details.so_date)
            findViewById<TextView>(R.id.tv_payment_term_value).text = order_details.payment_term
            findViewById<TextView>(R.id.tv_freight_term_value).text = order_details.freight_term
            // The `!!` throws if the amount is null, leaving the later contact fields unset.
            findViewById<TextView>(R.id.tv_so_amount_value).text = order_details.so_ammount!!
            findViewById<TextView>(R.id.tv_contact_person_value).text = order_details.contact_person
            findViewById<TextView>(R.id.tv_contact_person_mobile).text = order_details.phone_number

        }
    }

    /**
     * Row clicks are accepted from the adapter but do nothing.
     */
    override fun onOrderItemClick(position: Int) {
    }

    /**
     * Posts the action named by `click_from` with the order and user identifiers. The status check
     * ignores case, so "Success" or "SUCCESS" shows the message and finishes; any other status
     * shows it as an error and stays.
     */
    private fun ButtonEventClick(click_from: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext!!)) {
            val apiInterface = RetrofitManager.getApiInterface(mcontext!!)
            apiInterface.getNotificationFormsBtnClick(
                user_id,
                api_key,
                order_id,
                type,
                click_from,
                corporate_id,
                company_id
            ).enqueue(object : Callback<NotificationFormBtnResponse> {
                override fun onResponse(
                    call: Call<NotificationFormBtnResponse>,
                    response: Response<NotificationFormBtnResponse>
                ) {
                    response.body()?.let {
                        if (it.status.equals("success", true)) {
                            Toasty.success(mcontext, it.message.toString(), Toasty.LENGTH_LONG)
                                .show()
                            finish()
                        } else {
                            Toasty.error(mcontext, it.message.toString(), Toasty.LENGTH_LONG).show()
                        }
                    }
                }
                // A failed submit is only logged, and the screen stays open.
                override fun onFailure(call: Call<NotificationFormBtnResponse>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                }
            })
        }else{
            Toasty.info(this, "No Internet Connected!",Toasty.LENGTH_LONG).show()
        }
    }
}

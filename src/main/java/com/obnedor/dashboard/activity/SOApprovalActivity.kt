/*
 * Shows one sales order for approval and sends the user's approve or reject decision. onCreate
 * reads the saved login and the "type" and "order_id" extras, then fetches the order through
 * Retrofit. The response fills the header text views through setOrderDetails and supplies the
 * order lines to a RecyclerView. Both buttons go through ButtonEventClick, which posts the
 * decision with the same user, key, order and type, plus the company_id that setOrderDetails
 * stored from the fetched order. A button pressed before that fetch returns sends a null
 * company_id.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.SOOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelSOApproval
import com.obnedor.dashboard.models.notification_data.ModelSODetail
import com.obnedor.dashboard.models.notification_data.ModelSOOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OrderItemClickListener so the line adapter can report taps, but the handler below
 * does nothing with them.
 */
class SOApprovalActivity : AppCompatActivity(), OrderItemClickListener {

    lateinit var type:String
    lateinit var order_id:String
    private var api_key: String? = null
    private var user_id: String? = null
    lateinit var mcontext: Context
    private var get_login: ObjLogin? = null
    /**
     * Filled with addAll on each successful fetch, so within one activity instance it only grows
     * and is never cleared.
     */
    private var SOOrderLineList:MutableList<ModelSOOrderLine> = ArrayList()
    private lateinit var SOOrderLineAdapter: SOOrderLineRecyAdapter
    /**
     * Set only from the fetched order details and stays null until a fetch returns a non-null
     * order_details.
     */
    private var company_id: String? = null
    private var corporate_id: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default uncaught exception handler for every thread in the process, not
        // just this screen.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_s_o_approval)
        mcontext = baseContext
        //On Hold is not offered here
        findViewById<Button>(R.id.btnOnHold).visibility = View.GONE

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
        }
        // The !! throws if the theme supplies no action bar, so the null check above does not
        // protect this line; the bar is hidden and the layout's toolbar is used instead.
        ab!!.hide()
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_back)
        findViewById<TextView>(R.id.tollbarTitle).text = "Sales Order Approval"
        mToolbar.setNavigationOnClickListener { finish() }

        // Requires a saved login, because the !! throws NullPointerException when PrefLogin has
        // none.
        get_login = PrefLogin.getInstance(applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id
        // The casts to String throw when either extra is missing, which ends onCreate before any
        // view is wired.
        type=intent.getStringExtra("type") as String
        order_id=intent.getStringExtra("order_id") as String

        //Submit Approval
        val btnApprove = findViewById<Button>(R.id.btnApprove)
        btnApprove.setOnClickListener {
            ButtonEventClick("APPROVE")
        }

        //Submit Reject
        val btnReject = findViewById<Button>(R.id.btnReject)
        btnReject.setOnClickListener {
            ButtonEventClick("REJECT")
        }

        //List View Call
        if (NetworkStatus.isNetworkAvailable(mcontext)) {

            val apiService = RetrofitManager.getApiInterface(mcontext)
            // The arguments go as user, key, type, then order_id; ButtonEventClick passes order_id
            // before type.
            apiService.getSOApprovalData(user_id,api_key,type,order_id)
                .enqueue(object : Callback<ModelSOApproval?> {
                    override fun onResponse(call: Call<ModelSOApproval?>, response: Response<ModelSOApproval?>) {
                        val data = response.body()
                        // A null body, as from an error response, leaves the screen empty with no
                        // message, and order_line!! throws if the body lacks lines.
                        if (data != null) {
                            //OrderData
                            setOrderDetails(data.order_details)

                            //Recycler view
                            SOOrderLineList.addAll(data.order_line!!)
                            // The lateinit adapter is assigned only here, so it stays
                            // uninitialised until a fetch succeeds.
                            SOOrderLineAdapter = SOOrderLineRecyAdapter(SOOrderLineList, mcontext)
                            SOOrderLineAdapter.setClickListener(this@SOApprovalActivity)
                            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            recyclerView.layoutManager = LinearLayoutManager(mcontext,RecyclerView.VERTICAL, false)
                            recyclerView.adapter = SOOrderLineAdapter
                        }
                    }
                    override fun onFailure(call: Call<ModelSOApproval?>, t: Throwable) {
                        // A network failure is only logged and the user sees nothing.
                        Log.e("onFailure", t.message.toString())
                    }
                })
        } else {
            Toast.makeText(mcontext, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * A null orderDetails leaves every field and company_id unchanged.
     */
    private fun setOrderDetails(orderDetails: ModelSODetail?) {
        orderDetails?.let {
            company_id = it.company_id
            findViewById<TextView>(R.id.tv_suppliername_value).text = it.customer_name
            findViewById<TextView>(R.id.tv_address).text = it.shippling_addrs
            findViewById<TextView>(R.id.tv_sonumber_value).text = it.order_number
            findViewById<TextView>(R.id.tv_so_date_value).text = CurrentDateTime.ConvertToDate(it.so_date)
            findViewById<TextView>(R.id.tv_payment_term_value).text = it.payment_term
            findViewById<TextView>(R.id.tv_freight_term_value).text = it.freight_term
            findViewById<TextView>(R.id.tv_so_amount_value).text = it.so_ammount
            findViewById<TextView>(R.id.tv_contact_person_value).text = it.contact_person
            findViewById<TextView>(R.id.tv_contact_person_mobile).text = it.phone_number
        }
    }
    override fun onOrderItemClick(position: Int) {
    }

    /**
     * buttonCategory is "APPROVE" or "REJECT", and the server decides the outcome.
     */
    private fun ButtonEventClick(buttonCategory: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiService = RetrofitManager.getApiInterface(mcontext)
            apiService.getNotificationFormsBtnClick(user_id, api_key,order_id,type, buttonCategory,corporate_id,company_id)
                .enqueue(object : Callback<NotificationFormBtnResponse?> {
                    override fun onResponse(call: Call<NotificationFormBtnResponse?>, response: Response<NotificationFormBtnResponse?>) {
                        val alertData = response.body()
                        // A null body is ignored, so the screen stays open without feedback.
                        if (alertData != null) {
                            // The status is compared without case, so "SUCCESS" also closes the
                            // screen; any other status shows the server message and keeps the
                            // screen open for another try.
                            if (alertData.status.equals("success", ignoreCase = true)) {
                                Toasty.success(mcontext, alertData.message.toString(),Toasty.LENGTH_LONG).show()
                                finish()
                            } else {
                                Toasty.error(mcontext, alertData.message.toString(),Toasty.LENGTH_LONG).show()
                            }
                        }
                    }
                    override fun onFailure(call: Call<NotificationFormBtnResponse?>, t: Throwable) {
                        // As with the fetch, a failed request is only logged and the buttons stay
                        // usable.
                        Log.e("onFailure", t.message.toString())
                    }
                })
        } else {
            Toasty.info(this, "No Internet Connected!", Toasty.LENGTH_LONG).show()
        }
    }



}

/*
 * Shows one quotation for approval and sends the user's decision on it. onCreate reads the stored
 * login keys and the "type" and "order_id" extras, then fetches the quotation and fills the header
 * text views and a vertical list of order lines. The Approve, Submit and Reject buttons all go
 * through ButtonEventClick, which posts that status for the same order and closes the screen when
 * the server reports success. company_id is set only by setOrderDetails, so a button pressed
 * before the fetch returns sends it as null.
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
import com.obnedor.dashboard.adapter.QuotationOLRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelQuotationApproval
import com.obnedor.dashboard.models.notification_data.ModelQuotationDetail
import com.obnedor.dashboard.models.notification_data.ModelQuotationOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.ApiInterface
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuotationApprovalActivity : AppCompatActivity(), OrderItemClickListener {

    /**
     * Base context used for network checks, Retrofit and most toasts; it is assigned first thing
     * in onCreate, before any use.
     */
    lateinit var mcontext: Context
    lateinit var type: String
    lateinit var order_id: String
    private var get_login: ObjLogin? = null
    private var api_key: String? = null
    private var user_id: String? = null
    private var corporate_id: String? = null
    private var company_id: String? = null
    /**
     * Filled by addAll on each successful fetch; it is appended to, never cleared.
     */
    private var quotOrderLineList: MutableList<ModelQuotationOrderLine> = mutableListOf()
    private lateinit var QuotOrderLineAdapter: QuotationOLRecyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed before the layout is set, so a crash during the rest of setup also reaches
        // ExceptionHandler; it becomes the handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_quotation_approval)
        mcontext = baseContext
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }
        // The theme's action bar is hidden and the layout's own toolbar stands in for it, with a
        // back icon whose click finishes the activity.
        actionBar!!.hide()
        var toolbar = findViewById<Toolbar>(R.id.toolbar_main)
        toolbar.setNavigationIcon(R.drawable.ic_back);
        val ToolbarTitle = findViewById<TextView>(R.id.tollbarTitle)
        ToolbarTitle.text = "Quotation Approval"
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        // A stored login is required: a null PrefLogin instance or login throws here.
        val instance = PrefLogin.getInstance(applicationContext)!!
        get_login = instance.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id

        // Both extras must be present; a missing one fails the cast and throws.
        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String

        findViewById<Button>(R.id.btnApproval).setOnClickListener(View.OnClickListener {
            ButtonEventClick("APPROVE")
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(View.OnClickListener {
            ButtonEventClick("SUBMIT")
        })

        findViewById<Button>(R.id.btnReject).setOnClickListener(View.OnClickListener {
            ButtonEventClick("REJECT")
        })

        // When offline, only a toast is shown; nothing retries, so the header and list stay empty.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface: ApiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getQuotationApprovalData(user_id, api_key, type, order_id).enqueue(object : Callback<ModelQuotationApproval> {
                override fun onResponse(
                    call: Call<ModelQuotationApproval>,
                    response: Response<ModelQuotationApproval>
                ) {
                    // A missing body, such as on a non-2xx response, leaves the screen unchanged
                    // without any message.
                    val data = response.body() ?: return
                    setOrderDetails(data.order_details)

                    // order_line must be non-null, or the !! throws inside the callback.
                    quotOrderLineList.addAll(data.order_line!!)
                    // The adapter exists only after the first successful response, so the lateinit
                    // field must not be read before then.
                    QuotOrderLineAdapter =
                        QuotationOLRecyAdapter(quotOrderLineList, mcontext)
                    QuotOrderLineAdapter.setClickListener(this@QuotationApprovalActivity)
                    val rv_recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                    rv_recyclerView.layoutManager = LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false)
                    rv_recyclerView.adapter = QuotOrderLineAdapter

                }

                override fun onFailure(call: Call<ModelQuotationApproval>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                }
            })
        } else {
            Toast.makeText(mcontext, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * A null details object leaves every header view and company_id as they were.
     */
    private fun setOrderDetails(orderDetails: ModelQuotationDetail?) {
        if (orderDetails != null) {
            company_id = orderDetails.company_id

            findViewById<TextView>(R.id.tv_suppliername_value).text =
                orderDetails.customer_name
            findViewById<TextView>(R.id.tv_address).text =
                orderDetails.shipping_addrs
            findViewById<TextView>(R.id.tv_quo_number_value).text =
                orderDetails.order_number
            findViewById<TextView>(R.id.tv_quo_date_value).text =
                CurrentDateTime.ConvertToDate(orderDetails.order_date)
            findViewById<TextView>(R.id.tv_payment_term_value).text =
                orderDetails.payment_term
            findViewById<TextView>(R.id.tv_freight_term_value).text =
                orderDetails.freight_term
            // The amount must be non-null; the !! throws otherwise.
            findViewById<TextView>(R.id.tv_quo_amount_value).text =
                orderDetails.qtn_ammount!!
        }
    }

    /**
     * Row clicks from the adapter arrive here and currently do nothing.
     */
    override fun onOrderItemClick(position: Int) {
    }

    /**
     * The status argument is the only part that differs between the three buttons; user, key,
     * order, type and company fields come from the activity state.
     */
    private fun ButtonEventClick(status: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface: ApiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getNotificationFormsBtnClick(
                user_id, api_key, order_id, type, status, corporate_id, company_id
            ).enqueue(object : Callback<NotificationFormBtnResponse> {
                override fun onResponse(
                    call: Call<NotificationFormBtnResponse>,
                    response: Response<NotificationFormBtnResponse>
                ) {
                    val data = response.body() ?: return
                    // The match ignores case, so "Success" or "SUCCESS" also shows the server
                    // message and finishes the activity; any other status shows the message as an
                    // error and keeps the screen open for another try.
                    if (data.status.equals("success", ignoreCase = true)) {
                        Toasty.success(
                            mcontext,
                            data.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                        finish()
                    } else {
                        Toasty.error(
                            mcontext,
                            data.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // Transport failures are only logged, so the user sees no feedback and the screen
                // stays open.
                override fun onFailure(call: Call<NotificationFormBtnResponse>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                }
            })
        } else {
            // Unlike the fetch path, this offline notice uses the activity itself as the toast
            // context.
            Toasty.info(
                this@QuotationApprovalActivity,
                "No Internet Connected!",
                Toast.LENGTH_LONG
            )
                .show()
        }
    }
}

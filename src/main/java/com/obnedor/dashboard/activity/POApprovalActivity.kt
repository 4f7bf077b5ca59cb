/*
 * Shows one purchase order for approval and sends the user's decision back to the server. On
 * creation it reads the stored login for user id, API key and corporate id, and takes the order
 * type and id from the launching intent. When a network is available it requests the order through
 * Retrofit. The response fills the header text views through setOrderDetails and puts the order
 * lines into a vertical RecyclerView. Each of the three buttons calls ButtonEventClick with its
 * own status word, which sends the decision with the company id saved from the order details and
 * closes the screen once the server reports success.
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
import com.obnedor.dashboard.adapter.POOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelPOApproval
import com.obnedor.dashboard.models.notification_data.ModelPODetail
import com.obnedor.dashboard.models.notification_data.ModelPOOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class POApprovalActivity : AppCompatActivity(), OrderItemClickListener {

    /**
     * Filled once from the load response and then handed to the adapter; it stays empty when the
     * request fails or returns no body.
     */
    private var POOrderLineList: MutableList<ModelPOOrderLine> = arrayListOf()
    private lateinit var POOrderLineAdapter: POOrderLineRecyAdapter

    /**
     * Set to the base context in onCreate and used for network checks, Retrofit, the adapter and
     * toasts.
     */
    lateinit var mcontext: Context
    lateinit var type: String
    lateinit var order_id: String

    /**
     * These are copied from the stored login in onCreate and sent with both requests.
     */
    private var user_id: String? = null
    private var api_key: String? = null
    private var corporate_id: String? = null
    /**
     * company_id stays null until setOrderDetails reads it from the load response, so a decision
     * sent before then carries null.
     */
    private var company_id: String? = null
    private var get_login: ObjLogin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes any uncaught exception on any thread to ExceptionHandler, replacing the
        // process-wide default, before the layout is inflated.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_p_o_approval)

        mcontext = this@POApprovalActivity.baseContext

        // The support action bar is configured and then hidden; the layout's own Toolbar supplies
        // the back icon and title, and its navigation click just finishes the activity.
        val actionBar = this@POApprovalActivity.supportActionBar
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar!!.setDisplayShowTitleEnabled(true)
        }
        actionBar!!.hide()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        val toolbarTitle = findViewById<TextView>(R.id.tollbarTitle)
        toolbarTitle.setText("PO Approval")
        toolbar.setNavigationOnClickListener { finish() }

        // The stored login must exist; its api key, user id and corporate id become the
        // credentials for both requests below.
        get_login = PrefLogin.getInstance(applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id

        // The launching intent must carry both "type" and "order_id", because a missing extra
        // makes the cast throw; type is used only by the decision request.
        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String

        // Each button sends a fixed status word; all three share one request path and differ only
        // in this value.
        findViewById<Button>(R.id.btnApprove).setOnClickListener { ButtonEventClick("APPROVE") }
        findViewById<Button>(R.id.btnReject).setOnClickListener { ButtonEventClick("REJECT") }
        findViewById<Button>(R.id.btnOnHold).setOnClickListener { ButtonEventClick("HOLD") }

        // When offline, nothing is requested and the screen stays empty apart from the toast.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getPOAprovalData(user_id, api_key, "po_approval", order_id)
                .enqueue(object : Callback<ModelPOApproval> {
                    // Runs on the main thread once the call completes; a non-2xx reply has a null
                    // body and is ignored the same way as a missing one.
                    override fun onResponse(call: Call<ModelPOApproval>, response: Response<ModelPOApproval>) {
                        val getPOAproval: ModelPOApproval? = response.body()
                        if (getPOAproval != null) {
                            setOrderDetails(getPOAproval.order_details)
                            // A body without order_line throws here; the adapter and layout
                            // manager are created only after the list holds data.
                            POOrderLineList.addAll(getPOAproval.order_line!!)
                            POOrderLineAdapter = POOrderLineRecyAdapter(POOrderLineList, mcontext)
                            POOrderLineAdapter.setClickListener(this@POApprovalActivity)
                            val rv = findViewById<RecyclerView>(R.id.recyclerView)
                            rv.layoutManager = LinearLayoutManager(mcontext, RecyclerView.VERTICAL, false)
                            rv.adapter = POOrderLineAdapter
                        }
                    }

                    // Network errors are only logged, so the screen stays empty and the user sees
                    // no message.
                    override fun onFailure(call: Call<ModelPOApproval>, t: Throwable) {
                        Log.e("onFailure", "" + t.message)
                    }

                })
        } else {
            Toast.makeText(mcontext, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fills the header views from the order details and keeps company_id for the decision request;
     * a null argument leaves every view and company_id untouched.
     */
    private fun setOrderDetails(orderDetails: ModelPODetail?) {
        if (orderDetails != null) {
            company_id = orderDetails.company_id
            findViewById<TextView>(R.id.tv_suppliername_value).setText(orderDetails.supplier_name)
            findViewById<TextView>(R.id.tv_address).setText(orderDetails.address)
            findViewById<TextView>(R.id.tv_blanketpo_value).setText(orderDetails.order_number)
            // The order date goes through CurrentDateTime.ConvertToDate before display rather than
            // being shown as received.
            findViewById<TextView>(R.id.tv_blanketpo_date_value).setText(CurrentDateTime.ConvertToDate(orderDetails.order_date))
            findViewById<TextView>(R.id.tv_payment_term_value).setText(orderDetails.payment_term)
            findViewById<TextView>(R.id.tv_freight_term_value).setText(orderDetails.freight_term)
            findViewById<TextView>(R.id.tv_po_amount_value).setText(orderDetails.po_amount)
            findViewById<TextView>(R.id.tv_contact_person_value).setText(orderDetails.contact_person)
            findViewById<TextView>(R.id.tv_contact_person_mobile).setText(orderDetails.phone_number)
        }

    }

    override fun onOrderItemClick(position: Int) {
    }

    /**
     * Sends the decision for this order, keyed by order_id and type, with status set to APPROVE,
     * REJECT or HOLD.
     */
    private fun ButtonEventClick(status: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getNotificationFormsBtnClick(user_id, api_key, order_id, type, status, corporate_id, company_id)
                .enqueue(object : Callback<NotificationFormBtnResponse> {
                    override fun onResponse(call: Call<NotificationFormBtnResponse>, response: Response<NotificationFormBtnResponse>) {
                        val getNotificationFormsBtnClick = response.body()
                        if (getNotificationFormsBtnClick != null) {
                            // The status match ignores case, so "Success" or "SUCCESS" also closes
                            // the screen; any other value shows the server message as an error and
                            // keeps the screen open for another try.
                            if (getNotificationFormsBtnClick.status.equals("success", true)) {
                                Toasty.success(mcontext, getNotificationFormsBtnClick.message.toString(), Toast.LENGTH_LONG).show()
                                finish()
                            } else {
                                Toasty.error(mcontext, getNotificationFormsBtnClick.message.toString(), Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                    // As with loading, a failed call is only logged and the user gets no feedback.
                    override fun onFailure(call: Call<NotificationFormBtnResponse>, t: Throwable) {
                        Log.e("onFailure", "" + t.message)
                    }

                })
        } else {
            Toasty.info(this, "No Internet Connected!", Toast.LENGTH_LONG).show()
        }
    }


}

/*
 * Shows one requisition for approval and lets the user approve, reject or put it on hold. onCreate
 * reads the saved login and the "type" and "order_id" intent extras, wires up the three buttons,
 * and then fetches the order asynchronously through Retrofit. When the response arrives,
 * setOrderDetails fills the header fields and the order lines fill a vertical RecyclerView. Each
 * button sends its action with the same ids through ButtonEventClick. company_id is set only once
 * the fetch has returned order details, so a button pressed before then passes null for it.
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
import com.obnedor.dashboard.adapter.RequisitionApprovalOLRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelRequisitionApproval
import com.obnedor.dashboard.models.notification_data.ModelRequisitionApprovalDetail
import com.obnedor.dashboard.models.notification_data.ModelRequisitionApprovalOrderLine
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
 * Registers itself as the adapter's OrderItemClickListener. The fields hold the session
 * credentials and the order identity, which both the fetch and the button calls use.
 */
class RequisitionApprovalActivity : AppCompatActivity(), OrderItemClickListener {
    /**
     * Assigned baseContext in onCreate and used for network checks, Retrofit and toasts.
     */
    lateinit var mcontext: Context
    /**
     * Filled from the fetch response and passed to the adapter. A second successful response would
     * append to it rather than replace it.
     */
    private var RequiApprovalOrderLineList: MutableList<ModelRequisitionApprovalOrderLine> = ArrayList()
    private lateinit var RequisitionApprovalOLAdapter: RequisitionApprovalOLRecyAdapter
    private var get_login: ObjLogin? = null
    private var user_id: String? = null
    private var api_key: String? = null
    /**
     * Stays null until setOrderDetails receives non-null details. It is sent with every button
     * action.
     */
    private var company_id: String? = null
    private var corporate_id: String? = null
    /**
     * Both type and order_id come from intent extras. If either extra is missing, the `as String`
     * cast throws inside onCreate.
     */
    lateinit var type: String
    lateinit var order_id:String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed before any view work, so later crashes on any thread go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(
            ExceptionHandler(this)
        )
        setContentView(R.layout.activity_requisition_approval)
        mcontext = baseContext
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(true)
        // The action bar is hidden, and the layout's toolbar acts as the header. Its back icon
        // finishes the activity.
        actionBar.hide()
       val toolbar = findViewById<Toolbar>(R.id.tollbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        val tv_title = findViewById<TextView>(R.id.tollbarTitle)
        tv_title.text = "Requisition Approval"
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Asserts that a login is stored. Opening this screen without one throws here.
        val objPrefLogin: PrefLogin = PrefLogin.getInstance(
            applicationContext
        )!!
        get_login = objPrefLogin.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id
        type = getIntent().getStringExtra("type") as String
        order_id = getIntent().getStringExtra("order_id") as String

        // Set up the button click listeners
        findViewById<Button>(R.id.btnApprove).setOnClickListener {
            // Handle button click
            ButtonEventClick("APPROVE")
        }

        findViewById<Button>(R.id.btnReject).setOnClickListener {
            // Handle button click
            ButtonEventClick("REJECT")

        }

        findViewById<Button>(R.id.btnOnHold).setOnClickListener {
            // Handle button click
            ButtonEventClick("HOLD")
        }
        // The fetch runs only when a network is available. Otherwise the header and list stay
        // empty, but the buttons remain active.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getRequisitionApprovalData(user_id, api_key, type, order_id)
                .enqueue(object : Callback<ModelRequisitionApproval?> {
                    override fun onResponse(
                        call: Call<ModelRequisitionApproval?>,
                        response: Response<ModelRequisitionApproval?>
                    ) {
                        // A null body, such as from a non-2xx response, leaves the screen empty
                        // and shows no message.
                        val data = response.body()
                        if (data != null) {
                            setOrderDetails(data.order_details)
                            // Asserts that order_line is present whenever the body is non-null.
                            RequiApprovalOrderLineList.addAll(data.order_line!!)
                            // Setup Adaptet
                            RequisitionApprovalOLAdapter = RequisitionApprovalOLRecyAdapter(
                                RequiApprovalOrderLineList,
                                mcontext
                            )
                            RequisitionApprovalOLAdapter.setClickListener(this@RequisitionApprovalActivity)
                            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            recyclerView.layoutManager = LinearLayoutManager(
                                mcontext,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                            recyclerView.adapter = RequisitionApprovalOLAdapter
                        }
                    }

                    override fun onFailure(
                        call: Call<ModelRequisitionApproval?>,
                        t: Throwable
                    ) {
                        // Network or parse failures are only logged, and the user sees nothing.
                        Log.e("onFailure", t.message.toString())
                    }
                })
        } else {
            Toast.makeText(
                mcontext,
                "No Internet Connected !",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Skips everything when the details are null, which leaves company_id null for the button
     * calls. Both dates go through CurrentDateTime.ConvertToDate before display.
     */
    private fun setOrderDetails(data: ModelRequisitionApprovalDetail?) {
        if (data != null) {
            company_id = data.company_id
            findViewById<TextView>(R.id.tv_req_no_value).setText(data.order_number)
            findViewById<TextView>(R.id.tv_req_date_value).setText( CurrentDateTime.ConvertToDate(data.required_date))
            findViewById<TextView>(R.id.tv_preparedby_value).setText(data.prepared_by)
            findViewById<TextView>(R.id.tv_prepared_date_value).setText( CurrentDateTime.ConvertToDate(data.order_date))
            findViewById<TextView>(R.id.tv_dept_value).setText(data.department)
        }
    }

    /**
     * Row clicks are ignored. The empty body exists only to satisfy OrderItemClickListener.
     */
    override fun onOrderItemClick(position: Int) {
    }
    /**
     * Sends button_action ("APPROVE", "REJECT" or "HOLD") with the stored credentials, order and
     * company ids. Here order_id comes before type, the reverse of the fetch call's order.
     */
    private fun ButtonEventClick(button_action: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface = RetrofitManager.getApiInterface(mcontext)
            apiInterface.getNotificationFormsBtnClick(
                user_id, api_key,order_id, type,button_action, corporate_id, company_id
            ).enqueue(object : Callback<NotificationFormBtnResponse?> {
                override fun onResponse(
                    call: Call<NotificationFormBtnResponse?>,
                    response: Response<NotificationFormBtnResponse?>
                ) {
                    val data = response.body()
                    if (data != null) {
                        // The comparison ignores case, so "SUCCESS" also counts as success. Any
                        // other status shows the server message as an error.
                        if (data.status.equals("success", ignoreCase = true)) {
                            Toasty.success(
                                mcontext,
                                data.message.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                            // The screen closes only on success, so after an error the user can
                            // press another button.
                            finish()
                        }else{
                            Toasty.error(
                                mcontext,
                                data.message.toString(),
                                Toast.LENGTH_LONG
                            ).show()

                        }
                    }
                }

                override fun onFailure(
                    call: Call<NotificationFormBtnResponse?>,
                    t: Throwable
                ) {
                    // Failures are only logged, and the screen stays open without feedback.
                    Log.e("onFailure", t.message.toString())
                }
            })
        } else {
            // When offline, the action is not sent, and the user gets only this info toast.
            Toasty.info(
                this,
                "No Internet Connected!",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

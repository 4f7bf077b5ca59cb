/*
 * Shows one PO receipt for approval and sends the approval back to the server. onCreate reads the
 * saved login and the "type" and "order_id" intent extras, then asynchronously fetches the receipt
 * header and its order lines. The header fills the detail text views, and the lines back a
 * vertical RecyclerView. The approve button posts the status to the notification-forms endpoint
 * along with company_id, which is only known once the header has arrived, so pressing it earlier
 * sends a null company_id.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.POReceiptOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelPOReceiptApproval
import com.obnedor.dashboard.models.notification_data.ModelPOReceiptDetail
import com.obnedor.dashboard.models.notification_data.ModelPOReceiptOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class POReceiptApprovalActivity : AppCompatActivity(), OrderItemClickListener {
    lateinit var mcontext: Context
    private var get_login: ObjLogin? = null
    private var api_key: String? = null
    private var user_id: String? = null
    private var corporate_id: String? = null
    /**
     * Stays null until setOrderDetails receives non-null details. ButtonEventClick forwards it
     * unchecked.
     */
    private var company_id: String? = null
    lateinit var type: String
    lateinit var order_id: String
    private lateinit var POReceiptOrderLineAdapter: POReceiptOrderLineRecyAdapter
    /**
     * Backing list handed to the adapter. It is filled once, in the fetch callback, before the
     * adapter is created.
     */
    private var POReceiptOrderLineList: MutableList<ModelPOReceiptOrderLine> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the process-wide default handler every time this activity is created, not just
        // for this screen.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_p_o_receipt_approval)
        mcontext = baseContext
        //ActionBar
        supportActionBar?.apply { setDisplayHomeAsUpEnabled(true); setDisplayShowTitleEnabled(true) }
        // The framework action bar is hidden, so the layout's own toolbar supplies the back arrow
        // and title.
        supportActionBar!!.hide()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        val tvTitle = findViewById<TextView>(R.id.tollbarTitle)
        tvTitle.text = "PO Receipt Approval"
        toolbar.setNavigationOnClickListener { finish() }
        //Preference
        get_login = PrefLogin.getInstance(applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id
        // Both casts throw if the extra is missing, so the caller must always supply "type" and
        // "order_id".
        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String
        val btnApprove = findViewById<View>(R.id.btnApprove)
        // Only approval is wired here, so the literal "APPROVE" is the status ever sent.
        btnApprove.setOnClickListener { ButtonEventClick("APPROVE") }
        if (NetworkStatus.isNetworkAvailable(mcontext!!)) {
            // The call is enqueued asynchronously, and the views below are set up inside the
            // callback. Until it returns, the list and header stay empty.
            RetrofitManager.getApiInterface(mcontext!!).getPOReceiptAprovalData(user_id, api_key, type, order_id).enqueue(object : Callback<ModelPOReceiptApproval> {
                override fun onResponse(call: Call<ModelPOReceiptApproval>, response: Response<ModelPOReceiptApproval>) {
                    val data = response.body()
                    // A missing body leaves the screen blank with no message. Retrofit gives a
                    // null body for non-2xx responses, for example.
                    if (data != null) {
                        setOrderDetails(data.order_details)
                        // Throws if the response has a body but no order_line array.
                        POReceiptOrderLineList.addAll(data.order_line!!)
                        POReceiptOrderLineAdapter = POReceiptOrderLineRecyAdapter(POReceiptOrderLineList, mcontext!!)
                        // Row clicks are routed to onOrderItemClick on this activity.
                        POReceiptOrderLineAdapter!!.setClickListener(this@POReceiptApprovalActivity)
                        val lvOrder: RecyclerView = findViewById(R.id.recyclerView)
                        lvOrder.layoutManager = LinearLayoutManager(mcontext, RecyclerView.VERTICAL, false)
                        lvOrder.adapter = POReceiptOrderLineAdapter
                    }
                }

                // Transport failures are only logged, and the user sees nothing.
                override fun onFailure(call: Call<ModelPOReceiptApproval>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                }
            })
        } else {
            Toast.makeText(mcontext!!, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * When details are null, the header views and company_id keep their previous values.
     */
    private fun setOrderDetails(order_details: ModelPOReceiptDetail?) {
        if (order_details != null) {
            company_id = order_details.company_id
            findViewById<TextView>(R.id.tv_suppliername_value).text = order_details.supplier_name
            findViewById<TextView>(R.id.tv_por_value).text = order_details.receipt_number
            // Raw receipt and PO dates pass through CurrentDateTime.ConvertToDate before display.
            findViewById<TextView>(R.id.tv_por_date_value).text = CurrentDateTime.ConvertToDate(order_details.receipt_date)
            findViewById<TextView>(R.id.tv_ponumber_value).text = order_details.po_number
            findViewById<TextView>(R.id.tv_po_date_value).text = CurrentDateTime.ConvertToDate(order_details.po_date)
            findViewById<TextView>(R.id.tv_invoiceno_value).text = order_details.supplier_invoice_no
        }
    }

    private fun ButtonEventClick(status: String) {
        if (NetworkStatus.isNetworkAvailable(mcontext!!)) {
            RetrofitManager.getApiInterface(mcontext!!).getNotificationFormsBtnClick(user_id, api_key, order_id, type, status, corporate_id, company_id).enqueue(object : Callback<NotificationFormBtnResponse> {
                override fun onResponse(call: Call<NotificationFormBtnResponse>, response: Response<NotificationFormBtnResponse>) {
                    val data = response.body()
                    if (data != null) {

                        // The comparison ignores case, so "Success" or "SUCCESS" also counts as
                        // success.
                        if (data.status.equals("success", ignoreCase = true)) {
                            Toasty.success(mcontext, data.message.toString(), Toast.LENGTH_LONG).show()
                            // The screen closes only on success. After an error toast the user
                            // stays here and can press approve again.
                            finish()
                        } else {
                            Toasty.error(mcontext, data.message.toString(), Toast.LENGTH_LONG).show()
                        }
                    }
                }

                // A failed approval request is only logged. No toast appears and the activity
                // stays open.
                override fun onFailure(call: Call<NotificationFormBtnResponse>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                }
            })

        } else {

            Toasty.info(this, "No Internet Connected!", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Row taps currently have no effect.
     */
    override fun onOrderItemClick(position: Int) {
    }
}

/*
 * Shows one blanket purchase order for approval and sends the user's approve or reject decision to
 * the server. onCreate reads the stored login and the "type" and "order_id" intent extras, then
 * fetches the order with getBlanketPOAprovalData. The response fills the header text views through
 * setOrderDetails and the line list through a RecyclerView. The decision call in ButtonEventClick
 * reuses the login credentials, the intent values, and the company and corporate ids taken from
 * the fetched order. A decision sent before the fetch returns therefore carries a null company_id
 * and the login's corporate_id.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.BlanketPOOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelBanketPO
import com.obnedor.dashboard.models.notification_data.ModelBanketPODetail
import com.obnedor.dashboard.models.notification_data.ModelBanketPOOrderLine
import com.obnedor.dashboard.models.notification_data.NotificationFormBtnResponse
import com.obnedor.network_utils.ApiInterface
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlanketPOApprovalActivity : AppCompatActivity(), OrderItemClickListener{

    /**
     * Set to baseContext in onCreate and used for network checks, Retrofit, the adapter and
     * toasts, so it must be assigned before any of those run.
     */
    lateinit var mcontext : Context

    /**
     * The adapter is built around this same list, and it is filled by a single addAll when the
     * fetch succeeds.
     */
    private var BPOOrderLineList = mutableListOf<ModelBanketPOOrderLine>()
    private var df: SimpleDateFormat? = null
    var date: Date? = null

    /**
     * The login object supplies api_key, user_id and the initial corporate_id; company_id stays
     * null until the fetched order provides it.
     */
    private var get_login: ObjLogin? = null
    private var api_key: String? = null
    private var user_id: String? = null
    private var corporate_id: String? = null
    private var company_id: String? = null
    /**
     * Both are lateinit and assigned from intent extras in onCreate, before any request reads
     * them.
     */
    lateinit var order_id: String
    lateinit var type: String
    private lateinit var BPOOrderLineAdapter : BlanketPOOrderLineRecyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the process-wide default handler for every thread, not just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this@BlanketPOApprovalActivity))
        setContentView(R.layout.activity_blanket_p_o_approval)

        df = SimpleDateFormat("yyyy-MM-dd")
        mcontext = baseContext

        val mActionBar = supportActionBar
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true)
            mActionBar.setDisplayShowTitleEnabled(true)
        }

        // The action bar is configured and then hidden, so the layout's own Toolbar and title view
        // act as the visible bar.
        supportActionBar!!.hide()
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_back)
        val mTitle = findViewById<TextView>(R.id.tollbarTitle)
        mTitle.setText("Blanket PO Approval")

        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The `!!` throws if no login has been stored in preferences.
        get_login = PrefLogin.getInstance(applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id
        // Casting a missing extra with `as String` throws, so this screen needs both "type" and
        // "order_id" in its intent.
        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String



        // Each button passes a fixed status string, "REJECT" or "APPROVE", which goes to the
        // server unchanged.
        findViewById<Button>(R.id.btnReject).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                ButtonEventClick("REJECT")
            }
        })


        findViewById<Button>(R.id.btnApprove).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                ButtonEventClick("APPROVE")
            }
        })


        // When offline only a toast is shown; nothing is fetched and nothing retries, so the list
        // stays empty.
        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface: ApiInterface = RetrofitManager.getApiInterface(mcontext)
            val call = apiInterface.getBlanketPOAprovalData(user_id,api_key,type,order_id)
            call.enqueue(object : Callback<ModelBanketPO>{
                override fun onResponse(call: Call<ModelBanketPO>, response: Response<ModelBanketPO>) {

                    // body() is null for non-2xx responses, and in that case nothing on screen
                    // changes.
                    val objResource = response.body()

                    if (objResource != null){

                    if (objResource.order_details != null) {
                        setOrderDetails(objResource.order_details)

                        // These overwrite the login-derived ids and are what ButtonEventClick
                        // sends with the decision.
                        company_id = objResource.order_details!!.company_id
                        corporate_id = objResource.order_details!!.corporate_id
                    }


                        // The `!!` throws if the body arrives without order_line, even when
                        // order_details was present.
                        val orderLine = objResource.order_line!!
                        BPOOrderLineList.addAll(orderLine)

                        BPOOrderLineAdapter = BlanketPOOrderLineRecyAdapter(BPOOrderLineList, mcontext)
                        BPOOrderLineAdapter.setClickListener(this@BlanketPOApprovalActivity)
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerView.layoutManager = LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false)
                        recyclerView.adapter = BPOOrderLineAdapter
                    }
                }

                override fun onFailure(call: Call<ModelBanketPO>, t: Throwable) {
                    // A failed fetch is only logged; the user sees an empty screen.
                    Log.e("onFailure", t.message.toString())
                }
            })

        } else {
            Toasty.info(
                this@BlanketPOApprovalActivity,
                "No Internet Connected!",
                Toasty.LENGTH_LONG
            ).show()
        }


    }

    /**
     * Required by OrderItemClickListener; tapping an order line has no effect.
     */
    override fun onOrderItemClick(position: Int) {

    }

    /**
     * Sends the chosen status together with the ids held in fields. The screen closes only when
     * the server answers with a success status, so after an error toast the user can press a
     * button again.
     */
    private fun ButtonEventClick(ButtonStatus: String) {

        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            val apiInterface: ApiInterface = RetrofitManager.getApiInterface(mcontext)

            val call = apiInterface.getNotificationFormsBtnClick(user_id,api_key,order_id,type,ButtonStatus,corporate_id,company_id )
            call.enqueue(object : Callback<NotificationFormBtnResponse> {
                override fun onResponse(call: Call<NotificationFormBtnResponse>, response: Response<NotificationFormBtnResponse>) {
                    val objResource = response.body()
                    // A null body, as for a non-2xx response, produces no toast and leaves the
                    // screen open.
                    if (objResource != null){

                        // Matching ignores case, so "SUCCESS" or "Success" also closes the screen.
                        // A null status compares as false and falls through to the error toast.
                        if (objResource.status.equals("success", ignoreCase = true)){

                            Toasty.success(mcontext, objResource.message.toString(), Toasty.LENGTH_LONG).show()

                            finish()

                        }else{
                            Toasty.error(mcontext, objResource.message.toString(), Toasty.LENGTH_LONG).show()
                        }


                    }

                }

                override fun onFailure(call: Call<NotificationFormBtnResponse>, t: Throwable) {
                    // A network failure is only logged, and the screen stays open.
                    Log.e("onFailure", t.message.toString())
                }
            })

        } else {
            Toasty.info(
                this@BlanketPOApprovalActivity,
                "No Internet Connected!",
                Toasty.LENGTH_LONG
            ).show()
        }

    }


    /**
     * Does nothing for null; otherwise copies each detail field into its text view, with
     * order_date converted by CurrentDateTime.ConvertToDate before display.
     */
    private fun setOrderDetails(orderDetails: ModelBanketPODetail?) {

        if (orderDetails != null) {
            findViewById<TextView>(R.id.tv_suppliername_value).setText(orderDetails.supplier_name)
            findViewById<TextView>(R.id.tv_address).setText(orderDetails.address)


            findViewById<TextView>(R.id.tv_blanketpo_value).setText(orderDetails.order_number)
            findViewById<TextView>(R.id.tv_blanketpo_date_value).setText(CurrentDateTime.ConvertToDate(orderDetails.order_date))

            findViewById<TextView>(R.id.tv_payment_term_value).setText(orderDetails.payment_term)
            findViewById<TextView>(R.id.tv_freight_term_value).setText(orderDetails.freight_term)
            findViewById<TextView>(R.id.tv_po_amount_value).setText(orderDetails.po_amount)

            findViewById<TextView>(R.id.tv_contact_person_value).setText(orderDetails.contact_person)

            findViewById<TextView>(R.id.tv_contact_person_mobile).setText(orderDetails.phone_number)

        }

    }

}

/*
 * Shows the BOM approval screen for one order and sends the user's approve or reject decision.
 * onCreate reads the stored login and the type and order_id extras, then fetches the approval data
 * asynchronously. When it arrives, setOrderDetails fills the header fields and the order lines are
 * shown in a vertical RecyclerView. setOrderDetails also stores company_id, which ButtonEventClick
 * later sends with the event. ButtonEventClick takes its result straight from
 * RetrofitManager.performRequest, with no callback, and closes the screen only when the status is
 * success.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.os.Bundle
import android.text.util.Linkify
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
import com.obnedor.dashboard.adapter.BOMOrderLineRecyAdapter
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.models.notification_data.ModelBOMApproval
import com.obnedor.dashboard.models.notification_data.ModelBOMDetail
import com.obnedor.dashboard.models.notification_data.ModelBOMOrderLine
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BOMApprovalActivity : AppCompatActivity(), OrderItemClickListener {

    private var user_id :String? = null
    private var corporate_id :String? = null
    lateinit var mcontext: Context
    lateinit var type: String
    lateinit var order_id: String
    private var api_key :String? = null
    /**
     * Stays null until the response carries order_details, so a tap on Approve or Reject before
     * then sends a null company_id.
     */
    private var company_id :String? = null
    /**
     * Backing list handed to the adapter, filled once per response with addAll.
     */
    private var BOMOrderLineList = mutableListOf<ModelBOMOrderLine>()
    /**
     * Assigned only inside the success callback, so it must not be read before data arrives.
     */
    private lateinit var BOMOrderLineAdapter: BOMOrderLineRecyAdapter
    private  var get_login: ObjLogin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //ExceptionHandler which used to record the Runtime Error
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_bom_approval)

        // The base context is used for the network check, Retrofit and the adapter, while toasts
        // in ButtonEventClick use the activity itself.
        mcontext = baseContext
        //---------------------- Toolbar Customized ----------------------------------------------
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }
        // The action bar is configured above and then hidden, so the layout's own Toolbar supplies
        // the back navigation and title.
        supportActionBar!!.hide()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        findViewById<TextView>(R.id.tollbarTitle).text = "BOM Approval"
        toolbar.setNavigationOnClickListener { finish() }

        val mUserDetailPref = PrefLogin.getInstance(applicationContext)
        // Requires a saved login; the !! assertions throw if preferences hold none.
        get_login = mUserDetailPref!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id

        // Both extras are required; the cast to String throws when either is missing.
        type = intent.getStringExtra("type") as String
        order_id = intent.getStringExtra("order_id") as String

        findViewById<Button>(R.id.btnApprove).setOnClickListener { ButtonEventClick("APPROVE") }
        findViewById<Button>(R.id.btnReject).setOnClickListener { ButtonEventClick("REJECT") }

        val tv_bom_link_value = findViewById<TextView>(R.id.tv_bom_link_value)
        // Linkify acts on the text present now, which is the layout's initial text, so
        // setOrderDetails repeats it after replacing that text.
        Linkify.addLinks(
            tv_bom_link_value,
            Linkify.ALL
        )

        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            //api interface reference
            val apiInterface =
                RetrofitManager.getApiInterface(mcontext)

            val call =
                apiInterface.getBOMApprovalData(user_id, api_key, "bom_approval", order_id)

            call.enqueue(object : Callback<ModelBOMApproval> {
                override fun onResponse(
                    call: Call<ModelBOMApproval>,
                    response: Response<ModelBOMApproval>
                ) {
                    // body() is null for a non-success HTTP code, in which case nothing is shown
                    // and no error is reported.
                    val data = response.body()

                    data?.let {
                        setOrderDetails(it.order_details)
                        // A body without order_line makes the !! throw inside the callback.
                        BOMOrderLineList.addAll(it.order_line!!)
                        BOMOrderLineAdapter =
                            BOMOrderLineRecyAdapter(BOMOrderLineList, mcontext)
                        BOMOrderLineAdapter.setClickListener(this@BOMApprovalActivity)
                        val rv = findViewById<RecyclerView>(R.id.recyclerView)
                        rv.layoutManager = LinearLayoutManager(mcontext, RecyclerView.VERTICAL, false)
                        rv.adapter = BOMOrderLineAdapter
                    }
                }

                // Failures are only logged, so the user sees an empty screen with no message.
                override fun onFailure(call: Call<ModelBOMApproval>, t: Throwable) {
                    Log.e("onFailure", "" + t.message)
                }
            })
        } else {
            Toast.makeText(mcontext, "No Internet Connected !", Toast.LENGTH_LONG).show()
        }
    }

    private fun setOrderDetails(order_details: ModelBOMDetail?) {
        order_details?.let {
            company_id = it.company_id
            // item_name must be present; trimming removes surrounding whitespace before display.
            findViewById<TextView>(R.id.tv_itemname_value).text = it.item_name!!.trim().toString()
            findViewById<TextView>(R.id.tv_description).text = it.description
            findViewById<TextView>(R.id.tv_uom_value).text = it.UOM
            findViewById<TextView>(R.id.tv_effective_date_value).text = CurrentDateTime.ConvertToDate(it.effective_date)
            findViewById<TextView>(R.id.tv_note_value).text = it.note
            // The link field is replaced and re-linkified only when bom_key is non-null, otherwise
            // the layout text stays.
            it.bom_key?.let {
                findViewById<TextView>(R.id.tv_bom_link_value).text = it
                val tv_bom_link_value = findViewById<TextView>(R.id.tv_bom_link_value)
                Linkify.addLinks(
                    tv_bom_link_value,
                    Linkify.ALL
                )
            }
        }
    }

    /**
     * Row clicks are registered on the adapter but deliberately have no effect here.
     */
    override fun onOrderItemClick(position: Int) {
    }

    private fun ButtonEventClick(event: String) {
        if(NetworkStatus.isNetworkAvailable(mcontext)){
            val apiInterface =
                RetrofitManager.getApiInterface(mcontext)

            // type and order_id come from the intent, and company_id comes from the loaded
            // details.
            val call = apiInterface.getNotificationFormsBtnClick(user_id, api_key, order_id, type, event, corporate_id, company_id)

            val result = RetrofitManager.performRequest(call)
            // If performRequest returns null, the let is skipped and the trailing !! throws,
            // because the whole expression is then null.
            result?.let {
                // The comparison ignores case, so "Success" or "SUCCESS" also finish the screen.
                if (it.status.equals("success",true)){
                    Toasty.success(this,it.message.toString(),Toast.LENGTH_LONG).show()
                    finish()
                }
                else{
                    Toasty.error(this,it.message.toString(),Toast.LENGTH_LONG).show()
                }
            }!!
        } else{
            // Unlike onCreate, this offline message uses Toasty and the activity context.
            Toasty.info(this,"No Internet Connected!",Toast.LENGTH_LONG).show()
        }
    }

}

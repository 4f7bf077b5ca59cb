/*
 * Shows the logged-in user's notifications as expandable groups, fetched for the notification type
 * passed in the launching Intent. onCreate reads the "type" extra and the stored login's user id
 * and API key, then sets up the toolbar. onResume calls getdata each time the screen comes to the
 * foreground. getdata enqueues a Retrofit request and, on a non-null body, turns each notification
 * item into a DataModel group of its ChildModel rows and installs a new adapter. A tapped child
 * row comes back through the adapter's listener to onClicked, which opens the screen matching that
 * row's type.
 */
package com.obnedor.dashboard.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.example.expandablerecyclerviewexample.ChildModel
import com.example.expandablerecyclerviewexample.DataModel
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.NotificationCategoryList
import com.obnedor.dashboard.models.ModelAllNotification
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity passes itself to NotificationCategoryList.Adapter as the listener, so a tapped
 * child row calls back into onClicked below.
 */
class OldNotificationActivity : AppCompatActivity(), NotificationCategoryList.OpenNotificationDetailListener {

    lateinit var mcontext: Context
    lateinit var recyclerView: RecyclerView

    var itemsData = ArrayList<DataModel>()
    private var get_login: ObjLogin? = null
    private var user_id: String? = null
    private var api_key: String? = null
    private var corporate_id: String? = null
    /**
     * Filled from the required "type" extra in onCreate and sent upper-cased to the API; routing
     * in onClicked uses each child's own type instead.
     */
    lateinit var type: String
    /**
     * getdata reassigns group and child for every notification item, so after a load they hold the
     * last item's values.
     */
    lateinit var group: DataModel
    lateinit var child: ArrayList<ChildModel>
    lateinit var order_id: String
    private var adapter: NotificationCategoryList.Adapter? = null
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base context is reused for the network checks, the Retrofit interface and the
        // adapter.
        mcontext = this.baseContext
        // Any uncaught exception on any thread from here on goes to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_notification_old)

        // The !! throws if the activity was started without a "type" extra.
        type = intent.getStringExtra("type")!!

        // Requires a saved login; the !! throws if PrefLogin returns null for the instance or the
        // login.
        get_login = PrefLogin.getInstance(applicationContext)!!.login
        api_key = get_login!!.apikey
        user_id = get_login!!.userid
        corporate_id = get_login!!.corporate_id


        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }

        // With the support action bar hidden, the layout's Toolbar and its title TextView form the
        // visible header.
        supportActionBar!!.hide()

        this@OldNotificationActivity.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
        }



        val toolbarTitle: TextView = findViewById<TextView>(R.id.tollbarTitle)
        this.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { // Respond to  navigation
            finish() // close the screen
        }
        toolbarTitle.text = "Notifications"

        // This only warns. getdata checks connectivity again and sends no request while offline,
        // so the list stays as it was.
        if (!NetworkStatus.isNetworkAvailable(mcontext)) {
            Toasty.info(mcontext, "No Internet Connected !").show()
        }


    }

    /**
     * Because the fetch runs here, the list is reloaded whenever the user returns from a detail
     * screen opened by onClicked.
     */
    override fun onResume() {
        super.onResume()
        getdata()
    }


    private fun getdata() {
        val linearLayoutManager = LinearLayoutManager(this)

        // This turns off the cross-fade that DefaultItemAnimator plays when a row's content
        // changes.
        val animator = findViewById<RecyclerView>(R.id.itemsrv).itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }

        if (NetworkStatus.isNetworkAvailable(mcontext)) {
            // This local dialog is shown for the request only, and both callbacks dismiss it.
            val dialog = ShowProgressDialog.showProgressDialog(this@OldNotificationActivity)

            val apiInterface = RetrofitManager.getApiInterface(mcontext)
            // The query is user id, API key and the type upper-cased, for example "abc" is sent as
            // "ABC".
            apiInterface.getAllNotifications(
                user_id,
                api_key,
                type.toUpperCase()
            ).enqueue(object : Callback<ModelAllNotification> {
                override fun onResponse(
                    call: Call<ModelAllNotification>,
                    response: Response<ModelAllNotification>
                ) {
                    dialog.dismiss()

                    // Retrofit gives a null body for an unsuccessful HTTP status. In that case the
                    // dialog closes and the list is left unchanged, with no message.
                    val notification = response.body()
                    if (notification != null) {
                        val dataList: ArrayList<DataModel> = ArrayList()

                        // Each item becomes one group: its message is the header and its data list
                        // holds the children. Two items with 3 and 1 entries give groups of 3 and
                        // 1 children.
                        for (modelItem in notification.notification) {
                            child = modelItem.data as ArrayList<ChildModel>
                            group = DataModel(modelItem.message, child)

                            dataList.add(group)

                        }

                        // A new adapter is built on every successful load, so rows expanded before
                        // a reload show collapsed afterwards.
                        adapter = NotificationCategoryList.Adapter(mcontext, dataList, this@OldNotificationActivity)
                        findViewById<RecyclerView>(R.id.itemsrv).apply {
                            layoutManager = linearLayoutManager
                            adapter = this@OldNotificationActivity.adapter
                            // The layout animation is replayed on each load, so the refreshed list
                            // animates in.
                            this@OldNotificationActivity.findViewById<RecyclerView>(R.id.itemsrv).startLayoutAnimation()

                        }
                    }
                }

                // A network or parsing failure is only logged, and the user sees no message.
                override fun onFailure(call: Call<ModelAllNotification>, t: Throwable) {
                    Log.e("onFailure", t.message.toString())
                    dialog.dismiss()
                }
            })
        }

    }

    //region interface for activity click
    override fun onClicked(childModel: ChildModel) {
        // These locals shadow the fields of the same names, and only the child's values are used
        // for routing.
        val order_no = childModel.order_no
        val order_id = childModel.id
        val type = childModel.type

        // Each known type opens its screen with the same two extras, "type" and "order_id".
        // Matching is exact, so a type in different case or with extra spaces falls to else.
        when (type) {
            "po_approval" -> {
                val intent = Intent(this@OldNotificationActivity, POApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "bpo_approval" -> {
                val intent = Intent(this@OldNotificationActivity, BlanketPOApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "req_approval" -> {
                val intent = Intent(this@OldNotificationActivity, RequisitionApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "qtn_approval" -> {
                val intent = Intent(this@OldNotificationActivity, QuotationApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "so_approval" -> {
                val intent = Intent(this@OldNotificationActivity, SOApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "so_for_submit" -> {
                val intent = Intent(this@OldNotificationActivity, SOCheckSubmitActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "bom_approval" -> {
                val intent = Intent(this@OldNotificationActivity, BOMApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            "poreceipt_approval" -> {
                val intent = Intent(this@OldNotificationActivity, POReceiptApprovalActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            }
            else -> {
                // For an unrecognised type, the order number and type are shown in a long toast
                // and no screen is opened.
                Toasty.info(this@OldNotificationActivity, "OrderNo: $order_no  --- Type: $type", Toast.LENGTH_LONG).show()
            }

        }

    }
    //endregion
}

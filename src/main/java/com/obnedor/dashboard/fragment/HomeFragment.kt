/*
 * Builds a home screen with a grid of module tiles, taken from the saved login and menu
 * preferences, and a list of recent actions fetched from the dashboard-counts endpoint.
 * onCreateView reads the saved login and builds the tile list. If the network is up, it then
 * starts the request, and only the request's success callback attaches adapters to both
 * RecyclerViews. With no network, a failed call or an empty body, neither list gets an adapter.
 * Tile clicks go through MainActivity's drawer handler, recent-action clicks start an approval
 * activity chosen by order type, and a companion object hands out one shared instance.
 */
package com.obnedor.dashboard.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.google.android.material.navigation.NavigationView
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.activity.*
import com.obnedor.dashboard.adapter.DashboardRecyclerAdapter
import com.obnedor.dashboard.adapter.OrderRecyclerAdapter
import com.obnedor.dashboard.listener.ItemClickListener
import com.obnedor.dashboard.listener.OrderItemClickListener
import com.obnedor.dashboard.models.Category
import com.obnedor.dashboard.models.dashboard.MNotifyCount
import com.obnedor.dashboard.models.dashboard.ObjMenus
import com.obnedor.dashboard.models.dashboard.ObjModules
import com.obnedor.dashboard.models.dashboard.ObjRecentActions
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefLogin
import com.obnedor.utillies.shared_preference.PrefMenus
import com.obnedor.utillies.shared_preference.PrefSubMenus

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment(), ItemClickListener, OrderItemClickListener {

    /**
     * Backing list given to OrderRecyclerAdapter. getRecentOrdersnew refills this same list object
     * in place, so the adapter and onOrderItemClick index the same data.
     */
    private var recentOrdersList: MutableList<ObjRecentActions> = ArrayList<ObjRecentActions>()
    /**
     * Tile data that initCategory clears and rebuilds on each onCreateView, with the Notifications
     * tile always first.
     */
    private var categoryList: MutableList<Category> = ArrayList()
    private lateinit var orderRecyclerAdapter: OrderRecyclerAdapter
    private lateinit var categoryAdapter: DashboardRecyclerAdapter
    private var isFABOpen: Boolean = true
    /**
     * Set in onAttach. initCategory and the network callbacks read it with !!, so they rely on the
     * fragment being attached.
     */
    private var mContext: Context? = null
    /**
     * Filled from PrefLogin in onCreateView. user_id, api_key and company_id become the dashboard
     * request's arguments.
     */
    private var get_login: ObjLogin? = null
    private var api_key: String?= null
    private var user_id: String?= null
    private var corporate_id: String?= null
    private var company_id: String?= null
    /**
     * Module list read from PrefMenus, in which only moduleid values "20", "21" and "24" produce
     * tiles.
     */
    private var get_menu: ArrayList<ObjModules>? = null
    private var get_sub_menu: ArrayList<ObjMenus>? = null
    /** A tile opens the screen that the drawer opens for the same module. */
    override fun onItemClick(position: Int, menu: Category) {
        // For example, a tile with menu_id "21" selects R.id.nav_srms_dashboard. The Notifications
        // tile has menu_id "0", so it falls to the else branch and selects R.id.nav_notifications.
        val item = when (menu.menu_id) {
            "20" -> R.id.nav_dashboard
            "21" -> R.id.nav_srms_dashboard
            "24" -> R.id.nav_task
            else -> R.id.nav_notifications
        }
        // Finds the drawer's menu item and passes it to MainActivity's onNavigationItemSelected,
        // so a tile acts like a drawer tap. The cast requires MainActivity to be the host
        // activity.
        val navView = activity!!.findViewById<NavigationView>(R.id.nav_view)
        (activity as MainActivity).onNavigationItemSelected(navView.menu.findItem(item))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs ExceptionHandler as the default handler for uncaught exceptions in every
        // thread, each time a HomeFragment is created. It uses the application context.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(context!!.applicationContext))
        Log.i("main 1st Fragmnt", "onCreate")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        Log.i("main 1st Fragmnt", "onAttach")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.i("main 1st Fragmnt", "onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        Log.i("main 1st Fragmnt", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.i("main 1st Fragmnt", "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i("main 1st Fragmnt", "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("main 1st Fragmnt", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("main 1st Fragmnt", "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        Log.i("main 1st Fragmnt", "onDetach")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        Log.i("main 1st Fragmnt", "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // A saved login must exist, because the !! calls throw when PrefLogin returns none.
        get_login = PrefLogin.getInstance(context!!)!!.login
        api_key= get_login!!.apikey
        user_id= get_login!!.userid
        corporate_id= get_login!!.corporate_id
        company_id= get_login!!.company_id

        // Must run before the request, because the success callback sizes the tile grid from
        // categoryList.
        initCategory()

        NetworkStatus.isNetworkAvailable(context!!).let {
            if (it) {
                val apiInterface = RetrofitManager.getApiInterface(context!!)
                // The dialog is dismissed in both onResponse and onFailure, so it closes whichever
                // way the call ends.
                val progressDialog = ShowProgressDialog.showProgressDialog(context!!)
                apiInterface
                        .getDashboardCounts(user_id, api_key, company_id)
                    .enqueue(object : Callback<MNotifyCount> {
                        override fun onResponse(
                            call: Call<MNotifyCount>,
                            response: Response<MNotifyCount>
                        ) {
                            val body = response.body()
                            progressDialog.dismiss()
                            // A response with no body, as with an HTTP error status, shows the
                            // response message and leaves both lists without adapters.
                            if (body == null) {
                                Toasty.error(mContext!!, response.message().toString()).show()
                                return
                            }
                            categoryAdapter = DashboardRecyclerAdapter(categoryList, mContext!!)
                            categoryAdapter.setClickListener(this@HomeFragment)
                            rootView.findViewById<RecyclerView>(R.id.categoryRecyclerView).apply {

                                // The span count equals the number of tiles, so every tile shares
                                // one row. For example, Notifications plus modules "20" and "24"
                                // gives three columns.
                                layoutManager = GridLayoutManager(context!!, categoryList.size)
                                adapter = categoryAdapter
                            }

                            rootView.findViewById<AppCompatTextView>(R.id.recentordersTV).text = "Recent Actions"
                            // getRecentOrdersnew returns Unit, so let here only orders the adapter
                            // setup after the list refill. recent_order must be non-null, or the
                            // refill throws.
                            getRecentOrdersnew(body.recent_order).let {
                                orderRecyclerAdapter = OrderRecyclerAdapter(recentOrdersList, mContext!!)
                                orderRecyclerAdapter.setClickListener(this@HomeFragment)
                                rootView.findViewById<RecyclerView>(R.id.orderRecyclerView).apply {
                                    layoutManager = LinearLayoutManager(mContext!!, RecyclerView.VERTICAL, false)
                                    adapter = orderRecyclerAdapter
                                }
                            }
                        }

                        // Transport errors land here: the error message is logged and shown as a
                        // toast, and the lists stay unset.
                        override fun onFailure(call: Call<MNotifyCount>, t: Throwable) {
                            Log.e("onFailure", t.message.toString())
                            progressDialog.dismiss()
                            Toasty.error(mContext!!, t.message.toString()).show()
                        }
                    })
            } else {
                Toasty.info(context!!, "No Internet Connected !").show()
            }
        }



        return rootView
    }


    /**
     * Reads preferences through mContext, so it can run only after onAttach.
     */
    private fun initCategory() {
        categoryList.clear()
        get_menu = PrefMenus.getInstance(mContext!!)!!.menu
        get_sub_menu = PrefSubMenus.getInstance(mContext!!)!!.subMenu

        categoryList.add(Category().apply {
            this.name = "Notifications"
            this.image = R.mipmap.notification_icon_round
            this.menu_id = "0"
        })

        // Tiles follow the module order stored in preferences. Unknown moduleids are skipped, and
        // repeated ids give repeated tiles.
        get_menu!!.forEach {
            when (it.moduleid) {
                "20" -> {
                    categoryList.add(Category().apply {
                        this.name = it.moduletitle!!
                        this.image = R.mipmap.dashboard_icon_round
                        this.menu_id = "20"
                    })
                }
                "21" -> {
                    categoryList.add(Category().apply {
                        this.name = it.moduletitle!!
                        this.image = R.mipmap.srms_icon_round
                        this.menu_id = "21"
                    })
                    get_sub_menu!!.forEach {
                        when (it.unique_flag) {
                            "srms_dashboard" -> {

                            }

                            "srms_service_request" -> {

                            }

                            "srms_knowledge_base" -> {

                            }
                        }

                    }

                }

                "24" -> {
                    categoryList.add(Category().apply {
                        this.name = it.moduletitle!!
                        this.image = R.mipmap.task_icon_round
                        this.menu_id = "24"
                    })

                }
            }
        }


    }


    private fun getRecentOrdersnew(recentOrder: Array<ObjRecentActions>?) {
        recentOrdersList.clear()
        // Copies the array into the shared list. A null array throws instead of yielding an empty
        // list.
        recentOrdersList.addAll(recentOrder!!)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, so returning from another screen marks Home again in
        // the drawer and restores the toolbar title.
        activity!!.findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_home)
        activity!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tollbarTitle).text =
            "Home"
        Log.i("main 1st  Fragmnt", "onStart")
    }

    /** A recent action opens the approval screen of its order. */
    override fun onOrderItemClick(position: Int) {
        // position indexes recentOrdersList, the same list the order adapter displays.
        val action = recentOrdersList[position]
        // For example, "so_for_submit" opens SOCheckSubmitActivity. Any type not listed here opens
        // POApprovalActivity, and so does a null type.
        val screen = when (action.order_type) {
            "bpo_approval" -> BlanketPOApprovalActivity::class.java
            "req_approval" -> RequisitionApprovalActivity::class.java
            "qtn_approval" -> QuotationApprovalActivity::class.java
            "so_approval" -> SOApprovalActivity::class.java
            "so_for_submit" -> SOCheckSubmitActivity::class.java
            "bom_approval" -> BOMApprovalActivity::class.java
            "poreceipt_approval" -> POReceiptApprovalActivity::class.java
            else -> POApprovalActivity::class.java
        }
        // The target activity receives the order type under "type" and the order id under
        // "order_id".
        startActivity(Intent(mContext, screen).putExtra("type", action.order_type).putExtra("order_id", action.order_id))
    }

    companion object {
        private var instance: HomeFragment? = null

        /**
         * Creates the fragment on the first call and returns that same object on every later call.
         * The lock makes concurrent first calls create only one.
         */
        fun getInstance(): HomeFragment {
            synchronized(HomeFragment::class.java) {
                if (instance == null) {
                    instance = HomeFragment()
                }
            }
            return instance!!
        }
    }
}

/*
 * Loads the signed-in user's service requests from the remote listing call and shows them in a
 * RecyclerView with swipe-to-refresh, a create button and toolbar actions for search and corporate
 * change. onViewCreated, onResume, swipe refresh and reCall all go through doRefresh or
 * getServiceRequestList, which empty the shared serviceRequestList and then request it again. The
 * enqueue callback refills that list and builds a new srAdapter over it, while search results
 * arrive in getSRData and reuse the adapter. Because onResume runs after onViewCreated, both
 * request the listing when the screen first appears.
 */
package com.obnedor.srms.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obtetra.synergy.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.popup.CompanyNamesDialog
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.activities.CreateServiceRequestDetails
import com.obnedor.srms.adapters.ServiceRequestAdapter
import com.obnedor.srms.listeners.CorporateChangeInterface
import com.obnedor.srms.listeners.SRSearchInterface
import com.obnedor.srms.models.sr_listing.SRListingModel
import com.obnedor.srms.models.sr_listing.ServiceAssigned
import com.obnedor.srms.popup.SRMSSearchDialog
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefCorporate
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceRequestListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, SRSearchInterface,
    CorporateChangeInterface {
    /**
     * Set in onAttach and read with !! throughout, so every method here assumes the fragment is
     * still attached.
     */
    private var mContext: Context? = null
    private var layout_inflater: LayoutInflater? = null
    /**
     * Replaced with a new adapter after each successful listing, and callers check isInitialized
     * because no adapter exists until the first response or search result arrives.
     */
    private lateinit var srAdapter: ServiceRequestAdapter

    //ObjLogin
    private var get_login: ObjLogin? = null

    /**
     * The adapter holds this same list object, so clearing or filling it in place and then
     * notifying the adapter changes the rows on screen.
     */
    private var serviceRequestList: MutableList<ServiceAssigned> = mutableListOf()
    var layoutManager: LinearLayoutManager? = null
    var dividerItemDecoration: DividerItemDecoration? = null
    /**
     * Holds the latest search dialog, and a new one replaces it each time the search action is
     * chosen.
     */
    var srmsSearchDialog: SRMSSearchDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs a process-wide default handler, which needs mContext, and onAttach has already
        // set it before onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(mContext!!))
        layout_inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        get_login = PrefLogin.getInstance(mContext!!)!!.login
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.srms_request_listing, container, false)
    }

    companion object {
        private var instance: ServiceRequestListFragment? = null
        /**
         * The null check runs inside a lock on the class object, so two threads cannot both create
         * an instance. After the first call, every caller gets the same fragment object.
         */
        fun getInstance(): ServiceRequestListFragment {
            synchronized(ServiceRequestListFragment::class.java) {
                if (instance == null) {
                    instance = ServiceRequestListFragment()
                }
            }
            return instance!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)

        initComponent()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeResources(R.color.orange, R.color.blue, R.color.yellow)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        requireView().findViewById<CoordinatorLayout>(R.id.cordinate_layout).visibility = View.VISIBLE

        layoutManager = LinearLayoutManager(mContext)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL

        // Without a connection, the list stays empty and only a toast is shown, and a later swipe
        // or resume can try again.
        if (NetworkStatus.isNetworkAvailable(mContext!!)) {
            doRefresh()
        } else {
            Toasty.error(mContext!!, "Please connect to working Internet connection").show()
        }

        // The create screen opens only when online, and onResume reloads the list when the user
        // returns from it.
        requireView().findViewById<FloatingActionButton>(R.id.add_service_request_fab_btn).setOnClickListener {
            if (NetworkStatus.isNetworkAvailable(context!!)) {
                startActivity(Intent(activity, CreateServiceRequestDetails::class.java))
            } else {
                Toasty.error(mContext!!, "Please connect to working Internet connection").show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so rows are cleared and fetched again each time the fragment comes
        // back to the foreground.
        serviceRequestList.clear()
        if (::srAdapter.isInitialized) srAdapter.notifyDataSetChanged()
        getServiceRequestList()
    }

    private fun doRefresh() {
        serviceRequestList.clear()
        // The rows are cleared before the request so stale data is not shown while it is in
        // flight, and the guard skips the notify before any adapter exists.
        if (::srAdapter.isInitialized) srAdapter.notifyDataSetChanged()
        getServiceRequestList()
    }

    private fun initComponent() {
        registerEvent()
    }

    override fun onRefresh() {
        if (NetworkStatus.isNetworkAvailable(context!!)) {
            // The swipe spinner stays visible for 3000 ms before it is hidden and the reload
            // starts, unless the screen has been left. The reload then shows its own progress dialog.
            Handler().postDelayed(
                {
                    // If the view has been destroyed during the 3000 ms delay, the callback
                    // returns without touching views or reloading.
                    val view = view ?: return@postDelayed
                    view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    doRefresh()
                }, 3000
            )

        } else {
            Toasty.error(mContext!!, "Please connect Internet !").show()
            // When offline, the spinner is hidden at once instead of waiting for the delay.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    private fun getServiceRequestList() {
        // Only apikey, userId and corporate_id are sent, and every filter is passed as null, so
        // the request asks for the unfiltered listing.
        if (NetworkStatus.isNetworkAvailable(context!!)) {
            //ObjLogin
            get_login = PrefLogin.getInstance(mContext!!)!!.login
            // The dialog is shown before the call, and each branch of onResponse and onFailure
            // dismisses it.
            val progressDialog: Dialog? = ShowProgressDialog.showProgressDialog(context!!)
            RetrofitManager.getApiInterface(context!!).getServiceRequestListing(
                apikey = get_login!!.apikey,
                userId = get_login!!.userid,
                corporate_id = get_login!!.corporate_id,
                customer_id = null,
                part_id = null,
                srseverity = null,
                srstatus = null,
                srdateFrom = null,
                srdateTo = null,
                engineers = null,
                service_requestno = null
            )
                .enqueue(object : Callback<SRListingModel> {
                    override fun onResponse(
                        call: Call<SRListingModel>,
                        response: Response<SRListingModel>
                    ) {
                        try {
                            val listingModel = response.body()
                            // The success branch needs both a body and a non-null
                            // service_assigned. An empty but non-null list still takes this
                            // branch, hides the empty message and shows zero rows. A null body or
                            // null list shows the empty message instead.
                            if (listingModel != null && listingModel.service_assigned != null) {
                                progressDialog!!.dismiss()

                                requireView().findViewById<TextView>(R.id.empty_msg_TV).visibility = View.GONE
                                serviceRequestList.clear()
                                serviceRequestList.addAll(listingModel.service_assigned!!)
                                // Each successful response builds a new adapter and layout
                                // manager, so any adapter set earlier by getSRData is replaced.
                                srAdapter = ServiceRequestAdapter((serviceRequestList), mContext!!)
                                val recyclerView =
                                    requireView().findViewById<RecyclerView>(R.id.srmspagerecyclerview)
                                recyclerView.layoutManager = LinearLayoutManager(mContext!!)
                                recyclerView.adapter = srAdapter
                                srAdapter.notifyDataSetChanged()

                            } else {
                                requireView().findViewById<TextView>(R.id.empty_msg_TV).visibility = View.VISIBLE
                                progressDialog!!.dismiss()
                            }

                        } catch (e: Exception) {
                            progressDialog!!.dismiss()
                            Toasty.error(mContext!!, e.message.toString()).show()
                        }
                    }

                    // Called for transport or conversion errors. The message is logged and shown
                    // in a toast, and the progress dialog is closed.
                    override fun onFailure(call: Call<SRListingModel>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        Toasty.error(mContext!!, t.message.toString()).show()
                        progressDialog!!.dismiss()
                    }
                })

        } else {
            Toasty.info(context!!, "No Internet Connected !").show()
        }
    }

    private fun registerEvent() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_srms_listing, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_corporate_change -> {
                if (NetworkStatus.isNetworkAvailable(mContext!!)) {
                    // The corporate picker opens only when more than one corporate is stored, and
                    // the !! means a missing list throws here.
                    val corporates = PrefCorporate.getInstance(mContext!!)!!.corporates
                    if (corporates!!.size > 1) {
                        val dialog = CompanyNamesDialog(mContext!!)
                        // This fragment is passed to the dialog as its callback, and reCall below
                        // reloads the list.
                        dialog.callReturn(this)
                        dialog.show()
                    } else {
                        Toasty.info(mContext!!, "Only one Corporate allocate to this user").show()
                    }
                } else {
                    Toasty.error(mContext!!, "Please connect to working Internet connection").show()
                }
                true
            }
            R.id.action_search -> {
                if (NetworkStatus.isNetworkAvailable(mContext!!)) {
                    // A new dialog is made on each tap and registered with this fragment, whose
                    // getSRData receives the search results.
                    srmsSearchDialog = SRMSSearchDialog(mContext)
                    srmsSearchDialog!!.callInterfaceRegistration(this)
                    srmsSearchDialog!!.show()

                } else {
                    Toasty.error(mContext!!, "Please connect to working Internet connection").show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Search results replace the current rows, and the existing srAdapter is asked to redraw them.
     * One is built only when no listing has shown rows yet.
     */
    override fun getSRData(service_assigned: List<ServiceAssigned>) {
        // The list is changed in place rather than reassigned, so an existing adapter keeps
        // pointing at the same list.
        serviceRequestList.clear()
        serviceRequestList.addAll(service_assigned)
        if (!::srAdapter.isInitialized) {
            srAdapter = ServiceRequestAdapter(serviceRequestList, mContext!!)
            requireView().findViewById<RecyclerView>(R.id.srmspagerecyclerview).apply { layoutManager = LinearLayoutManager(mContext!!); adapter = srAdapter }
        }
        srAdapter.notifyDataSetChanged()
    }

    /**
     * The reload runs through doRefresh, which reads the login from preferences again before
     * requesting.
     */
    override fun reCall() {
        doRefresh()
    }

    override fun onStart() {
        super.onStart()
        // The host activity must contain nav_view, toolbar and tollbarTitle, and this runs on each
        // start so the menu selection and title match this screen.
        activity!!.findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_revice_request)
        activity!!.findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.tollbarTitle).text = "Service-Request"
    }
}

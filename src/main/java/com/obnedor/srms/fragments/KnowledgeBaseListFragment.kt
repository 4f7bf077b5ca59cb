/*
 * Shows the knowledge base listing fetched from the server, with pull-to-refresh, a search dialog
 * and a corporate-switch dialog. Both onViewCreated and onResume start a fetch through
 * getKnowledgeBaseList. That method reads the stored login, shows a progress dialog and enqueues a
 * Retrofit call; on success it fills knowledgeList and attaches a fresh adapter to the
 * RecyclerView. Search results come back through getKnowledgeData, which refills the same list.
 * The corporate dialog calls reCall, which runs the pull-to-refresh path. knowledgeList and
 * knowledgeAdapter are the state these paths share, and every path force-unwraps mContext, so the
 * fragment must be attached.
 */
package com.obnedor.srms.fragments

import android.app.Dialog
import android.content.Context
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
import com.google.android.material.navigation.NavigationView
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.popup.CompanyNamesDialog
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.adapters.KnowledgeBaseAdapter
import com.obnedor.srms.listeners.CorporateChangeInterface
import com.obnedor.srms.listeners.KnowledgeSearchInterface
import com.obnedor.srms.models.KnowledgeBaseListingModel
import com.obnedor.srms.models.KnowledgeBaseModel
import com.obnedor.srms.popup.KnowledgeSearchDialog
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefCorporate
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KnowledgeBaseListFragment: Fragment(),
        SwipeRefreshLayout.OnRefreshListener, KnowledgeSearchInterface, CorporateChangeInterface {
    /**
     * Set in onAttach and force-unwrapped almost everywhere, so any method reading it after detach
     * throws.
     */
    private var mContext: Context? = null
    var layoutManager: LinearLayoutManager? = null
    private var layout_inflater: LayoutInflater? = null
    /**
     * Assigned only by a successful fetch or by getKnowledgeData; getKnowledgeData checks
     * isInitialized before using it.
     */
    private lateinit var knowledgeAdapter: KnowledgeBaseAdapter
    private var get_login: ObjLogin? = null
    var dividerItemDecoration: DividerItemDecoration? = null
    var knowledgeSearchDialog: KnowledgeSearchDialog? = null
    /**
     * This one list object is handed to every adapter and is only ever cleared and refilled, never
     * replaced.
     */
    private var knowledgeList: MutableList<KnowledgeBaseModel> = ArrayList()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the process-wide default handler each time onCreate runs. It relies on onAttach
        // having already set mContext, which the fragment lifecycle guarantees.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(mContext!!))
        layout_inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Cached here, but getKnowledgeBaseList reads it again before each request.
        get_login = PrefLogin.getInstance(mContext!!)!!.login
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.knowledgebase_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
        initComponent()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                .setColorSchemeResources(R.color.orange, R.color.blue, R.color.yellow)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        requireView().findViewById<CoordinatorLayout>(R.id.cordinate_layout).visibility = View.VISIBLE
        layoutManager = LinearLayoutManager(mContext)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // When offline, the first load is skipped with a toast, but onResume still calls
        // getKnowledgeBaseList, which shows its own offline toast.
        if (NetworkStatus.isNetworkAvailable(mContext!!)) {
            doRefresh()
        } else {
            Toasty.error(mContext!!, "Please connect to working Internet connection").show()
        }
    }

    override fun onResume() {
        super.onResume()
        getKnowledgeBaseList()
    }

    private fun doRefresh() {
        getKnowledgeBaseList()
    }

    private fun initComponent() {
        registerEvent()
    }

    private fun registerEvent() {

    }

    /**
     * Also reached through reCall, so a corporate switch goes through the same one-second delay as
     * a swipe.
     */
    override fun onRefresh() {
        if (NetworkStatus.isNetworkAvailable(context!!)) {
            // The spinner stays visible for one second before it is cleared and the fetch starts,
            // unless the screen has been left. The fetch shows its own progress dialog.
            Handler().postDelayed({
                // After the screen has been left, view is null, and the lambda returns before
                // touching the layout.
                val view = view ?: return@postDelayed
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                doRefresh()
            }, 1000)
        } else {
            Toasty.error(mContext!!, "Please connect to working Internet connection").show()
            // Offline, the spinner is cleared at once, since no delayed fetch will clear it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    /**
     * Fetches the full listing. The first, fifth and sixth request arguments are empty strings,
     * and the others are the API key, user id and corporate id from the stored login. Those are
     * re-read on every call, so values saved to preferences since onCreate are used.
     */
    private fun getKnowledgeBaseList() {
        if (NetworkStatus.isNetworkAvailable(mContext!!)) {
            get_login = PrefLogin.getInstance(mContext!!)!!.login
            // Every branch of both callbacks dismisses this dialog, so the callbacks own its
            // lifetime.
            val mProgressDialog: Dialog? = ShowProgressDialog.showProgressDialog(mContext!!)
            val apiService = RetrofitManager.getApiInterface(mContext!!)
            val call = apiService.getKnowledgeBaseListing("", get_login!!.apikey, get_login!!.userid, get_login!!.corporate_id,
                    "", "")
            call.enqueue(object : Callback<KnowledgeBaseListingModel> {
                override fun onResponse(call: Call<KnowledgeBaseListingModel>, response: Response<KnowledgeBaseListingModel>) {
                    try {

                        // Only HTTP 200 counts as success; any other code shows the server's
                        // status message as a toast.
                        if (response.code() == 200) {
                            val listingModel: KnowledgeBaseListingModel? = response.body()
                            // A null body or null listing_data leaves the previous rows in place
                            // and only reveals the empty message.
                            if (listingModel != null && listingModel.listing_data != null) {
                                mProgressDialog!!.dismiss()
                                requireView().findViewById<TextView>(R.id.empty_msg_TV).visibility = View.GONE
                                if (knowledgeList.size > 0) {
                                    knowledgeList.clear()
                                }
                                // For example, with 5 rows showing and 3 returned, the list ends
                                // with exactly those 3 rows.
                                knowledgeList.addAll(listingModel.listing_data!!)
                                // A new adapter and layout manager are attached on each successful
                                // fetch. getKnowledgeData needs this to have run at least once,
                                // because knowledgeAdapter is lateinit.
                                knowledgeAdapter = KnowledgeBaseAdapter(knowledgeList, mContext!!)
                                val recyclerView = requireView().findViewById<RecyclerView>(R.id.knowledgepagerecyclerview)
                                recyclerView.layoutManager = LinearLayoutManager(mContext!!)
                                recyclerView.adapter = knowledgeAdapter
                                knowledgeAdapter.notifyDataSetChanged()
                            } else { //Response Data Null
                                requireView().findViewById<TextView>(R.id.empty_msg_TV).visibility = View.VISIBLE
                                mProgressDialog!!.dismiss()
                            }
                        } else {
                            Toasty.error(mContext!!, response.message().toString()).show()

                            mProgressDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        mProgressDialog!!.dismiss()
                        Toasty.error(mContext!!, e.message.toString()).show()
                    }
                }

                override fun onFailure(call: Call<KnowledgeBaseListingModel>, t: Throwable) { //Network call failed.
                    Log.e("onFailure", t.message.toString())
                    mProgressDialog!!.dismiss()
                    Toasty.error(mContext!!, t.message.toString()).show()
                }
            })
        } else {
            Toasty.info(mContext!!, "No Internet Connected !").show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_srms_listing, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both handled items return true even when offline, so the activity does not handle them
     * again.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                if (NetworkStatus.isNetworkAvailable(mContext!!)) {
                    // This fragment registers as the KnowledgeSearchInterface receiver, so search
                    // results arrive in getKnowledgeData.
                    knowledgeSearchDialog = KnowledgeSearchDialog(mContext)
                    knowledgeSearchDialog!!.callInterfaceRegistration(this)
                    knowledgeSearchDialog!!.show()
                } else {
                    Toasty.error(mContext!!, "Please connect to working Internet connection").show()
                }
                true
            }
            R.id.action_corporate_change -> {
                if (NetworkStatus.isNetworkAvailable(mContext!!)) {
                    val  get_Corporate = PrefCorporate.getInstance(mContext!!)!!.corporates

                    // The dialog opens only with two or more stored corporates. A list of one, or
                    // an empty list, shows the info toast; a null list throws, and the throw is
                    // not caught here.
                    if((get_Corporate!!.size)>1){
                        val  dialog = CompanyNamesDialog(mContext!!)
                        // This fragment is passed as the CorporateChangeInterface receiver, whose
                        // reCall triggers a refresh.
                        dialog.callReturn( this)
                        dialog.show()
                    }else{
                        Toasty.info(mContext!!,"Only one Corporate allocate to this user").show()
                    }
                } else {
                    Toasty.error(mContext!!, "Please connect to working Internet connection").show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * One shared instance is kept, created lazily under a lock on the class object, and every
         * later call returns that same fragment.
         */
        private var instance: KnowledgeBaseListFragment? = null
        fun getInstance(): KnowledgeBaseListFragment? {
            synchronized(KnowledgeBaseListFragment::class.java) {
                if (instance == null) {
                    instance = KnowledgeBaseListFragment()
                }
            }
            return instance
        }
    }

    override
    fun getKnowledgeData(listing_data: List<KnowledgeBaseModel>) {
        // Search results replace the list in place, and the current adapter shows them without
        // being rebuilt; one is built only when no listing has shown rows yet.
        knowledgeList.clear()
        knowledgeList.addAll(listing_data)
        if (!::knowledgeAdapter.isInitialized) {
            knowledgeAdapter = KnowledgeBaseAdapter(knowledgeList, mContext!!)
            requireView().findViewById<RecyclerView>(R.id.knowledgepagerecyclerview).apply { layoutManager = LinearLayoutManager(mContext!!); adapter = knowledgeAdapter }
        }
        knowledgeAdapter.notifyDataSetChanged()
        // The tag is empty, so this log line can only be found by its content, which is the whole
        // result list.
        Log.i("","" + listing_data)
    }

    override fun onStart() {
        super.onStart()
        // The host activity's layout must contain nav_view and a toolbar holding tollbarTitle, or
        // these lookups fail when the fragment starts.
        activity!!.findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_knowledgebase)
        val toolbar = activity!!.findViewById<Toolbar>(R.id.toolbar)
        val tollabrtitle_TV_single = toolbar.findViewById<TextView>(R.id.tollbarTitle)
        tollabrtitle_TV_single.text = "Knowledge Base"
    }

    /**
     * The CorporateChangeInterface callback delegates to onRefresh, so it keeps the network check
     * and the delayed fetch.
     */
    override fun reCall() {
        onRefresh()
    }
}

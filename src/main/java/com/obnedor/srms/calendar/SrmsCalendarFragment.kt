/*
 * Shows a month calendar that marks days with service-request schedule counts, next to two
 * expandable lists of assigned and scheduled notifications, all loaded through Retrofit.
 * onViewCreated binds the views, resets the shared counts list, asks for the current month's
 * counts and the notifications, and wires the list clicks. Each month change in the calendar asks
 * for that month's counts again. Counts land in the companion's models list, and
 * ScheduledDayDecorator reads that same list through isExsit to colour the days that have an
 * entry. Tapping a notification opens EditServiceRequestDetails, and a corporate switch made from
 * the options menu reloads both data sets through reCall.
 */
package com.obnedor.srms.calendar

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obtetra.synergy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.mindorks.butterknifelite.annotations.OnClick
import com.brilevik.view.CalendarListener
import com.brilevik.view.CustomCalendarView
import com.brilevik.view.DayDecorator
import com.brilevik.view.DayView
import com.obnedor.dashboard.models.login.ObjLogin
import com.obnedor.dashboard.popup.CompanyNamesDialog
import com.obnedor.network_utils.NetworkStatus
import com.obnedor.network_utils.RetrofitManager
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obnedor.srms.listeners.CorporateChangeInterface
import com.obnedor.srms.models.AssignNotification
import com.obnedor.srms.models.SRMSDashboardCountsModel
import com.obnedor.srms.models.calendar.DashboardNotificationModel
import com.obnedor.srms.models.calendar.ScheduleNotification
import com.obnedor.utillies.AutoExpand
import com.obnedor.utillies.CurrentDateTime
import com.obnedor.utillies.ExpandCallapes
import com.obnedor.utillies.ShowProgressDialog
import com.obnedor.utillies.shared_preference.PrefCorporate
import com.obnedor.utillies.shared_preference.PrefLogin

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class SrmsCalendarFragment : Fragment(), CorporateChangeInterface {


    /**
     * The calendar view, date format, counts list and login sit in the companion so that the
     * nested ScheduledDayDecorator, which is not an inner class, can reach them. They are shared
     * by every instance of this fragment.
     */
    companion object {
        /**
         * Stays null until ButterKnifeLite.bind runs in onViewCreated, so every calendarView!! use
         * depends on that bind having happened first.
         */
        @BindView(R.id.calendar_view)
        var calendarView : CustomCalendarView? = null
        /**
         * Set in onCreate to the yyyy-MM-dd pattern. Both day highlighting and the bottom sheet
         * compare strings made with it against schedule_date, so the server's dates must use the
         * same pattern.
         */
        private var df: SimpleDateFormat? = null
        /**
         * Replaced with a new empty list in onViewCreated and refilled by each successful counts
         * fetch. The decorator and the day bottom sheet read this same list object.
         */
        var models: MutableList<SRMSDashboardCountsModel>? = null
        private var get_login: ObjLogin? = null
        /**
         * Holds the single fragment handed out by getInstance.
         */
        private var instance: SrmsCalendarFragment? = null

        /**
         * Locks on the companion object, turns the day into a yyyy-MM-dd string and delegates the
         * lookup. It needs df and models to be set already, or the !! calls throw.
         */
        @Synchronized
        fun isExsit(date: Date?): Boolean {
            val selectedDateString = df!!.format(date)
            return getDateExistOrNot(selectedDateString)
        }

        /**
         * Scans every model and logs each schedule_date on the way. With three models where only
         * the second matches, result turns true at the second, and the third is still visited and
         * logged.
         */
        private fun getDateExistOrNot(date: String):Boolean {
            var result = false
            for (model in models!!) {
                Log.i("Dateeee",model.schedule_date!!)
                // This is an exact, case-sensitive string match, so a schedule_date carrying a
                // time part or different digit padding never counts as the same day.
                if (model.schedule_date.equals(date,false))
                    result = true
            }
            return result

        }


        /**
         * The null check and creation both run inside a lock on the class. Concurrent first calls
         * therefore create one fragment, and every later call returns that fragment.
         */
        fun getInstance(): SrmsCalendarFragment? {
            synchronized(SrmsCalendarFragment::class.java) {
                if (instance == null) {
                    instance = SrmsCalendarFragment()
                }
            }
            return instance
        }
    }

    /**
     * Collects calendar decorators. It is reset in onViewCreated and grows by one in
     * setCountsOnCalendar.
     */
    var decorators: MutableList<DayDecorator>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The formatter must exist before any calendar callback or decorator calls isExsit.
        df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        get_login = PrefLogin.getInstance(context!!)!!.login
    }

    override fun setAllowReturnTransitionOverlap(allow: Boolean) {
        super.setAllowReturnTransitionOverlap(allow)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_srms_calendar, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to run before anything below, because every @BindView field is null until it is
        // bound.
        ButterKnifeLite.bind(this,view)
        setHasOptionsMenu(true)
        calendarView!!.setFirstDayOfWeek(Calendar.MONDAY)
        calendarView!!.setShowOverflowDate(false)
        // Refresh the calendar
        calendarView!!.refreshCalendar(calendarView!!.currentCalendar)
        // Both lists are reset before the fetches start, because the counts callback calls
        // models!!.clear() and the decorator list must not carry entries from an earlier view.
        models = ArrayList()
        decorators = ArrayList()
        fetchDashboardCounts(CurrentDateTime.YYYYMM)
        getDashboardNotifications()
        // Called after binding and fetching have started. The click handlers index into the
        // notification lists, which stay empty until the response fills them.
        registerEvents()

        // Assign event handler
        calendarView!!.setCalendarListener(object : CalendarListener {
            override fun onDateSelected(date: Date) {
                // No sheet opens while no counts have loaded, for example right after the view is
                // created or when the month returned an empty list.
                if (models!=null && models!!.size>0) {
                    val selectedDateString = df!!.format(date)
                    // The sheet receives the selected day string and the whole shared models list,
                    // not only the entries for that day.
                    val dialog: BottomSheetDialogFragment = ViewScheduleCountFragment(selectedDateString, models!!)
                    dialog.show(childFragmentManager, dialog.tag)
                }
            }

            override fun onMonthChanged(date: Date) {
                // The month key uses a yyyy-MM pattern with the default locale. The same string is
                // shown in a toast and sent as the counts filter.
                val sdf = SimpleDateFormat("yyyy-MM")
                Toast.makeText(activity, sdf.format(date), Toast.LENGTH_SHORT).show()
                fetchDashboardCounts(sdf.format(date))
            }

            override fun onLongClickDateSelected(date: Date) {
            }
        })
    }


    /////// add assign to notifications Start ///////
    @BindView(R.id.assign_to_linear_layout)
    private var assign_to_linear_layout : RelativeLayout? = null
    @BindView(R.id.sr_assign_counts)
    private var sr_assign_counts : TextView? = null
    private var assignCount:Int = 0
    private  var assignNotification:MutableList<AssignNotification> = ArrayList()
    private var assignToNotificationAdapter: AssignToNotificationAdapter? = null
    @BindView(R.id.assign_to_listView)
    private var assign_to_listView : ListView? = null

    /////// add assign to notifications End ///////


    /////// add scheduled notifications Start ///////
    @BindView(R.id.schjedule_notif_linear_layout)
    private var schjedule_notif_linear_layout : RelativeLayout? = null
    @BindView(R.id.schedule_visit_counts)
    private var schedule_visit_counts : TextView? = null
    private var scheduleCount:Int = 0
    private  var scheduleNotification:MutableList<ScheduleNotification> = ArrayList()
    private var scheduleNotificationAdapter: ScheduleNotificationAdapter? = null
    @BindView(R.id.schjedule_notif_listView)
    private var schjedule_notif_listView : ListView? = null

    /////// add scheduled notifications End ///////

    @BindView(R.id.scrollview)
    private var scrollview : NestedScrollView? = null

    @BindView(R.id.swipe_refresh_layout)
    private var swipe_refresh_layout : SwipeRefreshLayout? = null



    private fun getDashboardNotifications(){
        // Does nothing when offline. Unlike fetchDashboardCounts, it shows no error toast in that
        // case.
        if ( NetworkStatus.isNetworkAvailable(context!!) ){
            get_login = PrefLogin.getInstance(context!!)!!.login
            // The progress dialog stays up until one of the callback branches below dismisses it.
            val progressDialog: Dialog = ShowProgressDialog.showProgressDialog(context!!)
            RetrofitManager.getApiInterface(context!!)
                .getDashboardNotification(get_login!!.userid,get_login!!.corporate_id,get_login!!.apikey)
                .enqueue(object : Callback<DashboardNotificationModel>{
                    override fun onResponse(
                        call: Call<DashboardNotificationModel>,
                        response: Response<DashboardNotificationModel>
                    ) {
                        val model: DashboardNotificationModel? = response.body()
                        if (model!=null){
                            progressDialog.dismiss()
                            // Each list is replaced only when the response carries it, so a
                            // missing section leaves the earlier data and count on screen. If 4
                            // items arrive, the list holds exactly those 4 and the badge reads 4.
                            if (model.assign_notification != null){
                                assignNotification.clear()
                                assignNotification.addAll(model.assign_notification!!)
                                assignCount = assignNotification.size
                                sr_assign_counts!!.text = assignCount.toString()
                                if (assignNotification != null) {
                                    assignToNotificationAdapter = AssignToNotificationAdapter(assign_to_listView!!.context,assignNotification)
                                    assign_to_listView!!.adapter = assignToNotificationAdapter
                                    // The height is set after the adapter is attached, so that the
                                    // list is measured against its new rows.
                                    AutoExpand.setListViewHeight(assign_to_listView!!)
                                    assignToNotificationAdapter!!.notifyDataSetChanged()
                                }
                            }
                            if (model.scheduled_notification != null){
                                scheduleNotification.clear()
                                scheduleNotification.addAll(model.scheduled_notification!!)
                                scheduleCount = scheduleNotification.size
                                schedule_visit_counts!!.text = scheduleCount.toString()
                                if (scheduleNotification != null) {
                                    scheduleNotificationAdapter = ScheduleNotificationAdapter(schjedule_notif_listView!!.context,scheduleNotification)
                                    schjedule_notif_listView!!.adapter = scheduleNotificationAdapter
                                    AutoExpand.setListViewHeight(schjedule_notif_listView!!)
                                    scheduleNotificationAdapter!!.notifyDataSetChanged()
                                }
                            }
                        } else {
                            // A response with no body, including an error status, ends here and
                            // toasts the HTTP status message.
                            progressDialog.dismiss()
                            Toasty.error(progressDialog.context, response.message().toString()).show()
                        }
                    }
                    // Network or parse failures are logged and shown as a toast, and the dialog is
                    // closed.
                    override fun onFailure(call: Call<DashboardNotificationModel>, t: Throwable) {
                        Log.e("onFailure", t.message.toString())
                        progressDialog.dismiss()
                        Toasty.error(progressDialog.context,t.message.toString()).show()
                    }
                })
        }
    }

    private fun fetchDashboardCounts(filerDate: String){
        if ( NetworkStatus.isNetworkAvailable(context!!) ){
            get_login = PrefLogin.getInstance(context!!)!!.login
            val progressDialog: Dialog = ShowProgressDialog.showProgressDialog(context!!)
            RetrofitManager.getApiInterface(context!!)
                .getDashboardCount(get_login!!.userid,get_login!!.corporate_id,filerDate,get_login!!.apikey)
                .enqueue(object : Callback<List<SRMSDashboardCountsModel>>{
                    override fun onResponse(
                        call: Call<List<SRMSDashboardCountsModel>>,
                        response: Response<List<SRMSDashboardCountsModel>>
                    ) {
                        // Only status 200 with a non-null body updates the calendar. Any other
                        // status toasts the HTTP message.
                        if (response.code() == 200){
                            val list = response.body()
                            if (list != null) {
                                progressDialog.dismiss()
                                // Clears the list and then refills it, so the same list object
                                // that the decorators and the sheet hold sees the new month's
                                // data.
                                models!!.clear()
                                for (model in list) {
                                    models!!.add(model)
                                }
                                setCountsOnCalendar()
                            }

                        }else{
                            Toasty.error(progressDialog.context,response.message().toString()).show()
                            progressDialog.dismiss()
                        }
                    }
                    override fun onFailure(call: Call<List<SRMSDashboardCountsModel>>, t: Throwable) {
                        // Failures close the dialog without telling the user.
                        progressDialog.dismiss()

                    }
                })
        }else{
            Toasty.error(context!!,"Please connect to working Internet connection").show()
        }
    }

    /**
     * A ScheduledDayDecorator is appended on every successful fetch.
     */
    private fun setCountsOnCalendar(){

        // Highlight the dates that have counts
        decorators!!.add(ScheduledDayDecorator())
        if (calendarView!!.currentCalendar!=null) {
            // The update is posted 200 ms later to the calendar view's message queue. The
            // decorators are then set and the current month redrawn, which runs every decorator
            // against each day shown.
            calendarView!!.postDelayed({
                if (decorators != null) {
                    calendarView!!.setDecorators(decorators)
                }
                calendarView!!.refreshCalendar(calendarView!!.currentCalendar)

            }, 200)
        }
    }


    // primary colour background on dates that have counts
    private class ScheduledDayDecorator : DayDecorator {
        /**
         * Runs for each day cell during a refresh. A day whose date has a matching schedule_date
         * gets the primary-colour background and the calendar's selected-day text colour.
         */
        override fun decorate(dayView: DayView) {
            if (isExsit(dayView.getDate())){
                dayView.setBackgroundResource(R.drawable.c_color_primary)
                dayView.setTextColor(calendarView!!.selectedDayTextColor)
            }
        }
    }

    /**
     * Both handlers open EditServiceRequestDetails only when the tapped item has a non-blank
     * service_requestid and a non-null service_request_no. Otherwise the tap does nothing.
     */
    private fun registerEvents(){
        assign_to_listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            val item = assignNotification[position]
            if (item!=null&& item.service_requestid !=null && item.service_requestid!!.trim().isNotEmpty() &&
                    item.service_request_no !=null){
                val intent = Intent(context,EditServiceRequestDetails::class.java)
                val bundle = Bundle()
                bundle.putString("serviceReqId",item.service_requestid)
                bundle.putString("serviceReqNo",item.service_request_no)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        schjedule_notif_listView!!.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            val item = scheduleNotification[position]
            if (item!=null&& item.service_requestid !=null && item.service_requestid!!.trim().isNotEmpty() &&
                item.service_request_no !=null){
                val intent = Intent(context,EditServiceRequestDetails::class.java)
                val bundle = Bundle()
                bundle.putString("serviceReqId",item.service_requestid)
                bundle.putString("serviceReqNo",item.service_request_no)
                // Scheduled items also pass their visit id under schedule_id, which assigned items
                // never send.
                bundle.putString("schedule_id",item.schl_visitid)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

    }

    @OnClick(R.id.heading_sr_assign_TextView)
    fun Clickheading_sr_assign_TextView(){
        // The heading toggles its section. isShown is used as the current state, and the scroll
        // view is scrolled only when a section opens.
        if (assign_to_linear_layout!!.isShown){
            ExpandCallapes.collapse(assign_to_linear_layout)
        }else{
            ExpandCallapes.expand(assign_to_linear_layout)
            ExpandCallapes.autoscroll(scrollview!!)
        }
    }


    @OnClick(R.id.heading_schedule_visit_TextView)
    fun Clickheading_schedule_visit_TextView(){
        // Behaves the same way as the assigned heading, applied to the scheduled-visit section.
        if (schjedule_notif_linear_layout!!.isShown){
            ExpandCallapes.collapse(schjedule_notif_linear_layout)
        }else{
            ExpandCallapes.expand(schjedule_notif_linear_layout)
            ExpandCallapes.autoscroll(scrollview!!)
        }
    }


    override fun onStart() {
        super.onStart()
        // Relies on the host activity having nav_view and a toolbar that contains tollbarTitle,
        // because the !! calls throw otherwise.
        activity!!.findViewById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_srms_dashboard)
        val toolbar: Toolbar? = activity!!.findViewById(R.id.toolbar)
        val title: TextView? = toolbar!!.findViewById(R.id.tollbarTitle)
        title!!.text = "SRMS Dashboard"
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_knowledgebase, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_corporate_change -> {
                if ( NetworkStatus.isNetworkAvailable(context!!) ){
                    // The company picker opens only when the user has more than one corporate.
                    // With exactly one, an info toast is shown instead.
                    if (PrefCorporate.getInstance(context!!)!!.corporates!!.size > 1){
                        val namesDialog = CompanyNamesDialog(context!!)
                        // Registers this fragment as the CorporateChangeInterface callback, so the
                        // dialog can later call reCall.
                        namesDialog.callReturn(this@SrmsCalendarFragment)
                        namesDialog.show()
                    }else{
                        Toasty.info(context!!,"Only one Corporate allocate to this user").show()
                    }
                }else{
                    Toasty.error(context!!,"Please connect to working Internet connection").show()
                }
                // The corporate-change item counts as handled even when only a toast was shown.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Reloads the notifications and the counts for CurrentDateTime.YYYYMM, so a calendar that was
     * paged to another month receives counts for that month key.
     */
    override fun reCall() {
        getDashboardNotifications()
        fetchDashboardCounts(CurrentDateTime.YYYYMM)
    }









}

/*
 * Robolectric tests for the service-request list and knowledge-base list screens, driven through
 * MainActivity. Each test logs in through TestHost, opens a drawer item, and waits for the
 * screen's RecyclerView to get an adapter before it reads any rows. Every helper follows the same
 * pattern: perform a UI action, then call TestHost.idle or waitFor so queued work and server
 * answers settle before any assertion. Started activities are popped from the application shadow's
 * queue, and dialogs and popups are found through the Robolectric shadows. setUp installs and then
 * serves, and tearDown stops the server after each test.
 */
package com.obnedor

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.dashboard.popup.CompanyNamesDialog
import com.obnedor.srms.activities.AddFieldVisitActivity
import com.obnedor.srms.activities.CreateServiceRequestDetails
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obnedor.srms.fragments.KnowledgeBaseListFragment
import com.obnedor.srms.fragments.ServiceRequestListFragment
import com.obnedor.srms.popup.AddSRFollowupDialog
import com.obnedor.srms.popup.AddScheduleVisitDialog
import com.obnedor.srms.popup.KnowledgeSearchDialog
import com.obnedor.srms.popup.SRMSSearchDialog
import com.obnedor.utillies.shared_preference.PrefLogin
import com.obtetra.synergy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ServiceRequestListTest {
    @Before
    fun setUp() {
        // install runs before serve. Some tests call serve again after openFailing, or call
        // serveErrors or stopServer partway through, so a single test can switch between answering
        // and failing.
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    /** Logs in and opens a drawer item; returns the main screen once the item's fragment shows. */
    private fun open(item: Int): MainActivity {
        val main = TestHost.logIn()
        TestHost.drawer(main, item)
        return main
    }

    /**
     * The !! fails the test with a NullPointerException if no fragment sits in R.id.container.
     */
    private fun screen(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.tollbarTitle).text.toString()

    /** The list once a new answer has been shown in it (a new adapter, or the same one changed), laid out. */
    private fun rows(main: MainActivity, id: Int, until: (RecyclerView) -> Boolean = { it.adapter != null }): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        // The default predicate waits only for a first adapter. Callers pass { it.adapter !==
        // before } to wait for a reload, because the list may show a fresh answer with a new
        // adapter.
        TestHost.waitFor("the list") { until(list) }
        // Laying the list out binds its view holders. Without this,
        // findViewHolderForAdapterPosition returns null and row() throws.
        TestHost.laidOut(list)
        return list
    }

    /**
     * Only positions that layout has bound have a view holder, so an unbound position throws on
     * the !!.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads positions 0 until itemCount, so an empty adapter gives an empty list, and any unbound
     * position throws through row().
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    private fun menu(main: MainActivity, item: Int) {
        // performIdentifierAction returns false when the toolbar menu has no item with that id,
        // which fails the assert. idle then lets the item's action run, such as opening the search
        // dialog.
        assertTrue(main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0))
        TestHost.idle()
    }

    /**
     * Each call pops one intent from the queue, so consecutive calls read intents in the order
     * they were started.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Picks an item of the row menu that the row's kebab opened, as a tap on it does. */
    private fun rowMenu(row: View, title: String) {
        row.findViewById<View>(R.id.menu_imageView).performClick()
        TestHost.idle()
        // The kebab shows a popup whose content is a ListView. Items are matched by their toString
        // text, and first throws NoSuchElementException when no item has the title.
        val items = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val position = (0 until items.adapter.count).first { items.adapter.getItem(it).toString() == title }
        // Passes the adapter's own item view, so the popup's item-click listener fires as it would
        // on a tap.
        items.performItemClick(items.adapter.getView(position, null, items), position, position.toLong())
        TestHost.idle()
    }

    private fun pickDate(button: Int, day: LocalDate, dialog: SRMSSearchDialog) {
        dialog.findViewById<View>(button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so monthValue 3 becomes 2.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        // The positive button delivers the date to the search dialog's listener, and idle lets the
        // listener fill the EditText.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
    }

    @Test
    fun listShowsCorporatesRequestsRefreshesAndOpensCreateAndEdit() {
        val main = open(R.id.nav_revice_request)
        assertTrue(screen(main) is ServiceRequestListFragment)
        assertEquals("Service-Request", title(main))
        val list = rows(main, R.id.srmspagerecyclerview)
        // The expected order is not sorted by SR number. Position 2 holds SR-0001, and the status,
        // customer and edit-intent checks below depend on that.
        assertEquals(listOf("# SR-0003", "# SR-0002", "# SR-0001", "# SR-0005", "# SR-0004"), texts(list, R.id.sr_hash_textview))
        assertEquals(": Assigned", row(list, 2).findViewById<TextView>(R.id.status_name).text.toString())
        assertEquals("Sunrise Hospitals", row(list, 2).findViewById<TextView>(R.id.sr_customer).text.toString())

        // The screen loads twice on opening (view created, then resumed): both answers are in when no progress shows.
        TestHost.waitFor("both first loads") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // Keeping the shown adapter lets the later wait tell a refreshed list apart from the one
        // already there.
        val before = list.adapter
        (screen(main) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Three seconds of idling cover the refresh before isRefreshing is checked.
        TestHost.idle(3000)
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
        // Waits for an adapter other than before, so a refresh that kept the old adapter would
        // time out here.
        assertEquals(5, rows(main, R.id.srmspagerecyclerview) { it.adapter !== before }.adapter!!.itemCount)

        main.findViewById<View>(R.id.add_service_request_fab_btn).performClick()
        // The FAB's intent is popped here, before the row click queues the next one.
        assertEquals(CreateServiceRequestDetails::class.java.name, started().component!!.className)
        // Row 2 is SR-0001, so its edit intent carries id "1" and number "SR-0001".
        row(list, 2).findViewById<View>(R.id.layoutlistingpagebg).performClick()
        started().let {
            assertEquals(EditServiceRequestDetails::class.java.name, it.component!!.className)
            assertEquals("1", it.getStringExtra("serviceReqId"))
            assertEquals("SR-0001", it.getStringExtra("serviceReqNo"))
        }
    }

    @Test
    fun rowMenuOpensFieldVisitFollowUpAndScheduleVisit() {
        val main = open(R.id.nav_revice_request)
        // Row 1 is SR-0002, whose id is "2". The same row view serves all three menu picks.
        val row = row(rows(main, R.id.srmspagerecyclerview), 1)
        rowMenu(row, "Add Field Visit")
        started().let {
            assertEquals(AddFieldVisitActivity::class.java.name, it.component!!.className)
            assertEquals("2", it.getStringExtra("service_request_id"))
            assertEquals("SR-0002", it.getStringExtra("service_request_no"))
            assertEquals("0", it.getStringExtra("field_visit_id"))
        }
        rowMenu(row, "Add Follow-up")
        // single fails unless exactly one showing follow-up dialog exists. Dismissing it keeps it
        // out of the schedule-visit check.
        ShadowDialog.getShownDialogs().single { it is AddSRFollowupDialog && it.isShowing }.dismiss()
        rowMenu(row, "Schedule Visit")
        assertTrue(ShadowDialog.getShownDialogs().any { it is AddScheduleVisitDialog && it.isShowing })
    }

    @Test
    fun searchLoadsLookupsOnceAndItsFiltersReplaceTheList() {
        val main = open(R.id.nav_revice_request)
        var list = rows(main, R.id.srmspagerecyclerview)
        val search = searchDialog(main)
        val customers = search.findViewById<Spinner>(R.id.customer_Spinner)
        // The placeholder comes first, followed by the three customers from the lookup answer.
        assertEquals(listOf("Select Customer", "Sunrise Hospitals", "Blue Ocean Foods", "Metro Water Works"),
            (0 until customers.adapter.count).map { customers.adapter.getItem(it).toString() })
        for ((spinner, placeholder) in listOf(R.id.part_service_Spinner to "Select Part/Service Name", R.id.status_Spinner to "Select Status")) {
            val adapter = search.findViewById<Spinner>(spinner).adapter
            // Each placeholder must appear exactly once, so a second lookup load appended to the
            // adapter would make the count 2.
            assertEquals(1, (0 until adapter.count).count { adapter.getItem(it).toString() == placeholder })
        }

        // Position 1 is Sunrise Hospitals, the first entry after the placeholder.
        customers.setSelection(1)
        pickDate(R.id.sr_from_date, LocalDate.now().minusDays(10), search)
        // The field shows the date as dd-MM-yyyy: the 5th of month 3 reads 05-03 followed by the
        // four-digit year.
        assertEquals(LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
            search.findViewById<EditText>(R.id.sr_from_date_EditText).text.toString())
        search.findViewById<View>(R.id.engineer_Spinner).performClick()
        // Tapping the engineer field opens an AlertDialog list. Its first item is chosen, then
        // confirmed with the positive button.
        val engineers = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(engineers).clickOnItem(0)
        engineers.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        search.findViewById<View>(R.id.searchButton).performClick()
        // The dialog closing shows the search was sent, and rows() then waits for the new list.
        TestHost.waitFor("the search") { !search.isShowing }
        list = rows(main, R.id.srmspagerecyclerview)
        // Customer, from-date and engineer together leave only SR-0002.
        assertEquals(listOf("# SR-0002"), texts(list, R.id.sr_hash_textview))

        val nothing = searchDialog(main)
        // A number that nothing matches gives an empty answer, so the same RecyclerView ends with
        // zero items.
        nothing.findViewById<EditText>(R.id.sr_number_EditText).setText("SR-9999")
        nothing.findViewById<View>(R.id.searchButton).performClick()
        TestHost.waitFor("the search") { !nothing.isShowing }
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** A listing that fails leaves no list, yet a search still shows its rows; a failing search says so. */
    @Test
    fun searchAfterAFailedListingAndSearchErrors() {
        // The drawer item is opened while the server fails, so the screen never gets a list.
        val main = TestHost.openFailing(R.id.nav_revice_request)
        menu(main, R.id.action_search)
        // The search dialog's lookups fail as well. Their error shows as a toast, and busy must
        // then be false, so no progress is left showing.
        TestHost.waitFor("the lookups' error") { TestHost.toast() == "Internal Server Error" }
        assertFalse(TestHost.busy())
        // Only one search dialog may have been shown. It is closed before the next one opens.
        ShadowDialog.getShownDialogs().filterIsInstance<SRMSSearchDialog>().single().dismiss()

        // With good answers back, a search fills the list even though the failed listing never
        // created one.
        TestHost.serve()
        var search = searchDialog(main)
        search.findViewById<EditText>(R.id.sr_number_EditText).setText("SR-0002")
        search.findViewById<View>(R.id.searchButton).performClick()
        TestHost.waitFor("the search") { !search.isShowing }
        val list = rows(main, R.id.srmspagerecyclerview)
        assertEquals(listOf("# SR-0002"), texts(list, R.id.sr_hash_textview))

        search = searchDialog(main)
        // The errors start after searchDialog has waited for the lookups, so only the search call
        // fails.
        TestHost.serveErrors()
        // Clearing toasts keeps the wait from matching the identical error shown earlier.
        ShadowToast.reset()
        search.findViewById<View>(R.id.searchButton).performClick()
        TestHost.waitFor("the search's error") { TestHost.toast() == "Internal Server Error" }
        assertFalse(TestHost.busy())
        // A failed search leaves the earlier rows in place.
        assertEquals(listOf("# SR-0002"), texts(list, R.id.sr_hash_textview))
    }

    private fun searchDialog(main: MainActivity): SRMSSearchDialog {
        menu(main, R.id.action_search)
        val search = ShadowDialog.getLatestDialog() as SRMSSearchDialog
        // A count above 1 means the lookups have answered, because an empty adapter holds only the
        // placeholder.
        TestHost.waitFor("the lookups") { search.findViewById<Spinner>(R.id.customer_Spinner).adapter.count > 1 }
        return search
    }

    /** Back on the list with its rows shown, scrolling it before the reload's answer is no fault. */
    @Test
    fun scrollingWhileTheListReloads() {
        val main = open(R.id.nav_revice_request)
        val list = rows(main, R.id.srmspagerecyclerview)
        // busy turning false means both opening loads have answered.
        TestHost.waitFor("both first loads") { !TestHost.busy() }
        // A 300-pixel-tall layout leaves rows below the edge, so the 600-pixel scroll has rows to
        // move through.
        list.layout(0, 0, 1080, 300)
        TestHost.held {
            // Inside held, pausing and resuming starts a reload, and the scroll runs before that
            // reload's answer arrives.
            TestHost.pauseAndResume(main)
            list.scrollBy(0, 600)
        }
        TestHost.waitFor("the reload") { !TestHost.busy() }
        // After the reload, all five rows are back.
        assertEquals(5, list.adapter!!.itemCount)
    }

    /** Leaving a list while it loads, or within its refresh delay, neither crashes nor leaves a progress showing. */
    @Test
    fun leavingListsWhileTheyLoadOrRefresh() {
        val main = TestHost.logIn()
        TestHost.held {
            // The screen is left for Dashboard before its list answers, and the wait below checks
            // that the late answers leave no progress.
            TestHost.drawer(main, R.id.nav_revice_request)
            TestHost.drawer(main, R.id.nav_dashboard)
        }
        TestHost.waitFor("the late answers") { !TestHost.busy() }

        TestHost.drawer(main, R.id.nav_revice_request)
        rows(main, R.id.srmspagerecyclerview)
        (screen(main) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Leaving right after onRefresh falls inside the refresh delay. The knowledge base then
        // gets the same treatment.
        TestHost.drawer(main, R.id.nav_knowledgebase)
        rows(main, R.id.knowledgepagerecyclerview)
        (screen(main) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestHost.drawer(main, R.id.nav_dashboard)
        // Idling past any refresh delay with both lists gone. The title still reads Dashboard if
        // no late callback broke the screen.
        TestHost.idle(3000)
        assertEquals("Dashboard", title(main))
    }

    @Test
    fun corporateSwitchStoresTheChoiceAndReloadsTheList() {
        val main = open(R.id.nav_revice_request)
        // Waiting out both first loads keeps one of them from replacing the adapter after before
        // is taken.
        TestHost.waitFor("both first loads") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        val before = rows(main, R.id.srmspagerecyclerview).adapter
        menu(main, R.id.action_corporate_change)
        val dialog = ShadowDialog.getLatestDialog() as CompanyNamesDialog
        val corporates = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // The dialog's list must be laid out before row() can reach row 1.
        TestHost.laidOut(corporates)
        assertEquals("Second Corporate", row(corporates, 1).findViewById<TextView>(R.id.txtDropDownLabel).text.toString())
        // Row 1's switch picks the second corporate. idle(500) lets the dialog close and the
        // reload begin.
        row(corporates, 1).findViewById<View>(R.id.rd_switch).performClick()
        TestHost.idle(500)
        assertFalse(dialog.isShowing)
        // The choice is stored in PrefLogin as corporate id "2".
        assertEquals("2", PrefLogin.getInstance(main)!!.login.corporate_id)
        // Waits for a new adapter. The second corporate's list holds only SR-0006.
        val list = rows(main, R.id.srmspagerecyclerview) { it.adapter !== before }
        assertEquals(listOf("# SR-0006"), texts(list, R.id.sr_hash_textview))
    }

    @Test
    fun knowledgeBaseListsArticlesAndSearchReplacesThem() {
        val main = open(R.id.nav_knowledgebase)
        assertTrue(screen(main) is KnowledgeBaseListFragment)
        assertEquals("Knowledge Base", title(main))
        var list = rows(main, R.id.knowledgepagerecyclerview)
        assertEquals(listOf("Pump trips on overload", "Compressor overheating", "Low discharge pressure"),
            texts(list, R.id.problem_summary_tv))

        menu(main, R.id.action_search)
        val search = ShadowDialog.getLatestDialog() as KnowledgeSearchDialog
        // Searching for "intake filter" leaves a single article.
        search.findViewById<EditText>(R.id.problem_diss_value).setText("intake filter")
        search.findViewById<View>(R.id.searchButton).performClick()
        TestHost.waitFor("the search") { !search.isShowing }
        list = rows(main, R.id.knowledgepagerecyclerview)
        assertEquals(listOf("Compressor overheating"), texts(list, R.id.problem_summary_tv))
    }

    /** A listing that fails leaves no list, yet a search still shows its rows; a failing search closes its progress. */
    @Test
    fun knowledgeSearchAfterAFailedListingAndSearchErrors() {
        // The knowledge base opens while the server fails, so its list is never filled.
        val main = TestHost.openFailing(R.id.nav_knowledgebase)

        TestHost.serve()
        // Three passes: null leaves the server answering, serveErrors makes it answer with errors,
        // and stopServer leaves no server. Each pass must close the dialog and leave no progress
        // showing.
        for (failure in listOf(null, TestHost::serveErrors, TestHost::stopServer)) {
            menu(main, R.id.action_search)
            val search = ShadowDialog.getLatestDialog() as KnowledgeSearchDialog
            search.findViewById<EditText>(R.id.problem_diss_value).setText("intake filter")
            // The failure is set after the dialog opens, so only the search request meets it.
            failure?.invoke()
            search.findViewById<View>(R.id.searchButton).performClick()
            TestHost.waitFor("the search") { !search.isShowing }
            assertFalse(TestHost.busy())
        }
        // The rows from the first, successful pass survive both failing searches.
        assertEquals(listOf("Compressor overheating"), texts(rows(main, R.id.knowledgepagerecyclerview), R.id.problem_summary_tv))
    }
}

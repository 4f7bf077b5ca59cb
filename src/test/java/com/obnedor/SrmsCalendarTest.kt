/*
 * Robolectric tests for the SRMS dashboard calendar and its panels. They log in, open its drawer
 * item, and find day cells by walking the CustomCalendarView's view tree for DayView leaves. A day
 * counts as marked when it is visible, has a background and uses the calendar's selected-day text
 * colour. Expected days come from visits, whose offsets day() clamps into the current month, so
 * the expectations still hold near month ends. Tapping a day adds a ViewScheduleCountFragment to
 * the calendar fragment's child fragments, while rows in the panels' ListViews start
 * EditServiceRequestDetails.
 */
package com.obnedor

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilevik.view.CustomCalendarView
import com.brilevik.view.DayView
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.dashboard.popup.CompanyNamesDialog
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obnedor.srms.calendar.SrmsCalendarFragment
import com.obnedor.srms.calendar.ViewScheduleCountFragment
import com.obnedor.utillies.CurrentDateTime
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
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class SrmsCalendarTest {
    /**
     * Every expected date derives from this one value, read when the test instance is built.
     */
    private val today = LocalDate.now()

    /** The seeded schedule visits 1, 2, 3 (SR, their day as the stand-in counts "month±N" from today, time). */
    private val visits = listOf(Visit("SR-0002", day(0), "15:30:00"), Visit("SR-0002", day(6), "10:00:00"),
            Visit("SR-0001", day(-3), "12:00:00"))

    /**
     * Two of the visits share SR-0002, so a day sheet or panel can show that number twice.
     */
    private data class Visit(val no: String, val day: LocalDate, val time: String)

    /**
     * Offsets that leave the month clamp to its edge. When today is the 28th of a 30-day month,
     * day(6) gives the 30th; when today is the 2nd, day(-3) gives the 1st.
     */
    private fun day(offset: Long): LocalDate = today.plusDays(offset).let {
        if (it.month == today.month) it else if (it.isAfter(today)) today.withDayOfMonth(today.lengthOfMonth()) else today.withDayOfMonth(1)
    }

    @Before
    fun setUp() {
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    private fun dashboard(): MainActivity {
        val main = TestHost.logIn()
        TestHost.drawer(main, R.id.nav_srms_dashboard)
        return main
    }

    /**
     * A depth-first walk that keeps only leaf views, in layout order.
     */
    private fun cells(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }
            .flatMap { if (it is ViewGroup) cells(it) else listOf(it) }

    /**
     * The result can include hidden cells. Tests filter by VISIBLE to get the month's days, while
     * the first cell overall is checked to be a Monday.
     */
    private fun days(main: MainActivity) = cells(main.findViewById(R.id.calendar_view)).filterIsInstance<DayView>()

    /**
     * Converts through the system zone, the same zone LocalDate.now uses, so the result compares
     * directly with today.
     */
    private fun DayView.day(): LocalDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    /** The shown days with the visit mark: a background and the calendar's selected-day text colour. */
    private fun marked(main: MainActivity): Set<LocalDate> {
        val colour = main.findViewById<CustomCalendarView>(R.id.calendar_view).selectedDayTextColor
        return days(main).filter { it.visibility == View.VISIBLE && it.background != null && it.currentTextColor == colour }
                .map { it.day() }.toSet()
    }

    private fun pager(main: MainActivity, description: String) {
        val found = ArrayList<View>()
        // Finds the pager arrow by its content description, and single throws unless exactly one
        // view matches.
        main.findViewById<View>(R.id.calendar_view).findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        TestHost.idle(300)
    }

    private fun texts(view: View): List<String> = (if (view is ViewGroup) cells(view) else listOf(view))
            .filterIsInstance<TextView>().map { it.text.toString() }

    /** The rows of a list, laid out as on screen. */
    private fun rows(list: ViewGroup): List<View> {
        // The list is laid out first, because only laid-out rows exist as children.
        TestHost.laidOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps the row of the panel's list that shows the text. */
    private fun tapRow(main: MainActivity, list: Int, text: String) {
        val view = main.findViewById<ListView>(list)
        // indexOfFirst gives -1 when no row shows the text. The child index is then passed as the
        // position, with an id of 0.
        val row = rows(view).indexOfFirst { text in texts(it) }
        view.performItemClick(view.getChildAt(row), row, 0)
    }

    @Test
    fun monthShowsVisitDaysAndADayListsItsVisits() {
        val main = dashboard()
        TestHost.waitFor("the month's visits") { marked(main).isNotEmpty() }
        // The marked days equal the visit days, so no other day is marked.
        assertEquals(visits.map { it.day }.toSet(), marked(main))
        val shown = days(main).filter { it.visibility == View.VISIBLE }
        // The visible cells run from day 1 to the month's last day, in order.
        assertEquals((1..today.lengthOfMonth()).map { today.withDayOfMonth(it) }, shown.map { it.day() })
        assertEquals(DayOfWeek.MONDAY, days(main).first().day().dayOfWeek)

        shown.single { it.day() == today }.performClick()
        TestHost.idle(300)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.container) as SrmsCalendarFragment
        // single fails unless the tap added exactly one child fragment.
        val sheet = fragment.childFragmentManager.fragments.single() as ViewScheduleCountFragment
        val rows = rows(sheet.requireView().findViewById<RecyclerView>(R.id.recyclerview)).map { texts(it) }
        // Each row's first two texts pair the SR number with today's ISO date and the visit's
        // time. Sets are used, so row order does not matter.
        assertEquals(visits.filter { it.day == today }.map { listOf("Service Request # " + it.no,
                "Schedule Date / Time : $today " + it.time) }.toSet(), rows.map { it.take(2) }.toSet())
        assertTrue("Customer Name : Sunrise Hospitals" in rows.flatten())
        sheet.requireView().findViewById<View>(R.id.btn_close).performClick()
        TestHost.idle(300)
        // The close button removes the sheet from the child fragment manager.
        assertTrue(fragment.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun aDaySheetShownSurvivesRotation() {
        val main = dashboard()
        TestHost.waitFor("the month's visits") { marked(main).isNotEmpty() }
        days(main).single { it.visibility == View.VISIBLE && it.day() == today }.performClick()
        TestHost.idle(300)
        assertTrue(SrmsCalendarFragment.getInstance()!!.childFragmentManager.fragments.single() is ViewScheduleCountFragment)
        // The activity is recreated while the day sheet is showing, and it must not be finishing
        // afterwards.
        val rotated = TestHost.recreate(main)
        TestHost.idle(300)
        assertFalse(rotated.isFinishing)
    }

    /** The dashboard's server errors are shown and close the progress; answers after Main has closed are let go. */
    @Test
    fun dashboardErrorsAndLateAnswers() {
        TestHost.openFailing(R.id.nav_srms_dashboard)
        // The dashboard's server error shows as a toast.
        assertEquals("Internal Server Error", TestHost.toast())

        // Installing and serving again lets the second part run against a good server.
        TestHost.install()
        TestHost.serve()
        val main = TestHost.logIn()
        TestHost.held {
            TestHost.drawer(main, R.id.nav_srms_dashboard)
            // Main is destroyed inside held, so the dashboard's answers arrive after it has
            // closed. busy turning false shows that they closed their progress.
            TestHost.destroy(main)
        }
        TestHost.waitFor("the late answers") { !TestHost.busy() }
    }

    @Test
    fun changingMonthReloadsItsVisits() {
        val main = dashboard()
        TestHost.waitFor("the month's visits") { marked(main).isNotEmpty() }
        // This is the first day of next month: with today in month 11, it is the 1st of month 12.
        val next = today.withDayOfMonth(1).plusMonths(1)
        pager(main, "Next month")
        // The pager toasts the new month as yyyy-MM, the first seven characters of the ISO date.
        assertEquals(next.toString().substring(0, 7), TestHost.toast())
        // models is read from SrmsCalendarFragment itself, and empty means next month's answer has
        // been stored.
        TestHost.waitFor("next month's visits") { SrmsCalendarFragment.models!!.isEmpty() }
        TestHost.idle(300)
        assertTrue(marked(main).isEmpty())
        assertEquals(next, days(main).first { it.visibility == View.VISIBLE }.day())
        // Tapping a day with no visits must add no sheet.
        days(main).first { it.visibility == View.VISIBLE }.performClick()
        TestHost.idle(300)
        assertTrue(((main.supportFragmentManager.findFragmentById(R.id.container)) as SrmsCalendarFragment)
                .childFragmentManager.fragments.isEmpty())

        pager(main, "Previous month")
        TestHost.waitFor("this month's visits again") { marked(main).isNotEmpty() }
        // Going back reloads this month, and the same days are marked again.
        assertEquals(visits.map { it.day }.toSet(), marked(main))
    }

    @Test
    fun panelsCountExpandAndOpenTheirServiceRequests() {
        val main = dashboard()
        val assigned = main.findViewById<TextView>(R.id.sr_assign_counts)
        TestHost.waitFor("the panels") { main.findViewById<ListView>(R.id.schjedule_notif_listView).adapter != null }
        // Two service requests are shown as assigned.
        assertEquals("2", assigned.text.toString())
        // Only visits from today on are counted. day(0) and day(6) always qualify, and on the 1st
        // day(-3) clamps to today and qualifies too, which makes the count 3.
        val upcoming = visits.filter { !it.day.isBefore(today) }
        assertEquals(upcoming.size.toString(), main.findViewById<TextView>(R.id.schedule_visit_counts).text.toString())

        val panel = main.findViewById<View>(R.id.assign_to_linear_layout)
        // The heading toggles its panel. Two clicks hide it and then show it again, each after 400
        // ms of idling.
        TestHost.click(main, R.id.heading_sr_assign_TextView)
        TestHost.idle(400)
        assertEquals(View.GONE, panel.visibility)
        TestHost.click(main, R.id.heading_sr_assign_TextView)
        TestHost.idle(400)
        assertEquals(View.VISIBLE, panel.visibility)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        tapRow(main, R.id.assign_to_listView, "# SR-0001")
        var intent = app.nextStartedActivity
        assertEquals(EditServiceRequestDetails::class.java.name, intent.component!!.className)
        // The assigned row passes no schedule_id, while the schedule row below passes visit 1's
        // id.
        assertEquals(listOf("1", "SR-0001", null), listOf("serviceReqId", "serviceReqNo", "schedule_id").map { intent.getStringExtra(it) })

        // That row shows today formatted by ConvertToDate, followed by visit 1's time.
        tapRow(main, R.id.schjedule_notif_listView, CurrentDateTime.ConvertToDate(today.toString()) + " 15:30:00")
        intent = app.nextStartedActivity
        assertEquals(EditServiceRequestDetails::class.java.name, intent.component!!.className)
        assertEquals(listOf("2", "SR-0002", "1"), listOf("serviceReqId", "serviceReqNo", "schedule_id").map { intent.getStringExtra(it) })
    }

    @Test
    fun switchingCorporateReloadsTheDashboard() {
        val main = dashboard()
        TestHost.waitFor("the month's visits") { marked(main).isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_corporate_change)
        val dialog = ShadowDialog.getLatestDialog() as CompanyNamesDialog
        // The corporate row is found by its text rather than by its position.
        val row = rows(dialog.findViewById(R.id.recyclerView)).single { "Second Corporate" in texts(it) }
        row.findViewById<RadioButton>(R.id.rd_switch).performClick()
        TestHost.idle(600)
        // After the switch, the assigned count for the second corporate reads 1.
        TestHost.waitFor("the second corporate's dashboard") { main.findViewById<TextView>(R.id.sr_assign_counts).text == "1" }
        // The second corporate has no upcoming visits.
        assertEquals("0", main.findViewById<TextView>(R.id.schedule_visit_counts).text.toString())
        assertEquals(listOf("# SR-0006"), rows(main.findViewById(R.id.assign_to_listView)).map { texts(it)[0] })
        // No day is marked, because the second corporate has no visits this month.
        TestHost.waitFor("no visits marked") { marked(main).isEmpty() }
        // The switch is stored in PrefLogin, and the dialog has closed.
        assertEquals("2", PrefLogin.getInstance(main)!!.login.corporate_id)
        assertFalse(dialog.isShowing)
    }
}

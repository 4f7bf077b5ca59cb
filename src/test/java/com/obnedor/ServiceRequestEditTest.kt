/*
 * Drives the service request screens against the test server: creating an SR from the list,
 * editing one with its sections, engineers and escalation, the server-error paths, and the
 * follow-up and schedule-visit dialogs inside edit. Every test logs in first, then reaches create
 * or edit from the drawer's SR list or by starting the activity with an Intent shaped like the one
 * the list or calendar sends. Spinner picks, screen loads and saves all end by waiting until no
 * progress dialog shows, because a pick can send requests of its own and later checks read what
 * those return. Saved results are checked on screen and in what the server stored, through
 * TestHost.server.srms().
 */
package com.obnedor

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.srms.activities.CreateServiceRequestDetails
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obnedor.srms.popup.AddSRFollowupDialog
import com.obnedor.srms.popup.AddScheduleVisitDialog
import com.obnedor.srms.popup.CreateServiceInstallationDialog
import com.obnedor.utillies.EngineerMultiSpinner
import com.obtetra.synergy.R
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus

@RunWith(RobolectricTestRunner::class)
class ServiceRequestEditTest {
    @Before
    fun setUp() {
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    /** The SR list from the drawer, its rows laid out. */
    private fun srList(main: MainActivity): RecyclerView {
        TestHost.drawer(main, R.id.nav_revice_request)
        val list = main.findViewById<RecyclerView>(R.id.srmspagerecyclerview)
        // Waits until the adapter holds at least one row, because an empty adapter would leave
        // nothing to lay out or read.
        TestHost.waitFor("the SR list") { list.adapter != null && list.adapter!!.itemCount > 0 }
        TestHost.laidOut(list)
        return list
    }

    /**
     * Reads the SR number shown in each row, such as "# SR-0002". Each row needs a laid-out
     * holder, or findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun srNumbers(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.sr_hash_textview).text.toString()
    }

    /** Edit as the list's row opens it (ServiceRequestAdapter), or as the calendar does with a schedule visit. */
    private fun editIntent(id: String, scheduleId: String? = null) = Intent(RuntimeEnvironment.getApplication(), EditServiceRequestDetails::class.java)
        .putExtra("serviceReqId", id).putExtra("serviceReqNo", "SR-000$id").putExtra("schedule_id", scheduleId)

    /**
     * Starts edit directly and waits until the SR number field is filled, which marks the details
     * as loaded. For id "2", editIntent sends serviceReqNo "SR-0002", the number the field is
     * later expected to show.
     */
    private fun edit(id: String, scheduleId: String? = null): EditServiceRequestDetails {
        val edit = TestHost.start(editIntent(id, scheduleId)) as EditServiceRequestDetails
        TestHost.waitFor("the SR details") { text(edit, R.id.servicerequest_EditText).isNotEmpty() }
        return edit
    }

    /**
     * Looks up a MaterialSpinner by id and picks in it through the overload below.
     */
    private fun pick(activity: Activity, spinner: Int, position: Int) = pick(activity.findViewById<MaterialSpinner>(spinner), position)

    /**
     * Picks a row as the spinner's dropdown does. Under Robolectric setSelection calls the listener itself and the
     * next layout calls it again, so a pick that loads data sends its request twice: wait for both answers.
     */
    private fun pick(spinner: MaterialSpinner, position: Int) {
        spinner.setSelection(position)
        // The short idle lets the second, layout-driven selection run before settle waits for the
        // answers to both.
        TestHost.idle(100)
        settle()
    }

    /** Waits for what a screen loads, then for any request that its own spinner selections sent on. */
    private fun loaded(what: String, condition: () -> Boolean) {
        // The condition covers what the screen loads itself. Idling and settle then cover the
        // requests its spinners send once those loaded values select a row.
        TestHost.waitFor(what, condition)
        TestHost.idle(100)
        settle()
    }

    /** Waits until no request's progress dialog is showing. */
    private fun settle() = TestHost.waitFor("the server's answers") { !TestHost.busy() }

    /** What the spinner shows (MaterialSpinner's own selectedItem is the item before it). */
    private fun chosen(spinner: MaterialSpinner) = spinner.adapter.getItem(spinner.selectedItemPosition).toString()

    /**
     * Reads a TextView's text under any parent view, so dialog windows and list rows are read the
     * same way as screens.
     */
    private fun text(parent: View, id: Int) = parent.findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    /**
     * Counts rows through the adapter, so rows count whether or not the ListView has laid them
     * out.
     */
    private fun rows(list: ListView) = list.adapter.count

    /**
     * Builds a fresh row from the adapter with no view to reuse, so a row can be read even when
     * the ListView has not laid it out.
     */
    private fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /**
     * Takes the most recently shown dialog of type T and skips later pickers or alerts of other
     * types. It throws if no dialog of that type was shown.
     */
    private inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    /**
     * Presses the positive button of an AlertDialog, including a date or time picker, and idles so
     * its listener has run before the next check.
     */
    private fun answer(dialog: Dialog) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
    }

    /**
     * Saves through the menu item and treats the screen finishing as the sign of success. A save
     * that keeps the form open never meets the wait's condition.
     */
    private fun save(activity: Activity) {
        shadowOf(activity).clickMenuItem(R.id.action_save_service_request)
        TestHost.waitFor("the save") { activity.isFinishing }
    }

    @Test
    fun createFromListFabLoadsItemsFillsFieldsAndSavesNewSrIntoList() {
        val main = TestHost.logIn()
        val list = srList(main)
        // The list's add button starts CreateServiceRequestDetails, which next() takes as the next
        // started activity.
        main.findViewById<View>(R.id.add_service_request_fab_btn).performClick()
        val create = TestHost.next(CreateServiceRequestDetails::class.java)
        val customers = create.findViewById<MaterialSpinner>(R.id.customerSpinner)
        // The lookups are loaded once the customer spinner holds four entries: the "Select
        // Customer" hint at position 0 and three customers after it.
        loaded("the lookups") { customers.adapter != null && customers.adapter.count == 4 }
        assertEquals("Select Customer", customers.adapter.getItem(0).toString())

        // Picking customer 1 loads that customer's items into the item spinner, which then holds
        // three entries.
        pick(customers, 1)
        val items = create.findViewById<MaterialSpinner>(R.id.itemServiceSpinner)
        assertEquals(3, items.adapter.count)
        // Picking item 2 fills the description, lot serial, contact person and warranty type from
        // that item and makes the AMC type field visible.
        pick(items, 2)
        assertEquals("Star-delta starter panel", text(create, R.id.description_EditText))
        assertEquals("LOT-CPL10-0007", text(create, R.id.lot_serial_EditText))
        assertEquals("Sanjay Patil", text(create, R.id.contact_person_EditText))
        assertEquals("No Warranty", chosen(create.findViewById<MaterialSpinner>(R.id.warrantyTypeSpinner)))
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.amcTypeET).visibility)

        // The address dialog opens already filled with the city, country and state, and it is
        // closed before the save.
        TestHost.click(create, R.id.address_TextView)
        val address = shown<CreateServiceInstallationDialog>()
        assertEquals("Mumbai", text(address.window!!.decorView, R.id.city_EditText))
        assertEquals("India", text(address.window!!.decorView, R.id.country_EditText))
        assertEquals("Maharashtra", text(address.window!!.decorView, R.id.state_EditText))
        address.findViewById<View>(R.id.close_button).performClick()

        // Severity, service and summary complete the form. The save then stores the new request
        // under id 7, whose part id, severity and summary must match what was picked and typed.
        pick(create, R.id.severitySpinner, 1)
        pick(create, R.id.serviceSpinner, 1)
        TestHost.type(create, R.id.sr_summary_EditText, "Panel hums at start")
        save(create)
        assertEquals("Save SR Details Successful", TestHost.toast())
        val saved = TestHost.server!!.srms().serviceRequest("7")!!
        assertEquals("3", saved.get("part_id").asString)
        assertEquals("High", saved.get("severity").asString)
        assertEquals("Panel hums at start", saved.get("sr_summary").asString)

        // The container's fragment is refreshed directly, as a pull-to-refresh would do, and the
        // wait then looks for a sixth row.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.container) as SwipeRefreshLayout.OnRefreshListener
        fragment.onRefresh()
        TestHost.idle(3000)
        TestHost.waitFor("the new SR in the list") { list.adapter!!.itemCount == 6 }
        // Laying the list out at full size gives every row, the new one included, a holder that
        // srNumbers can read.
        list.layout(0, 0, 1080, 1920)
        assertTrue(srNumbers(list).contains("# SR-0007"))
    }

    @Test
    fun createWithoutCustomerAndItemShowsBothErrorsAndSavesNothing() {
        TestHost.logIn()
        val create = TestHost.start(Intent(RuntimeEnvironment.getApplication(), CreateServiceRequestDetails::class.java))
        val customers = create.findViewById<MaterialSpinner>(R.id.customerSpinner)
        loaded("the lookups") { customers.adapter != null }
        // Saving with nothing picked sets an error on both the customer and the item spinner and
        // keeps the screen open.
        shadowOf(create).clickMenuItem(R.id.action_save_service_request)
        TestHost.idle(500)
        assertEquals("Please select Customer", customers.error)
        assertEquals("Please select Item/Service", create.findViewById<MaterialSpinner>(R.id.itemServiceSpinner).error)
        assertFalse(create.isFinishing)
        // Nothing was stored under id 7, the id under which the first create test's save stores
        // its request.
        assertNull(TestHost.server!!.srms().serviceRequest("7"))
    }

    @Test
    fun editFromListShowsSectionsAssignsEngineersEscalatesAndSaves() {
        val main = TestHost.logIn()
        val list = srList(main)
        // Finds the row by its shown number rather than by a fixed position, then clicks the row's
        // background view, which opens edit.
        val row = srNumbers(list).indexOf("# SR-0002")
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.layoutlistingpagebg).performClick()
        val edit = TestHost.next(EditServiceRequestDetails::class.java) as EditServiceRequestDetails
        TestHost.waitFor("the SR details") { text(edit, R.id.servicerequest_EditText).isNotEmpty() }
        assertEquals("SR-0002", text(edit, R.id.servicerequest_EditText))
        assertEquals("Sunrise Hospitals", text(edit, R.id.customerEdittext))
        assertEquals("Centrifugal Pump CP-200", text(edit, R.id.itemService_EditText))
        assertEquals("Medium", chosen(edit.findViewById<MaterialSpinner>(R.id.severitySpinner)))

        // Each section header toggles its panel: the first click hides it and the second shows it
        // again, so every panel ends visible.
        val sections = mapOf(R.id.clickhistory_TextView to R.id.sr_history_RL, R.id.clickFieldVisit_TextView to R.id.sr_field_visit_RL,
            R.id.clickScheduleVisit_TextView to R.id.sr_schedule_visit_RL, R.id.clickUnderWarranty_TextView to R.id.sr_under_warranty_spares_RL,
            R.id.clickfollowup_TextView to R.id.sr_followup_RL)
        for ((header, panel) in sections) {
            TestHost.click(edit, header)
            TestHost.idle(400)
            assertEquals(View.GONE, edit.findViewById<View>(panel).visibility)
            TestHost.click(edit, header)
            TestHost.idle(400)
            assertEquals(View.VISIBLE, edit.findViewById<View>(panel).visibility)
        }
        // The row counts follow the order history, field visit, schedule visit, under-warranty
        // spares and follow-up, and each is read through the ListView's adapter.
        assertEquals(listOf(5, 1, 2, 2, 1), listOf(R.id.sr_history_listView, R.id.sr_field_visit_listView, R.id.sr_schedule_visit_listView,
            R.id.sr_under_warranty_spares_listView, R.id.sr_followup_listView).map { rows(edit.findViewById(it)) })
        assertEquals("Impeller 200mm", text(row(edit.findViewById(R.id.sr_under_warranty_spares_listView), 1), R.id.partnameValues))

        TestHost.click(edit, R.id.service_insallation_address)
        val address = shown<CreateServiceInstallationDialog>()
        assertEquals("Plot 12, MIDC", text(address.window!!.decorView, R.id.address1_EditText))
        assertEquals("Mumbai", text(address.window!!.decorView, R.id.city_EditText))
        address.dismiss()

        val engineers = edit.findViewById<EngineerMultiSpinner>(R.id.assignToSpinner)
        // Two engineers start out assigned. Clicking row 0 clears the first one and row 2 adds
        // another, and the positive answer applies the change.
        assertEquals("Admin User, Ravi Kumar", engineers.selectedItem.toString())
        engineers.performClick()
        TestHost.idle(100)
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        choice.listView.performItemClick(null, 0, 0)
        choice.listView.performItemClick(null, 2, 0)
        answer(choice)
        assertEquals("Ravi Kumar, Meera Iyer", engineers.selectedItem.toString())
        val escalate = edit.findViewById<android.widget.CompoundButton>(R.id.escalate_switchButton)
        // Escalation starts on, so one click turns it off, and the saved request stores ascellate
        // as "0".
        assertTrue(escalate.isChecked)
        escalate.performClick()
        TestHost.type(edit, R.id.sr_summary_EditText, "Pump trips; bearings ordered")
        save(edit)
        assertEquals("Update SR Details Successful", TestHost.toast())
        // The server holds the new assignment as two ids, along with the escalation and the new
        // summary.
        val saved = TestHost.server!!.srms().serviceRequest("2")!!
        assertEquals(listOf("12", "40"), saved.getAsJsonArray("assigned").map { it.asString })
        assertEquals("0", saved.get("ascellate").asString)
        assertEquals("Pump trips; bearings ordered", saved.get("sr_summary").asString)
    }

    @Test
    fun createAndEditShowServerErrorsAndKeepTheirForms() {
        TestHost.logIn()
        val create = TestHost.start(Intent(RuntimeEnvironment.getApplication(), CreateServiceRequestDetails::class.java))
        val customers = create.findViewById<MaterialSpinner>(R.id.customerSpinner)
        // Both forms are filled while the server answers normally, so serveErrors only affects the
        // saves that follow.
        loaded("the lookups") { customers.adapter != null && customers.adapter.count == 4 }
        pick(customers, 1)
        pick(create, R.id.itemServiceSpinner, 2)
        val edit = edit("2")
        TestHost.serveErrors()
        for (screen in listOf(create, edit)) {
            // Each failed save shows the server's error, closes its progress and leaves its screen
            // open. The toast is reset so that the next screen's wait cannot match this one's
            // toast.
            shadowOf(screen).clickMenuItem(R.id.action_save_service_request)
            TestHost.waitFor("the save's error") { TestHost.toast() == "Internal Server Error" }
            assertFalse(TestHost.busy())
            assertFalse(screen.isFinishing)
            ShadowToast.reset()
        }
        // A fresh create screen under errors already fails on its lookups.
        TestHost.start(Intent(RuntimeEnvironment.getApplication(), CreateServiceRequestDetails::class.java))
        TestHost.waitFor("the lookups' error") { TestHost.toast() == "Internal Server Error" }
        assertFalse(TestHost.busy())
    }

    /** Details that fail to load leave nothing to save, and a follow-up added once the server is back still shows. */
    @Test
    fun editWhoseDetailsFailedSavesNothingAndTakesAFollowUp() {
        TestHost.logIn()
        TestHost.serveErrors()
        // The details request fails, so the form holds no loaded request.
        val edit = TestHost.start(editIntent("2"))
        TestHost.waitFor("the details' error") { TestHost.toast() == "Internal Server Error" }
        assertFalse(TestHost.busy())
        // Saving after that does not finish the screen.
        shadowOf(edit).clickMenuItem(R.id.action_save_service_request)
        TestHost.idle()
        assertFalse(edit.isFinishing)

        // With the server back, a follow-up added from the same screen saves, and its row is the
        // last one in the list.
        TestHost.serve()
        TestHost.click(edit, R.id.add_followup_Button)
        val add = shown<AddSRFollowupDialog>()
        loaded("the follow-up lookups") { add.findViewById<MaterialSpinner>(R.id.visit_type_Spinner).adapter != null }
        add.findViewById<TextView>(R.id.contactPerson_EditText).text = "Mr. Joshi"
        add.findViewById<View>(R.id.sr_followup_sava_button).performClick()
        TestHost.waitFor("the follow-up save") { !add.isShowing }
        val followUps = edit.findViewById<ListView>(R.id.sr_followup_listView)
        assertEquals("Mr. Joshi", text(row(followUps, rows(followUps) - 1), R.id.contact_person))
    }

    @Test
    fun editLeftForGoodTakesNoMoreEvents() {
        TestHost.logIn()
        val edit = edit("2")
        // Destroying edit unregisters it from the default EventBus, so events posted later do not
        // reach it.
        TestHost.destroy(edit)
        assertFalse(EventBus.getDefault().isRegistered(edit))
    }

    @Test
    fun clearOnTheSrDateCalendarEmptiesTheDate() {
        TestHost.logIn()
        val edit = edit("2")
        assertTrue(text(edit, R.id.sr_date_EditText).isNotEmpty())
        // The SR date's calendar opens a DatePickerDialog, and its negative button empties the
        // date field instead of keeping it.
        TestHost.click(edit, R.id.sr_to_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestHost.idle()
        assertEquals("", text(edit, R.id.sr_date_EditText))
    }

    @Test
    fun followUpRowOpensReadOnlyAndANewOneIsSavedIntoEdit() {
        TestHost.logIn()
        val edit = edit("2")
        val followUps = edit.findViewById<ListView>(R.id.sr_followup_listView)
        // Clicking an existing follow-up opens it read-only: the contact field is disabled, the
        // save button is gone and its stored visit type is chosen.
        followUps.performItemClick(row(followUps, 0), 0, 0)
        val view = shown<AddSRFollowupDialog>()
        loaded("the follow-up lookups") { view.findViewById<MaterialSpinner>(R.id.visit_type_Spinner).adapter != null }
        assertEquals("Dr. Anil Rao", text(view.window!!.decorView, R.id.contactPerson_EditText))
        assertFalse(view.findViewById<View>(R.id.contactPerson_EditText).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.sr_followup_sava_button).visibility)
        assertEquals("Phone Call", chosen(view.findViewById<MaterialSpinner>(R.id.visit_type_Spinner)))
        view.findViewById<View>(R.id.followup_close_button).performClick()

        TestHost.click(edit, R.id.add_followup_Button)
        val add = shown<AddSRFollowupDialog>()
        val visitTypes = add.findViewById<MaterialSpinner>(R.id.visit_type_Spinner)
        loaded("the follow-up lookups") { visitTypes.adapter != null }
        // Visit type 2 and follow-up type 2 are picked, and each pick waits for any request it
        // sends.
        pick(visitTypes, 2)
        pick(add.findViewById(R.id.followup_type_Spinner), 2)
        add.findViewById<TextView>(R.id.contactPerson_EditText).text = "Mr. Joshi"
        add.findViewById<TextView>(R.id.discussion_summary_EditText).text = "Quoted for bearing kit"
        add.findViewById<View>(R.id.time_EditText).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(16, 5)
        // The time picker is set to 16:05 and confirmed, and the field shows it in 12-hour form as
        // 4:05 PM.
        answer(ShadowDialog.getLatestDialog())
        assertEquals("4:05 PM", text(add.window!!.decorView, R.id.time_EditText))
        add.findViewById<View>(R.id.next_followupdate_EditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2031, 0, 15)
        // updateDate takes a zero-based month, so month 0 appears as 01 in the next follow-up
        // date's day-month-year text.
        answer(ShadowDialog.getLatestDialog())
        add.findViewById<View>(R.id.sr_followup_sava_button).performClick()
        TestHost.waitFor("the follow-up save") { !add.isShowing }
        assertEquals("Send Followup Successfully", TestHost.toast())
        // The saved follow-up is added as row 1, after the existing one.
        assertEquals(2, rows(followUps))
        assertEquals("Site Visit", text(row(followUps, 1), R.id.visit_type))
        assertEquals("Commercial", text(row(followUps, 1), R.id.tv_followup_type))

        // Opening edit again reloads the follow-ups from the server, which shows that the save was
        // stored and not only displayed.
        val again = edit("2").findViewById<ListView>(R.id.sr_followup_listView)
        assertEquals(2, rows(again))
        assertEquals("Mr. Joshi", text(row(again, 1), R.id.contact_person))
        assertTrue(text(row(again, 1), R.id.next_followup).startsWith("15-01-2031"))
    }

    @Test
    fun scheduleVisitFromNotificationUpdatesItsRowAndANewOneIsAdded() {
        TestHost.logIn()
        // Passing a schedule id makes edit open that visit's dialog by itself, and the test reads
        // it through addScheduleVisitDialog.
        val edit = edit("2", scheduleId = "2")
        TestHost.waitFor("the notified schedule visit") { edit.addScheduleVisitDialog?.isShowing == true }
        val visit = edit.addScheduleVisitDialog!!
        val countries = visit.findViewById<MaterialSpinner>(R.id.country_Spinner)
        val states = visit.findViewById<MaterialSpinner>(R.id.state_Spinner)
        // The visit counts as loaded once its state spinner has a row past the hint at 0 selected.
        loaded("the visit") { states.adapter != null && states.selectedItemPosition > 0 }
        assertEquals("India", chosen(countries))
        assertEquals("Maharashtra", chosen(states))
        assertEquals("Inspection", chosen(visit.findViewById<MaterialSpinner>(R.id.visit_type_Spinner)))

        // Changing the country reloads the states, three entries here, before state 2 is picked.
        pick(countries, 2)
        assertEquals(3, states.adapter.count)
        pick(states, 2)
        visit.findViewById<TextView>(R.id.contact_person_EditText).text = "Mr. Joshi"
        visit.findViewById<View>(R.id.schedule_visit_sava_button).performClick()
        TestHost.waitFor("the schedule save") { !visit.isShowing }
        assertEquals("Update Schedule Successfully", TestHost.toast())
        val schedules = edit.findViewById<ListView>(R.id.sr_schedule_visit_listView)
        // The updated visit keeps its place as row 1, after the other visit at row 0.
        assertEquals(2, rows(schedules))
        assertEquals("Dr. Anil Rao", text(row(schedules, 0), R.id.visitingPersontv))
        assertEquals("Mr. Joshi", text(row(schedules, 1), R.id.visitingPersontv))
        assertEquals("Inspection", text(row(schedules, 1), R.id.tv_type))

        TestHost.click(edit, R.id.add_scheduleVisit_Button)
        val add = shown<AddScheduleVisitDialog>()
        val types = add.findViewById<MaterialSpinner>(R.id.visit_type_Spinner)
        loaded("the new visit's form") { types.adapter != null }
        // The add dialog opens with the request's contact person already filled in.
        assertEquals("Dr. Anil Rao", text(add.window!!.decorView, R.id.contact_person_EditText))
        pick(types, 1)
        add.findViewById<View>(R.id.date_EditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(2031, 1, 3)
        answer(ShadowDialog.getLatestDialog())
        add.findViewById<View>(R.id.time_EditText).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(9, 30)
        // The new visit's month 1 and its time of 9:30 show as 02 and 9:30 AM in its row.
        answer(ShadowDialog.getLatestDialog())
        add.findViewById<View>(R.id.schedule_visit_sava_button).performClick()
        TestHost.waitFor("the new visit's save") { !add.isShowing }
        assertEquals("Add Schedule Successfully", TestHost.toast())
        assertEquals(3, rows(schedules))
        assertEquals("Installation Visit", text(row(schedules, 2), R.id.tv_type))
        assertEquals("03-02-2031 9:30 AM", text(row(schedules, 2), R.id.datetime_tv))

        // Reopening the same notified visit reads it back from the server and shows the state
        // picked before the save.
        val again = edit("2", scheduleId = "2")
        TestHost.waitFor("the notified visit again") { again.addScheduleVisitDialog?.isShowing == true }
        val reread = again.addScheduleVisitDialog!!.findViewById<MaterialSpinner>(R.id.state_Spinner)
        loaded("the saved state") { reread.adapter != null && reread.selectedItemPosition > 0 }
        assertEquals("Texas", chosen(reread))
    }
}

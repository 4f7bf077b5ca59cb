/*
 * Exercises the field-visit screen under Robolectric against the TestHost server. The tests add a
 * visit from an SR's edit screen, reopen and change a saved visit, and save the fields, spinners,
 * switches, feedback remarks and specification states of a new one. Helpers find views and read
 * ListView rows only after TestHost.laidOut. They also open the screen's dialogs and fill them,
 * answer time pickers and file picks, and save through the menu. Each test checks both what the
 * screen shows and the JSON the server stored for the visit, then reopens or re-reads it where the
 * round trip matters.
 */
package com.obnedor

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.srms.activities.AddFieldVisitActivity
import com.obnedor.srms.activities.EditServiceRequestDetails
import com.obtetra.synergy.R
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FieldVisitTest {
    /**
     * The application whose shadow records started activities and lets the tests grant or deny
     * permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    private fun text(parent: View, id: Int) = parent.findViewById<TextView>(id).text.toString()

    /**
     * Looks through the whole window, so an id anywhere on the screen is found.
     */
    private fun text(screen: Activity, id: Int) = text(screen.window.decorView, id)

    /** The rows of a list as the screen lays them out. */
    private fun rows(parent: Activity, id: Int): List<View> {
        val list = parent.findViewById<ListView>(id)
        // A ListView has child views only for rows it has laid out, so getChildAt sees the rows
        // only after this call.
        TestHost.laidOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Returns the name view of each attachment row in display order; the tests tap a name's parent
     * to open that file.
     */
    private fun attachments(visit: Activity): List<TextView> {
        val list = visit.findViewById<android.view.ViewGroup>(R.id.attachment_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.attachment_name) }
    }

    private fun loaded(intent: Intent): AddFieldVisitActivity {
        val visit = TestHost.start(intent) as AddFieldVisitActivity
        // A set spare-parts adapter is taken as the sign that the visit has finished loading.
        TestHost.waitFor("the field visit") { visit.findViewById<ListView>(R.id.spare_parts_listView).adapter != null }
        return visit
    }

    /** Opens a dialog of the screen, fills it through set and taps its save button. */
    private fun dialog(open: () -> Unit, set: (Dialog) -> Unit) {
        open()
        TestHost.idle()
        // Works only if the dialog open() just showed is the latest one; otherwise set would act
        // on another dialog.
        val dialog = ShadowDialog.getLatestDialog()
        set(dialog)
        dialog.findViewById<View>(R.id.save_button).performClick()
        TestHost.idle()
    }

    private fun type(dialog: Dialog, id: Int, text: String) {
        // Sets the text directly, without key events.
        dialog.findViewById<TextView>(id).text = text
    }

    private fun pickTime(visit: Activity, id: Int, hour: Int, minute: Int) {
        TestHost.click(visit, id)
        // The cast fails if the tap did not open a time picker.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
    }

    /** The platform picker answers the screen's pick request with a file the test wrote. */
    private fun choose(visit: Activity, name: String, content: String) {
        // The screen must have asked for content with ACTION_GET_CONTENT, and the result is
        // delivered back to that same intent.
        val pick = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val file = File(app.filesDir, name).apply { writeText(content) }
        // Plays the picker: it returns RESULT_OK with a file Uri pointing to the file just written
        // in filesDir.
        shadowOf(visit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestHost.idle()
    }

    /** What the spinner shows (MaterialSpinner's own selectedItem is the item before it). */
    private fun chosen(spinner: MaterialSpinner) = spinner.adapter.getItem(spinner.selectedItemPosition).toString()

    /**
     * One checked flag per row, in row order.
     */
    private fun switches(rows: List<View>, id: Int) = rows.map { it.findViewById<SwitchCompat>(id).isChecked }

    private fun save(visit: Activity) {
        shadowOf(visit).clickMenuItem(R.id.action_save_service_request)
        // The visit screen finishes once the save has been answered, so the test waits for that.
        TestHost.waitFor("the visit saved") { visit.isFinishing }
    }

    @Test
    fun addingAVisitWithPartChargeDiscountAndAttachmentsAddsOneRowInEdit() {
        val main = TestHost.logIn()
        TestHost.drawer(main, R.id.nav_revice_request)
        val list = main.findViewById<RecyclerView>(R.id.srmspagerecyclerview)
        // Waits until at least one SR row exists before searching.
        TestHost.waitFor("the SR list") { list.adapter != null && list.adapter!!.itemCount > 0 }
        TestHost.laidOut(list)
        // Finds the row whose shown number is "# SR-0002"; first throws if no row matches.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { text(it, R.id.sr_hash_textview) == "# SR-0002" }
        row.findViewById<View>(R.id.layoutlistingpagebg).performClick()
        val edit = TestHost.next(EditServiceRequestDetails::class.java)
        val editVisits = edit.findViewById<ListView>(R.id.sr_field_visit_listView)
        TestHost.waitFor("the SR details") { editVisits.adapter.count > 0 }
        // SR-0002 starts with one field visit, and after the save it must have two.
        assertEquals(1, editVisits.adapter.count)
        TestHost.click(edit, R.id.add_fieldVisit_Button)
        val visit = TestHost.next(AddFieldVisitActivity::class.java)
        TestHost.waitFor("the blank visit") { visit.findViewById<ListView>(R.id.spare_parts_listView).adapter != null }
        // The visit screen shows the SR number without the "# " prefix the list adds.
        assertEquals("SR-0002", text(visit, R.id.sr_no_EditText))
        assertEquals(3, rows(visit, R.id.specification_listView).size)
        assertEquals("Model : ", text(rows(visit, R.id.customer_site_info_listView)[0], R.id.udfname_textview))

        TestHost.click(visit, R.id.date_of_visit_EditText)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 4 is May. The field then shows 20-05-2024, and
        // the server later stores 2024-05-20.
        date.updateDate(2024, 4, 20)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        assertEquals("20-05-2024", text(visit, R.id.date_of_visit_EditText))
        pickTime(visit, R.id.sr_time_of_visit_EditText, 9, 5)
        pickTime(visit, R.id.work_start_time_EditText, 9, 30)
        pickTime(visit, R.id.work_completion_time_EditText, 13, 45)
        // Picked 24-hour times are shown as h:mm a: 9:05 becomes 9:05 AM and 13:45 becomes 1:45
        // PM. Saving turns them back into 09:05:00 and 13:45:00.
        assertEquals("9:05 AM", text(visit, R.id.sr_time_of_visit_EditText))
        assertEquals("1:45 PM", text(visit, R.id.work_completion_time_EditText))
        TestHost.type(visit, R.id.work_brief_EditText, "Replaced impeller seal")
        TestHost.type(visit, R.id.status_EditText, "Done")

        dialog({ TestHost.click(visit, R.id.add_spare_part_Button) }) {
            // Position 1 of the item spinner is the part that shows as Mechanical Seal and is
            // saved with part_id 11.
            it.findViewById<MaterialSpinner>(R.id.itemSpinner).setSelection(1)
            TestHost.idle()
            // A lone "." is typed before "2"; only the final quantity 2 must reach the part row
            // and the saved JSON.
            type(it, R.id.quantity_EditText, ".")
            type(it, R.id.quantity_EditText, "2")
            type(it, R.id.price_EditText, "450")
        }
        val part = rows(visit, R.id.spare_parts_listView).single()
        assertEquals("Mechanical Seal", text(part, R.id.spare_item_name))
        // Turning on the row's switch marks the part as chargeable, saved as chargable "1".
        part.findViewById<SwitchCompat>(R.id.spare_row_switchButton).performClick()
        dialog({ TestHost.click(visit, R.id.add_service_charge_Button) }) {
            type(it, R.id.service_EditText, "Labour")
            type(it, R.id.charges_et, "500")
        }
        dialog({ TestHost.click(visit, R.id.add_discount_Button) }) {
            it.findViewById<View>(R.id.flat_dis_radioButton).performClick()
            type(it, R.id.flat_dis_et, "100")
        }
        // Two parts at 450 make 900, and the 500 service charge brings that to 1400.00; the flat
        // discount of 100 then leaves 1300.00.
        assertEquals("Grand Total : 1400.00", text(visit, R.id.grand_total_TextView))
        assertEquals("Amount after Discount : 1300.00", text(visit, R.id.amt_after_discount_TextView))

        // The photo asks for the camera first; the document goes straight to the picker.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // With CAMERA denied, the photo button first starts the permission request instead of the
        // picker.
        TestHost.click(visit, R.id.add_photo_Button)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The result is delivered by hand with the screen's own request code, granting every
        // permission it asked for, so the screen goes on to the picker.
        val request = shadowOf(visit).lastRequestedPermission
        visit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        choose(visit, "pump.png", "PNG bytes")
        // The document button asks for no permission, so the picker starts at once.
        TestHost.click(visit, R.id.add_document_Button)
        choose(visit, "report.txt", "Impeller worn on one side")
        assertEquals(listOf("pump.png", "report.txt"), attachments(visit).map { it.text.toString() })
        (attachments(visit)[0].parent as View).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // A picked local file is opened through the app's FileProvider, under its attachments
        // path, by its file name.
        assertEquals("content://com.obtetra.synergy.fileprovider/attachments/pump.png", view.data.toString())

        save(visit)
        // The toast names the action: a new visit gives Add Field Visit, and a reopened one gives
        // Update Field Visit.
        assertEquals("Add Field Visit", TestHost.toast())
        // One row for the visit, not one per attachment.
        assertEquals(2, editVisits.adapter.count)
        // The new visit gets id 2, after the visit 1 the server already holds for this SR.
        val saved = TestHost.server!!.srms().fieldVisit("2")!!
        assertEquals("2", saved["service_requestid"].asString)
        assertEquals("2024-05-20", saved["visit_date"].asString)
        assertEquals("09:05:00", saved["visit_time"].asString)
        assertEquals("13:45:00", saved["work_endtime"].asString)
        assertEquals("Replaced impeller seal", saved["work_brief"].asString)
        val spare = saved["spare_part"].asJsonArray.single().asJsonObject
        assertEquals(listOf("11", "2", "1"), listOf("part_id", "quantity", "chargable").map { spare[it].asString })
        assertEquals("500", saved["service_charge_details"].asJsonArray.single().asJsonObject["charges"].asString)
        // discount_type 1 is the flat discount, while the percentage discount in the next test
        // saves 2.
        assertEquals(listOf("1", "100", "1300.00"), listOf("discount_type", "discount", "amt_after_discount").map { saved[it].asString })
        // Sorting the names means the order in which the server keeps the files does not matter.
        assertEquals(listOf("pump.png", "report.txt"), saved["attachment"].asJsonArray.map { it.asJsonObject["file_name"].asString }.sorted())
    }

    @Test
    fun reopenedVisitShowsWhatWasSavedAndSavesEditsAndRemovedAttachment() {
        TestHost.logIn()
        // As Edit opens a row of its field-visit list.
        val intent = Intent(app, AddFieldVisitActivity::class.java).putExtra("field_visit_id", "1")
            .putExtra("service_request_id", "2").putExtra("service_request_no", "SR-0002").putExtra("service_type", "Service")
        val visit = loaded(intent)
        // The saved time of visit is shown as h:mm a.
        assertEquals("10:30 AM", text(visit, R.id.sr_time_of_visit_EditText))
        assertEquals("Replaced mechanical seal", text(visit, R.id.work_brief_EditText))
        assertEquals("Pending", text(visit, R.id.status_EditText))
        assertEquals("Grand Total : 2400.00", text(visit, R.id.grand_total_TextView))
        // The screen lists three feedback questions, one row each.
        assertEquals(3, rows(visit, R.id.feedback_listView).size)
        assertEquals(listOf("Worn seal report"), attachments(visit).map { it.text.toString() })
        (attachments(visit)[0].parent as View).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // A saved attachment opens from the server's uploads path instead of through the
        // FileProvider.
        assertTrue(view.data.toString().endsWith("/uploads/fieldvisit/1/1-seal-report.txt"))
        // Reading the URL fetches the file from the test server, so the content shows that the
        // link leads to the stored file.
        assertEquals("Seal faces scored; replaced with new 35 mm seal.\n", java.net.URL(view.data.toString()).readText())

        val parts = rows(visit, R.id.spare_parts_listView)
        assertEquals("Mechanical Seal", text(parts[0], R.id.spare_item_name))
        // Tapping a part row reopens its dialog filled with the saved quantity.
        dialog({ parts[0].performClick() }) {
            assertEquals("2", it.findViewById<TextView>(R.id.quantity_EditText).text.toString())
            type(it, R.id.quantity_EditText, "3")
        }
        val charges = visit.findViewById<ListView>(R.id.service_charge_listView)
        // Service-charge rows open through the ListView's item click, passing the first row's view
        // at position 0.
        dialog({ charges.performItemClick(rows(visit, R.id.service_charge_listView)[0], 0, 0) }) {
            assertEquals("Labour - seal replacement", it.findViewById<TextView>(R.id.service_EditText).text.toString())
            type(it, R.id.charges_et, "1000")
        }
        dialog({ TestHost.click(visit, R.id.add_discount_Button) }) {
            it.findViewById<View>(R.id.per_dis_radioButton).performClick()
            type(it, R.id.per_dis_et, "10")
        }
        // Raising the part's quantity to 3 and the charge to 1000 brings the total to 2350.00. Ten
        // percent of that is 235, which leaves 2115.00.
        assertEquals("Grand Total : 2350.00", text(visit, R.id.grand_total_TextView))
        assertEquals("Amount after Discount : 2115.00", text(visit, R.id.amt_after_discount_TextView))
        // The remove control on the attachment's row drops it from the list at once.
        visit.findViewById<android.view.ViewGroup>(R.id.attachment_list).getChildAt(0).findViewById<View>(R.id.attachment_remove).performClick()
        assertEquals(0, attachments(visit).size)

        save(visit)
        assertEquals("Update Field Visit", TestHost.toast())
        val saved = TestHost.server!!.srms().fieldVisit("1")!!
        // The removal reaches the server as an empty attachment list.
        assertEquals(0, saved["attachment"].asJsonArray.size())
        assertEquals(listOf("2", "10", "2115.00"), listOf("discount_type", "discount", "amt_after_discount").map { saved[it].asString })

        // Opening the same intent again loads visit 1 anew, so the edits are read back as stored.
        val reopened = loaded(intent)
        assertEquals("3", text(rows(reopened, R.id.spare_parts_listView)[0], R.id.quantity_value))
        assertEquals("1000", text(rows(reopened, R.id.service_charge_listView)[0], R.id.charge_value))
        assertEquals("Amount after Discount : 2115.00", text(reopened, R.id.amt_after_discount_TextView))
        assertEquals(0, attachments(reopened).size)
    }

    @Test
    fun visitKeepsItsOwnFieldsEachRemarkAndEachSpecificationsStateAndFilesItsArticle() {
        val main = TestHost.logIn()
        // As Edit's add button opens a new visit.
        val intent = Intent(app, AddFieldVisitActivity::class.java).putExtra("field_visit_id", "0")
            .putExtra("service_request_id", "2").putExtra("service_request_no", "SR-0002").putExtra("service_type", "Service")
        val visit = loaded(intent)
        val warranty = visit.findViewById<MaterialSpinner>(R.id.warranty_type_Spinner)
        // A new visit starts on Standard Warranty, while the payment spinner shows its prompt.
        assertEquals("Standard Warranty", chosen(warranty))
        assertEquals("Select Payment Mode", chosen(visit.findViewById(R.id.payment_mode_Spinner)))
        TestHost.type(visit, R.id.work_brief_EditText, "Realigned shaft")
        TestHost.type(visit, R.id.observation_EditText, "Coupling worn")
        TestHost.type(visit, R.id.cust_comments_EditText, "Quieter now")
        // Positions 2 and 3 are saved as warranty_type 2 and payment_mode 3. On reopening they
        // show as Extended Warranty and Online.
        warranty.setSelection(2)
        visit.findViewById<MaterialSpinner>(R.id.payment_mode_Spinner).setSelection(3)
        // Each tap turns a switch on, which is saved as "1".
        TestHost.click(visit, R.id.knowlegebase_switchButton)
        TestHost.click(visit, R.id.sc_payment_clear_switchButton)
        dialog({ TestHost.click(visit, R.id.add_service_charge_Button) }) {
            type(it, R.id.service_EditText, "Alignment")
            type(it, R.id.charges_et, "500")
        }
        TestHost.type(visit, R.id.sc_paid_EditText, "200")
        // The balance is the 500 charge less the 200 paid: 300.00.
        assertEquals("Balance : 300.00", text(visit, R.id.balance_TextView))
        val remarks = listOf("Tidy work", "Arrived 20 min late", "Courteous")
        // Remarks go into the feedback rows in order; zip stops at the shorter of the two lists.
        for ((row, remark) in rows(visit, R.id.feedback_listView).zip(remarks)) row.findViewById<TextView>(R.id.remark_et).text = remark
        val specs = rows(visit, R.id.specification_listView).map { it.findViewById<SwitchCompat>(R.id.spec_switchButton) }
        // The first specification is switched on and then off again, and the second is switched
        // on, so the saved states are off, on, off.
        specs[0].performClick()
        specs[0].performClick()
        specs[1].performClick()
        save(visit)
        val saved = TestHost.server!!.srms().fieldVisit("2")!!
        assertEquals(listOf("Coupling worn", "Quieter now", "1", "2", "3", "200", "1", "300.00"),
            listOf("observation", "cust_comments", "knowlegebase", "warranty_type", "payment_mode", "sc_paid", "sc_payment_clear", "balance")
                .map { saved[it].asString })

        // putExtra changes this intent in place, so it now asks for the saved visit 2.
        val reopened = loaded(intent.putExtra("field_visit_id", "2"))
        assertEquals(listOf("Coupling worn", "Quieter now", "Balance : 300.00"),
            listOf(R.id.observation_EditText, R.id.cust_comments_EditText, R.id.balance_TextView).map { text(reopened, it) })
        assertEquals(listOf("Extended Warranty", "Online"),
            listOf(R.id.warranty_type_Spinner, R.id.payment_mode_Spinner).map { chosen(reopened.findViewById(it)) })
        assertEquals(listOf(true, true), listOf(R.id.knowlegebase_switchButton, R.id.sc_payment_clear_switchButton)
            .map { reopened.findViewById<SwitchCompat>(it).isChecked })
        assertEquals(remarks, rows(reopened, R.id.feedback_listView).map { text(it, R.id.remark_et) })
        assertEquals(listOf(false, true, false), switches(rows(reopened, R.id.specification_listView), R.id.spec_switchButton))

        TestHost.drawer(main, R.id.nav_knowledgebase)
        val articles = main.findViewById<RecyclerView>(R.id.knowledgepagerecyclerview)
        TestHost.waitFor("the knowledge base") { articles.adapter != null }
        TestHost.laidOut(articles)
        // With the knowledge-base switch on, the saved visit appears as the first article. Its
        // steps are the work brief and the observation joined by ". ".
        assertEquals("Realigned shaft. Coupling worn", text(articles.findViewHolderForAdapterPosition(0)!!.itemView, R.id.step_to_be_perform_tv))
    }
}

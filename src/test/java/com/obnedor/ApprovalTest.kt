/*
 * Drives the approval flow end to end under Robolectric. Each test logs in through TestHost, opens
 * the notifications list from the drawer and works against the ErpServer that setUp starts. The
 * list groups pending orders by type, and each title carries its count as a prefix. open expands a
 * group and taps its first order; decide then approves, rejects or submits it and checks the
 * toast, the server's stored status and the reloaded list. The row, open and groups helpers assume
 * a freshly loaded list with no group expanded, since expanded child rows shift every position
 * after them.
 */
package com.obnedor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.dashboard.activity.BOMApprovalActivity
import com.obnedor.dashboard.activity.BlanketPOApprovalActivity
import com.obnedor.dashboard.activity.OldNotificationActivity
import com.obnedor.dashboard.activity.POApprovalActivity
import com.obnedor.dashboard.activity.POReceiptApprovalActivity
import com.obnedor.dashboard.activity.QuotationApprovalActivity
import com.obnedor.dashboard.activity.RequisitionApprovalActivity
import com.obnedor.dashboard.activity.SOApprovalActivity
import com.obnedor.dashboard.activity.SOCheckSubmitActivity
import com.obnedor.erpserver.ErpServer
import com.obtetra.synergy.R
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ApprovalTest {
    private lateinit var server: ErpServer
    private lateinit var list: ActivityController<OldNotificationActivity>
    /**
     * A getter, so each use finds the RecyclerView in whatever activity list holds now, including
     * after openList replaces it.
     */
    private val rows get() = list.get().findViewById<RecyclerView>(R.id.itemsrv)

    @Before
    fun setUp() {
        TestHost.install()
        // Kept so decide can ask for an order's stored status after the screen has acted on it.
        server = TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    @Test
    fun notificationsGroupByTypeExpandCollapseAndOpenApproval() {
        openList()
        // Eight groups with one order each, and their order in the list is part of the check.
        assertEquals(listOf("1 Purchase Orders", "1 Blanket Purchase Orders", "1 Requisitions", "1 Quotations",
            "1 Sales Orders", "1 Sales Orders For Submit", "1 BOM Approvals", "1 PO Receipts"), groups())
        val header = row(0)
        assertEquals("1", header.findViewById<TextView>(R.id.type).text.toString())
        assertEquals("Purchase Orders", header.findViewById<TextView>(R.id.lblMovieCategory).text.toString())

        // Tapping a header expands it: its collapse control shows, and its order appears right
        // after it at position 1.
        header.performClick()
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.btnCollapse).visibility)
        assertEquals("PO/2026/0014", row(1).findViewById<TextView>(R.id.tv_orderno_value).text.toString())
        // A second tap collapses the group again, which leaves only the eight headers in the
        // adapter.
        row(0).performClick()
        assertEquals(8, rows.adapter!!.itemCount)

        // The approval screen learns what kind of order to load, and which one, from the type and
        // order_id extras.
        open("Purchase Orders", POApprovalActivity::class.java).intent.let {
            assertEquals("po_approval", it.getStringExtra("type"))
            assertEquals("1001", it.getStringExtra("order_id"))
        }
    }

    @Test
    fun poApproved() = decide("Purchase Orders", POApprovalActivity::class.java, R.id.tv_blanketpo_value, R.id.btnApprove, "1001", "Approved")

    @Test
    fun blanketPoRejected() =
        decide("Blanket Purchase Orders", BlanketPOApprovalActivity::class.java, R.id.tv_blanketpo_value, R.id.btnReject, "2001", "Rejected")

    @Test
    fun requisitionApproved() =
        decide("Requisitions", RequisitionApprovalActivity::class.java, R.id.tv_req_no_value, R.id.btnApprove, "3001", "Approved")

    @Test
    fun quotationSubmitted() =
        decide("Quotations", QuotationApprovalActivity::class.java, R.id.tv_quo_number_value, R.id.btnSubmit, "6001", "Submitted")

    @Test
    fun salesOrderRejected() = decide("Sales Orders", SOApprovalActivity::class.java, R.id.tv_sonumber_value, R.id.btnReject, "5001", "Rejected")

    @Test
    fun salesOrderSubmitted() =
        decide("Sales Orders For Submit", SOCheckSubmitActivity::class.java, R.id.tv_sonumber_value, R.id.btnSubmit, "5002", "Submitted")

    @Test
    fun bomApprovedAfterItsLinesShowQuantityAndUnitPrice() =
        decide("BOM Approvals", BOMApprovalActivity::class.java, R.id.tv_bom_link_value, R.id.btnApprove, "7001", "Approved") { lines ->
            val seal = TestHost.laidOut(lines).findViewHolderForAdapterPosition(2)!!.itemView
            // Position 2 is the third line of the BOM; its total is quantity times unit price, 2 ×
            // 950.00 = 1900.00.
            assertEquals(listOf("2", "950.00", "1900.00"),
                listOf(R.id.tv_quantity, R.id.tv_unitprice, R.id.tv_totalamount).map { seal.findViewById<TextView>(it).text.toString() })
        }

    @Test
    fun blanketPoNoLongerServedOpensEmpty() {
        TestHost.logIn()
        // Starts the screen directly with an order id the list never offered; once an adapter is
        // set, both the lines and the order number must be empty.
        val intent = Intent(RuntimeEnvironment.getApplication(), BlanketPOApprovalActivity::class.java)
            .putExtra("type", "bpo_approval").putExtra("order_id", "2999")
        val approval = TestHost.start(intent)
        val lines = approval.findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.waitFor("the answer") { lines.adapter != null }
        assertEquals(0, lines.adapter!!.itemCount)
        assertEquals("", approval.findViewById<TextView>(R.id.tv_blanketpo_value).text.toString())
    }

    @Test
    fun poReceiptApproved() = decide("PO Receipts", POReceiptApprovalActivity::class.java, R.id.tv_por_value, R.id.btnApprove, "4001", "Approved")

    /** Logs in and opens the notifications list from the drawer, as a user does. */
    private fun openList() {
        val main = TestHost.logIn()
        TestHost.drawer(main, R.id.nav_notifications)
        // The drawer only starts an intent. The test checks its target and builds the activity
        // from it, so that list can be paused and resumed later.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OldNotificationActivity::class.java.name, intent.component!!.className)
        list = Robolectric.buildActivity(OldNotificationActivity::class.java, intent).setup()
        TestHost.waitFor("the notifications") { rows.adapter != null }
    }

    private fun groups() = (rows.adapter as ExpandableRecyclerViewAdapter<*, *>).groups.map { it.title }

    private fun row(position: Int): View {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the row is first scrolled into view and given time to bind.
        rows.scrollToPosition(position)
        TestHost.idle(50)
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Expands the group whose label is given and taps its first order. */
    private fun open(label: String, screen: Class<out Activity>): Activity {
        // Titles carry a count prefix, so "1 Purchase Orders" matches the label "Purchase Orders";
        // the index is -1 when no title matches.
        val group = groups().indexOfFirst { it.substringAfter(" ") == label }
        row(group).performClick()
        // With every other group collapsed, the expanded group's first order sits right after its
        // header.
        row(group + 1).performClick()
        return TestHost.next(screen)
    }

    /**
     * Opens the group's order from the list, waits for its header and lines, checks the lines, taps one, presses the button, then checks the
     * server's message, the closed screen, the order's new status and that the reloaded list no longer holds it.
     */
    private fun decide(label: String, screen: Class<out Activity>, number: Int, button: Int, id: String, status: String,
                       check: (RecyclerView) -> Unit = {}) {
        openList()
        val approval = open(label, screen)
        val shown = approval.findViewById<TextView>(number)
        TestHost.waitFor("the order") { shown.text.isNotEmpty() }
        val lines = approval.findViewById<RecyclerView>(R.id.recyclerView)
        TestHost.idle(50)
        check(lines)
        // One line is tapped before the decision button is pressed.
        lines.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestHost.click(approval, button)
        TestHost.waitFor("the answer") { approval.isFinishing }
        // The toast is also passed as the failure message. It must end with the shown order number
        // and the status in lower case, such as "approved".
        assertTrue(TestHost.toast(), TestHost.toast()!!.endsWith("${shown.text} ${status.lowercase()}"))
        assertEquals(status, server.orderStatus(id))
        val before = rows.adapter
        // Pausing and resuming the list makes it load again; a new adapter instance shows the
        // reload has arrived.
        list.pause().resume()
        TestHost.waitFor("the reloaded list") { rows.adapter !== before }
        // Each group held one order, so deciding it removes the whole group: eight groups become
        // seven.
        assertEquals(7, groups().size)
        assertTrue(label !in groups().map { it.substringAfter(" ") })
    }
}

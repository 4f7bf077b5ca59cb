/*
 * Checks the main screen after a login: which drawer items a user's modules show, where the drawer
 * and the home lists lead, how home's count requests fail, and back and logout. Each test begins
 * with TestHost.install() and serve() and stops the server afterwards. Most tests reach
 * MainActivity through TestHost.logIn(); one starts it again from an Intent and destroys it at
 * once to watch requests that outlive it. The helpers read the toolbar title, wait for a home
 * list's adapter and lay the list out, and press an AlertDialog button, then idle so the button's
 * action has run before the next check.
 */
package com.obnedor

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.dashboard.activity.OldNotificationActivity
import com.obnedor.dashboard.activity.QuotationApprovalActivity
import com.obnedor.dashboard.fragment.DashboardFragment
import com.obnedor.utillies.shared_preference.PrefLogin
import com.obtetra.synergy.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.tollbarTitle).text.toString()

    /**
     * Waits for the adapter first, because it is set only after the screen starts. It then lays
     * the list out so findViewHolderForAdapterPosition returns holders for its rows.
     */
    private fun list(main: MainActivity, id: Int): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        TestHost.waitFor("the home lists") { list.adapter != null }
        TestHost.laidOut(list)
        return list
    }

    private fun answer(dialog: Dialog, button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        TestHost.idle(400)
    }

    @Test
    fun drawerShowsItemsOfTheUsersModules() {
        // The admin login sees all four module items. A second login, made after install is called
        // again, does not see the service-request dashboard or task items.
        val admin = TestHost.logIn().findViewById<NavigationView>(R.id.nav_view).menu
        for (item in listOf(R.id.nav_srms_dashboard, R.id.nav_revice_request, R.id.nav_knowledgebase, R.id.nav_task)) {
            assertTrue(admin.findItem(item).isVisible)
        }
        TestHost.install()
        val approver = TestHost.logIn("priya", "priya123").findViewById<NavigationView>(R.id.nav_view).menu
        assertFalse(approver.findItem(R.id.nav_srms_dashboard).isVisible)
        assertFalse(approver.findItem(R.id.nav_task).isVisible)
    }

    @Test
    fun drawerOpensDashboardPageAndNotifications() {
        val main = TestHost.logIn()
        // Picking Dashboard puts a DashboardFragment in the container and sets the toolbar title.
        // Notifications open as their own activity, which next() expects as the next one started.
        TestHost.drawer(main, R.id.nav_dashboard)
        assertEquals("Dashboard", title(main))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is DashboardFragment)
        TestHost.drawer(main, R.id.nav_notifications)
        TestHost.next(OldNotificationActivity::class.java)
    }

    @Test
    fun homeShowsModuleTilesAndRecentActionsThatOpenTheirScreens() {
        val main = TestHost.logIn()
        val tiles = list(main, R.id.categoryRecyclerView)
        // Home shows four module tiles. Tile 1 opens the dashboard page inside this screen, so
        // only the title is checked.
        assertEquals(4, tiles.adapter!!.itemCount)
        tiles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestHost.idle(600)
        assertEquals("Dashboard", title(main))

        // Back returns from the dashboard page to home, whose recent-action list is waited for and
        // laid out again.
        main.onBackPressed()
        TestHost.idle()
        val actions = list(main, R.id.orderRecyclerView)
        assertEquals(3, actions.adapter!!.itemCount)
        // The first recent action opens its approval screen and passes its order id as the
        // order_id extra.
        actions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val approval = TestHost.next(QuotationApprovalActivity::class.java)
        assertEquals("6002", approval.intent.getStringExtra("order_id"))
    }

    /** Home's counts: a server error and a lost connection are shown and close the progress; an answer after Main has closed is let go. */
    @Test
    fun homeShowsCountErrorsAndOutlivesItsScreen() {
        // Each round destroys the screen right after starting it, so the count requests are
        // answered after MainActivity has closed. The first logIn only stores the login, and its
        // screen is closed at once.
        TestHost.destroy(TestHost.logIn())
        val main = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        TestHost.serveErrors()
        TestHost.destroy(TestHost.start(main))
        TestHost.waitFor("the server's error") { TestHost.toast() == "Internal Server Error" }
        assertFalse(TestHost.busy())

        // With the server stopped, the failure's toast names the host the request went to. The
        // toast is reset first so that the earlier error cannot match.
        TestHost.stopServer()
        ShadowToast.reset()
        TestHost.destroy(TestHost.start(main))
        TestHost.waitFor("the failure") { !TestHost.busy() }
        assertTrue(TestHost.toast()!!.contains("127.0.0.1"))

        TestHost.serve()
        // Requests are held while the screen starts and is destroyed, so the answer comes only
        // after it is gone. The test passes when that late answer still lets the progress close.
        TestHost.held { TestHost.destroy(TestHost.start(main)) }
        TestHost.waitFor("the late answer") { !TestHost.busy() }
    }

    @Test
    fun logoutClearsStoredLoginAndBackAsksToExit() {
        val main = TestHost.logIn()
        // Back on the main screen asks before exiting, and the negative answer keeps the activity
        // open.
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertEquals("Do you want to Exit?", exit.findViewById<TextView>(android.R.id.message).text.toString())
        answer(exit, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(main.isFinishing)

        // Logout asks for confirmation. The positive answer opens the login screen, finishes Main
        // and clears the stored offline user name.
        TestHost.drawer(main, R.id.nav_logout)
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        TestHost.next(LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertNull(PrefLogin.getInstance(RuntimeEnvironment.getApplication())!!.login.offline_username)
    }
}

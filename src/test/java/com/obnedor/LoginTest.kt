/*
 * Checks the login screen against the server that TestHost runs: changing the server with a key,
 * refusing empty, wrong and unanswered input, logging in, and starting straight into the main
 * screen when a login is stored. Each test begins with TestHost.install() and serve() and stops
 * the server in tearDown, so a test that calls stopServer itself only ends its server early.
 * Screens are started through TestHost and checked by their views, toasts and dialogs, and every
 * check that depends on a request's answer first waits on TestHost.waitFor.
 */
package com.obnedor

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.utillies.Prefs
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

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.install()
        TestHost.serve()
    }

    @After
    fun tearDown() = TestHost.stopServer()

    /**
     * Grants the camera and storage permissions before the start, so LoginActivity starts with
     * both already granted.
     */
    private fun loginScreen(): LoginActivity {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return TestHost.start(Intent(app, LoginActivity::class.java)) as LoginActivity
    }

    /**
     * Opens the key dialog from the help text, types the key into its password field and submits.
     * The dialog is taken as the latest one shown, so it must be the one this click just opened.
     */
    private fun submitKey(login: LoginActivity, key: String) {
        TestHost.click(login, R.id.helpTextView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password_EditText).setText(key)
        dialog.findViewById<TextView>(R.id.submitButton).performClick()
    }

    @Test
    fun changeServerWithKeySavesApiPathAndLoginShowsIt() {
        val login = loginScreen()
        submitKey(login, "DEMO")
        // Waits for any toast first and then checks its text, so a wrong message fails on the text
        // rather than on the wait.
        TestHost.waitFor("the key's answer") { TestHost.toast() != null }
        assertEquals("Successful! Please Login", TestHost.toast())
        TestHost.idle()
        val shown = login.findViewById<TextView>(R.id.link_txtView).text.toString()
        // The link shows the API path from the key's answer, built on the running server's own
        // host and port, so the expected text reads the port from TestHost.server.
        assertEquals("http://127.0.0.1:${TestHost.server!!.port()}/demoerp/", shown)
    }

    @Test
    fun changeServerRejectsWrongAndEmptyKeys() {
        val login = loginScreen()
        // The empty key is checked with no wait, so its refusal comes before any request; the
        // wrong key needs waitFor because its refusal only arrives with the server's answer.
        submitKey(login, "")
        assertEquals("Please Enter Correct Password", TestHost.toast())
        submitKey(login, "NOPE")
        TestHost.waitFor("the key's answer") { TestHost.toast() == "Please Enter Correct Key" }
        assertEquals("erp.example", login.findViewById<TextView>(R.id.link_txtView).text.toString())

        // With the server stopped, even the right key is refused. The toast is reset so the wait
        // sees this new refusal and not the one left by the wrong key, and the link keeps its
        // earlier text.
        TestHost.stopServer()
        ShadowToast.reset()
        submitKey(login, "DEMO")
        TestHost.waitFor("the failed request") { TestHost.toast() == "Please Enter Correct Key" }
        assertEquals("erp.example", login.findViewById<TextView>(R.id.link_txtView).text.toString())
    }

    @Test
    fun logInOpensMainWithUserInDrawerHeader() {
        val main = TestHost.logIn()
        assertEquals("Admin User", main.findViewById<TextView>(R.id.tvUserName_nav_header).text.toString())
        assertEquals("admin@demo.example", main.findViewById<TextView>(R.id.tvEmail_nav_header).text.toString())
    }

    @Test
    fun emptyFieldsAndWrongPasswordAreRefused() {
        val login = loginScreen()
        TestHost.click(login, R.id.btnLogin)
        // Empty fields are refused in a dialog, not a toast, with no request sent.
        assertEquals("All fields are required !", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        TestHost.type(login, R.id.etEmail, "admin")
        TestHost.type(login, R.id.etPassword, "wrong")
        TestHost.click(login, R.id.btnLogin)
        TestHost.waitFor("the login answer") { TestHost.toast() == "Invalid User Name or Password" }
        // No activity was started, so a refused login stays on this screen.
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun serverErrorOrLostCountsCloseTheProgressAndStayOnLogin() {
        val login = loginScreen()
        TestHost.type(login, R.id.etEmail, "admin")
        TestHost.type(login, R.id.etPassword, "admin123")
        TestHost.serveErrors()
        TestHost.click(login, R.id.btnLogin)
        TestHost.waitFor("the server's error") { TestHost.toast() == "Internal Server Error" }
        // The progress closes even though the request failed.
        assertFalse(TestHost.busy())

        // The login is answered, and the connection is gone before the dashboard counts that follow it.
        TestHost.serve()
        // The click runs inside held, and answerQueued lets the queued login answer through before
        // the server stops, so only the requests that follow it fail. Waiting for busy to clear
        // shows that this failure also closes the progress.
        TestHost.held { TestHost.click(login, R.id.btnLogin) }
        TestHost.answerQueued()
        TestHost.stopServer()
        TestHost.waitFor("the failed counts") { !TestHost.busy() }
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun startWithStoredLoginGoesToMainScreen() {
        // Marks the first run as done and stores a login through logIn, then finishes that screen
        // and calls install again before launch starts the app from its launcher.
        Prefs.getInstance(app)!!.isFirstRun = false
        TestHost.logIn().finish()
        TestHost.install()
        TestHost.launch()
        TestHost.idle(1300)
        // After the idle, the next started activity must be MainActivity.
        assertTrue(TestHost.next(MainActivity::class.java) is MainActivity)
    }
}

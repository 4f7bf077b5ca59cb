/*
 * Robolectric tests of app start-up: each begins from a fresh process (TestHost.install), launches
 * the launcher screen, and checks each screen the app starts next, in order, through
 * TestHost.next.
 */
package com.obnedor

import android.widget.TextView
import com.obnedor.controller.ErrorLogActivity
import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.dashboard.activity.WalkthroughActivity
import com.obtetra.synergy.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestHost.install()

    @Test
    fun firstStartShowsWalkthroughOnceThenLogin() {
        TestHost.launch()
        val walkthrough = TestHost.next(WalkthroughActivity::class.java)
        repeat(3) { TestHost.click(walkthrough, R.id.nextBtn) }
        assertTrue(walkthrough.isFinishing)
        TestHost.next(LoginActivity::class.java)

        // Relaunching without install() must skip the walkthrough and open login directly.
        TestHost.launch()
        TestHost.next(LoginActivity::class.java)
    }

    @Test
    fun uncaughtExceptionShowsErrorLog() {
        TestHost.launch()
        // Calls the default handler directly rather than throwing, so the test thread survives;
        // the error screen must show the exception's class and message.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("broken order line"))
        val log = TestHost.next(ErrorLogActivity::class.java)
        val text = log.findViewById<TextView>(R.id.error).text.toString()
        assertTrue(text, text.contains("IllegalStateException: broken order line"))
    }
}

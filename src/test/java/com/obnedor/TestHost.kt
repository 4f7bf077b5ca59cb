package com.obnedor

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the device does for the app in tests: a signed install, a fresh process, starting the screens asked for. */
object TestHost {
    private val singletons = listOf(
        "com.obnedor.utillies.Prefs", "com.obnedor.utillies.shared_preference.PrefLogin",
        "com.obnedor.utillies.shared_preference.PrefMenus", "com.obnedor.utillies.shared_preference.PrefSubMenus",
        "com.obnedor.utillies.shared_preference.PrefCorporate", "com.obnedor.utillies.shared_preference.SharedPreLogin",
        "com.obnedor.dashboard.fragment.HomeFragment", "com.obnedor.dashboard.fragment.DashboardFragment",
        "com.obnedor.srms.fragments.ServiceRequestListFragment", "com.obnedor.srms.fragments.KnowledgeBaseListFragment",
        "com.obnedor.srms.calendar.SrmsCalendarFragment")

    /** A new process on a signed install: the app's singletons start empty, as they do after a restart. */
    fun install() {
        for (name in singletons) {
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201".toByteArray()))
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Starts the screen the app asked for last, checking that it is the one expected. */
    fun next(expected: Class<out Activity>): Activity {
        idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no screen was started", intent)
        org.junit.Assert.assertEquals(expected.name, intent.component!!.className)
        return start(intent)
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds (server answers arrive on OkHttp's threads), at most 10 s. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(20)
            Thread.sleep(20)
        }
    }

    fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        assertNotNull("view not on screen", view)
        view.performClick()
        idle()
    }
}

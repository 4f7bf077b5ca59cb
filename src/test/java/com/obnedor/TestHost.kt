package com.obnedor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.Manifest
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.obnedor.dashboard.activity.LoginActivity
import com.obnedor.dashboard.activity.MainActivity
import com.obnedor.erpserver.ErpServer
import com.obnedor.network_utils.RetrofitManager
import org.greenrobot.eventbus.EventBus
import com.obtetra.synergy.R
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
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

    /** The ERP stand-in of the current test, or null where the host runs its own (the launcher). */
    var server: ErpServer? = null

    /** A failing server standing where the stand-in stood (serveErrors), or null. */
    private var failing: HttpServer? = null

    /** The screens started, to end or re-create them as the system does. */
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /**
     * A new process on a signed install: the app's singletons start empty, as they do after a restart. Retrofit's
     * callbacks come on the main thread, as on a device (Retrofit takes a JVM whose VM is not named Dalvik for a
     * plain Java one, and would call back on OkHttp's threads).
     */
    fun install() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        for (name in singletons) {
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        RetrofitManager.clearRetrofitManager()
        controllers.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201".toByteArray()))
    }

    /** A fresh ERP stand-in with its seed data; the app's fixed host reaches it through the proxy setting. */
    fun serve(): ErpServer {
        stopServer()
        val started = ErpServer.start(0)
        server = started
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", started.port().toString())
        return started
    }

    /** Replaces the stand-in with a failing server, which answers every request with HTTP 500 (Internal Server Error). */
    fun serveErrors() {
        stopServer()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") {
            it.responseHeaders.set("Connection", "close")
            it.sendResponseHeaders(500, -1)
            it.close()
        }
        http.start()
        failing = http
        System.setProperty("http.proxyPort", http.address.port.toString())
    }

    fun stopServer() {
        server?.stop()
        server = null
        failing?.stop(0)
        failing = null
    }

    /** Runs the block while the stand-in holds its answers back (its handlers take the server's lock). */
    fun <T> held(block: () -> T): T = synchronized(server!!) { block() }

    /** Waits, without running the main looper, until a server answer is queued on it (at most 10 s). */
    fun answerQueued() {
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(Looper.getMainLooper()).isIdle) {
            check(System.currentTimeMillis() < end) { "timed out waiting for an answer" }
            Thread.sleep(10)
        }
    }

    /** Whether a request's progress dialog (ShowProgressDialog, a plain Dialog) is showing. */
    fun busy() = ShadowDialog.getShownDialogs().any { it.javaClass == Dialog::class.java && it.isShowing }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Ends a screen for good, as the system does when the user leaves it. */
    fun destroy(activity: Activity) {
        controllers.remove(activity)!!.pause().stop().destroy()
    }

    /** Takes a screen to the background and back, as a return from another screen does. */
    fun pauseAndResume(activity: Activity) {
        controllers[activity]!!.pause().resume()
    }

    /** Re-creates a screen, as the system does after a rotation. */
    fun recreate(activity: Activity): Activity {
        val controller = controllers.remove(activity)!!.recreate()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Starts the screen the app asked for last, checking that it is the one expected. */
    fun next(expected: Class<out Activity>): Activity {
        idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("no screen was started", intent)
        assertEquals(expected.name, intent.component!!.className)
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

    /** Types into a text field of the screen. */
    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id)!!.text = text
    }

    /**
     * Logs in through the login screen against the stand-in (which serve() started), granting the permissions
     * that the first tap asks for on a new install, and returns the main screen that opens.
     */
    fun logIn(user: String = "admin", password: String = "admin123"): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val login = start(Intent(app, LoginActivity::class.java))
        type(login, R.id.etEmail, user)
        type(login, R.id.etPassword, password)
        if (app.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            click(login, R.id.btnLogin)
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).nextStartedActivity.action)
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        click(login, R.id.btnLogin)
        waitFor("the main screen") { shadowOf(app).peekNextStartedActivity() != null }
        return next(MainActivity::class.java) as MainActivity
    }

    /** Picks an item of the main screen's drawer, which changes the screen 500 ms later. */
    fun drawer(main: MainActivity, item: Int) {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        idle(600)
    }

    /** Logs in, then opens a drawer item while the server fails, and waits until the screen has given up loading. */
    fun openFailing(item: Int): MainActivity {
        val main = logIn()
        serveErrors()
        drawer(main, item)
        waitFor("the server's errors") { !busy() }
        return main
    }

    /** Lays a list out as the screen would, so that its rows exist. */
    fun <T : View> laidOut(list: T): T {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The text of the last toast shown. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        assertNotNull("view not on screen", view)
        view.performClick()
        idle()
    }
}

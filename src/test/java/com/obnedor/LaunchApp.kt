package com.obnedor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of the start: starts the manifest's launcher activity under Robolectric, runs the main looper,
 * prints the views on screen (class, id, text) and writes target/launch.png.
 * main() first starts the ERP stand-in (stubs/erp-server) as its own process and points the app's fixed server
 * host at it through the JVM's proxy setting.
 * Run: mvn -q test-compile exec:exec@launch  (-Dlaunch.seconds=N to run the looper longer)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        TestHost.install()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<android.app.Activity>
        var shown: android.app.Activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("launch.seconds") ?: "3").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            // The host starts the activity that the screen on top asked for.
            val next = shadowOf(context).nextStartedActivity ?: continue
            @Suppress("UNCHECKED_CAST")
            shown = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        }
        val root = shown.window.decorView
        println("Screen: ${shown.javaClass.name}")
        print(root, 0)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File("target/launch.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/launch.png")
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "com.obnedor.erpserver.ErpServer", "0")
                .redirectErrorStream(true).start()
            val banner = server.inputStream.bufferedReader().readLine() ?: error("the ERP stand-in did not start")
            println(banner)
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", banner.substringAfterLast(' '))
            val result = JUnitCore().run(Request.aClass(LaunchApp::class.java))
            result.failures.forEach { println(it.trace) }
            server.destroy()
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

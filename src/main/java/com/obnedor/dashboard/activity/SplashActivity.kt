/*
 * Picks the app's first screen after logging the signing certificate hashes. On a first run it
 * opens the walkthrough. Otherwise, a stored login with both offline username and password opens
 * MainActivity after 1200 ms as the root of a new task. Any other case opens LoginActivity.
 */
package com.obnedor.dashboard.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.utillies.Prefs
import com.obnedor.utillies.shared_preference.PrefLogin
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        val context: Context = this
        getHashKey(context)


        // The `!!` throws if `Prefs` or its `isFirstRun` flag is null.
        if (!Prefs.getInstance(context)!!.isFirstRun!!) {
            val login = PrefLogin.getInstance(applicationContext)!!.login
            // Both offline fields must be non-null; one alone sends the user to login.
            if (login!!.offline_username != null && login.offline_password != null) {

                Handler().postDelayed({
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK removes the splash and earlier screens, so
                    // back from MainActivity leaves the app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }, 1200)
            } else {
                // The splash is not finished on this path, so it stays beneath LoginActivity.
                startActivity(Intent(context, LoginActivity::class.java))
            }
        } else {
            startActivity(Intent(context, WalkthroughActivity::class.java))
            finish()
        }
    }

    // Logs the SHA hash of each signing certificate of this package
    private fun getHashKey(context: Context) {
        try {
            val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // A fresh digest per signature makes each logged hash cover exactly one
                // certificate.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("MY_KEY_HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

    }
}

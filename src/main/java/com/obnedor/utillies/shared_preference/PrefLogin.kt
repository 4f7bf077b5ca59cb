/*
 * Persists a single ObjLogin as Gson JSON under the key "ObjLogin" in the "pref_login" file.
 * saveLogin writes it, login reads it back and clearSharpreferance wipes the file. getInstance
 * caches one object tied to the application context.
 */
package com.obnedor.utillies.shared_preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.obnedor.dashboard.models.login.ObjLogin

class PrefLogin(private val context: Context) {
    fun saveLogin(login: ObjLogin?) {
        val settings: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        val gson = Gson()
        val json = gson.toJson(login)
        // This literal must match PREFS_KEY and the key read in login.
        editor.putString("ObjLogin", json)
        // commit is synchronous, so a call to login right after this returns the object just
        // saved, or a fresh one if null was passed.
        editor.commit()
    }

    /**
     * Never null when the key is absent or holds a saved null: callers get a fresh ObjLogin instead.
     */
    val login: ObjLogin
        get() {
        val settings: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The contains check means Gson only parses when something was written, and a missing key
        // goes straight to a new ObjLogin.
        return if (settings.contains("ObjLogin")) {
            val json: String? = settings.getString("ObjLogin", null)
            val gson = Gson()
            gson.fromJson(json, ObjLogin::class.java) ?: ObjLogin()
        } else {
            ObjLogin()
        }
    }

    fun clearSharpreferance() {
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        if (editor != null) {
            editor.remove("ObjLogin")
            // Every key in "pref_login" is removed, so login afterwards yields a new ObjLogin.
            editor.clear()
            editor.commit()
        }
    }

    companion object {
        const val PREFS_NAME = "pref_login"
        const val PREFS_KEY = "ObjLogin"
        private var instance: PrefLogin? = null
        /**
         * Double-checked creation: the second null test inside the lock stops two threads from
         * both building an instance.
         */
        fun getInstance(context: Context): PrefLogin? {
            if (instance == null) {
                synchronized(PrefLogin::class.java) {
                    if (instance == null) {
                        instance = PrefLogin(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }
}

/*
 * Keeps one list of ObjCorporateArr in a private preferences file as a single Gson JSON string.
 * saveCorporate writes it, corporates reads it back and clearSharpreferance empties the file.
 * getInstance hands out one shared object bound to the application context. Separate instances
 * made with the public constructor still see the same data, because all of them open the same
 * named file.
 */
package com.obnedor.utillies.shared_preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obnedor.dashboard.models.login.ObjCorporateArr
import java.lang.reflect.Type

class PrefCorporate(private val context: Context) {
    fun saveCorporate(corporate_list: ArrayList<ObjCorporateArr>?) {
        val settings: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putString(PREFS_KEY, Gson().toJson(corporate_list))
        // commit writes synchronously, so reading corporates right afterwards already sees this
        // list.
        editor.commit()
    }

     val corporates: ArrayList<ObjCorporateArr>?
        get() {
            val settings: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val json: String? = settings.getString(PREFS_KEY, null)
            val gson = Gson()
            // The TypeToken keeps the element type that erasure would drop, so Gson builds
            // ObjCorporateArr items instead of generic maps.
            val itemType: Type = object : TypeToken<ArrayList<ObjCorporateArr?>?>() {}.getType()
            // Gives null when nothing was saved, and also when a null list was saved, because Gson
            // stored that as the text "null".
            return gson.fromJson(json, itemType)
        }

    fun clearSharpreferance() {
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        if (editor != null) {
            editor.remove(PREFS_KEY)
            // clear drops every key in the file, not only PREFS_KEY.
            editor.clear()
            editor.commit()
        }
    }

    companion object {
        const val PREFS_NAME = "Prefcorporate"
        const val PREFS_KEY = "Prefcorporate"
        private var instance: PrefCorporate? = null
        fun getInstance(context: Context): PrefCorporate? {
            if (instance == null) {
                synchronized(PrefCorporate::class.java) {
                    if (instance == null) {
                        instance = PrefCorporate(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }
}

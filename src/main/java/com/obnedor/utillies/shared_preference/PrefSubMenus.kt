/*
 * Holds the list of ObjMenus for submenus as one JSON string in the "PrefSubMenus" preferences
 * file. saveSubMenu replaces the stored list and subMenu decodes it, using a TypeToken so the
 * items come back as ObjMenus. getInstance returns one shared object tied to the application
 * context. clearSharpreferance removes everything in that file.
 */
package com.obnedor.utillies.shared_preference

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obnedor.dashboard.models.dashboard.ObjMenus
import java.lang.reflect.Type

class PrefSubMenus(private val context: Context) {

    fun saveSubMenu(menu_list: ArrayList<ObjMenus>?) {
        val settings: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        // Stored as one JSON string under PREFS_KEY, replacing any earlier list.
        editor.putString(PREFS_KEY, Gson().toJson(menu_list))
        // commit blocks until the write is done, so subMenu reads the new list immediately.
        editor.commit()
    }

     val subMenu: ArrayList<ObjMenus>?
        get() {
            val settings: SharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val json: String? = settings.getString(PREFS_KEY, null)
            val gson = Gson()
            // The TypeToken carries ObjMenus past type erasure; a plain ArrayList class would give
            // Gson no element type.
            val itemType: Type = object : TypeToken<ArrayList<ObjMenus?>?>() {}.getType()
            // Returns null if nothing is stored or if a null list was saved as "null".
            return gson.fromJson(json, itemType)
        }

    fun clearSharpreferance() {
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        if (editor != null) {
            editor.remove(PREFS_KEY)
            editor.clear()
            // Clears all keys in "PrefSubMenus"; subMenu then returns null.
            editor.commit()
        }
    }

    companion object {
        const val PREFS_NAME = "PrefSubMenus"
        const val PREFS_KEY = "PrefSubMenus"
        private var instance: PrefSubMenus? = null
        /**
         * Locking on the class and testing null a second time means only the first caller builds
         * the instance.
         */
        fun getInstance(context: Context): PrefSubMenus? {
            if (instance == null) {
                synchronized(PrefSubMenus::class.java) {
                    if (instance == null) {
                        instance = PrefSubMenus(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }
}

/*
 * A general key/value store over the "sessiondatalogin" preferences file for strings, booleans and
 * floats. The file handle lives in the companion's settings field, which only getInstance fills.
 * So getInstance must run before any setter or getter on any instance, or settings!! throws. Every
 * write commits synchronously, so a read after it sees the new value.
 */
package com.obnedor.utillies.shared_preference

import android.content.Context
import android.content.SharedPreferences

class SharedPreLogin(
    private var context: Context
) {
    fun setSharedPreLogin(key: String?, value: String?) {
        val editor =
            settings!!.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun setBooleanSharedPreLogin(key: String?, value: Boolean) {
        val editor =
            settings!!.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Floats are stored as floats, so a coordinate saved here keeps only float precision.
     */
    fun setLatitude_Longitude(key: String?, value: Float) {
        val editor =
            settings!!.edit()
        editor.putFloat(key, value)
        editor.commit()
    }

    /**
     * A missing key reads as 0f.
     */
    fun getLatitude_Longitude(key: String?): Float {
        return settings!!.getFloat(
            key,
            0f
        )
    }

    fun getBooleanSharedPreLogin(key: String?): Boolean {
        return settings!!.getBoolean(
            key,
            false
        )
    }


    fun getSharedPreLogin(key: String?): String? {
        // A missing key reads as "" rather than null, while getBooleanSharedPreLogin gives false
        // for a missing key.
        return settings!!.getString(key, "")
    }


    fun clearSharedPreLogin() {
        val editor = settings!!.edit()
        if (editor != null) {
            // PREFRENCES_LOGIN is the file name used here as a key; clear then empties every key
            // in the file anyway.
            editor.remove(PREFRENCES_LOGIN)
            editor.clear()
            editor.commit()
        }
    }

    companion object {
        /**
         * Read only when getInstance first opens the file; changing it later does not switch
         * files.
         */
        var PREFRENCES_LOGIN = "sessiondatalogin"
        private var instance: SharedPreLogin? =
            null                          // maintains the Instance of SharedPreference Class
        private var settings: SharedPreferences? = null

        fun getInstance(context: Context?): SharedPreLogin? {
            if (instance == null) {
                synchronized(SharedPreLogin::class.java) {
                    if (instance == null) {
                        // settings is filled before instance, so any caller that sees a non-null
                        // instance also finds the file opened.
                        settings = context!!.getSharedPreferences(
                            PREFRENCES_LOGIN,
                            Context.MODE_PRIVATE
                        )
                        instance = SharedPreLogin(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }

}

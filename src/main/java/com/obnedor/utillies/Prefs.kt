/*
 * Keeps the signed-in user's details and a few app flags in one private SharedPreferences file,
 * exposed as nullable properties. getInstance lazily creates a single shared Prefs bound to the
 * application context, so every caller reads and writes the same file. Getters fall back to
 * defaults when a key was never written: an empty string for text values, true for isFirstRun and
 * false for isReceivedMessage. Setters commit through apply(), which updates memory at once and
 * writes to disk in the background.
 */
package com.obnedor.utillies

import android.content.Context
import android.content.SharedPreferences

class Prefs private constructor(context: Context) {
    /**
     * Assigned once in init and never reassigned, so every accessor reaches the same preferences
     * file.
     */
    private var mPrefs: SharedPreferences?

    companion object {
        // These strings are the stored key names; renaming one hides values already saved under
        // the old name.
        private var PREFS_NAME = "my_prefs"
        private var USERID = "userID"
        private var USERNAME = "userName"
        private var ISFIRSTRUN = "isFirstRun"
        private var FULLNAME = "fullName"
        private var DEVICETOKEN = "deviceToken"
        private var ISRECEIVEDMESSAGE = "isReceivedMessage"
        private val ISFRIEND = "isFriend"
        private val ISACCEPT = "isAccept"
        private val CHANNELID = "channelId"
        private val CHANNELNAME = "channelName"

        private var instance: Prefs? = null

        // The second null check inside the lock stops two threads that both saw null from each
        // creating a Prefs.
        fun getInstance(context: Context): Prefs? {
            if (instance == null) {
                synchronized(Prefs::class.java) {
                    if (instance == null) {
                        // The application context keeps the singleton from holding on to whichever
                        // Activity called first.
                        instance = Prefs(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }

    init {
        this.mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // get the User ID
    // set the User ID
    var userId: String?
        get() = mPrefs?.getString(USERID, "")
        set(uId) = mPrefs?.edit()?.putString(USERID, uId)?.apply()!!

    // get the username
    // set the username
    var username: String?
        get() = mPrefs?.getString(USERNAME, "")
        set(username) = mPrefs?.edit()?.putString(USERNAME, username)!!.apply()

    // get the name
    // set the name
    var fullname: String?
        get() = mPrefs?.getString(FULLNAME, "")
        set(fullname) = mPrefs?.edit()?.putString(FULLNAME, fullname)!!.apply()

    // get App is Run or not
    // set App is Run or not
    var isFirstRun: Boolean?
        get() = mPrefs?.getBoolean(ISFIRSTRUN, true)
        set(isFirstRun) = mPrefs?.edit()?.putBoolean(ISFIRSTRUN, isFirstRun!!)!!.apply()

    // get the Device Token
    // set the Device Token
    var deviceToken: String?
        get() = mPrefs?.getString(DEVICETOKEN, "")
        set(deviceToken) = mPrefs?.edit()?.putString(DEVICETOKEN, deviceToken)!!.apply()

    // is RecievedMessage
    // set isRecievedMessage
    var isReceivedMessage: Boolean?
        get() = mPrefs?.getBoolean(ISRECEIVEDMESSAGE, false)
        set(isReceivedMessage) = mPrefs?.edit()?.putBoolean(ISRECEIVEDMESSAGE, isReceivedMessage!!)!!.apply()

}

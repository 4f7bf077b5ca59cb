package com.obnedor.utillies

import com.obnedor.MyApplication1
import com.obnedor.utillies.shared_preference.PrefLogin
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Converts between the server's yyyy-MM-dd / HH:mm:ss values and what the screens show: dates in the
 * logged-in user's date_format, times as "h:mm a". Null or blank input gives "", and text that does
 * not parse is returned unchanged.
 */
object CurrentDateTime {
    private const val SERVER_DATE = "yyyy-MM-dd"
    private const val SERVER_TIME = "HH:mm:ss"
    private const val DISPLAY_TIME = "h:mm a"
    private const val DEFAULT_DATE_FORMAT = "dd-MM-yyyy"

    /**
     * The current month as yyyy-MM, read anew on every access.
     */
    val YYYYMM: String
        get() = SimpleDateFormat("yyyy-MM", Locale.US).format(Date())

    /**
     * The saved login's date_format, or dd-MM-yyyy before a login or for an unusable pattern.
     */
    private fun displayDateFormat(): SimpleDateFormat {
        val context = MyApplication1.getInstance()?.applicationContext
        val pattern = if (context == null) null else PrefLogin.getInstance(context)!!.login.date_format
        return try {
            SimpleDateFormat(pattern ?: DEFAULT_DATE_FORMAT, Locale.US)
        } catch (e: IllegalArgumentException) {
            SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US)
        }
    }

    private fun parse(text: String, format: SimpleDateFormat): Date? {
        format.isLenient = false
        return try {
            format.parse(text.trim())
        } catch (e: ParseException) {
            null
        }
    }

    private fun convert(text: String?, from: SimpleDateFormat, to: SimpleDateFormat): String {
        if (text.isNullOrBlank() || text == "null") return ""
        val date = parse(text, from) ?: return text
        return to.format(date)
    }

    /** Server date (yyyy-MM-dd) to the display date. */
    fun ConvertToDate(date: String?): String =
        convert(date, SimpleDateFormat(SERVER_DATE, Locale.US), displayDateFormat())

    /** Display date to the server date (yyyy-MM-dd). */
    fun ConvertToDateUS(date: String?): String =
        convert(date, displayDateFormat(), SimpleDateFormat(SERVER_DATE, Locale.US))

    /** True for a real server date; false for null, blank, "0000-00-00" or other text. */
    fun checkDate(date: String?): Boolean =
        !date.isNullOrBlank() && parse(date, SimpleDateFormat(SERVER_DATE, Locale.US)) != null

    /** Server date and time (yyyy-MM-dd HH:mm:ss) to the display date followed by "h:mm a". */
    fun ConvertToDateTimeAMPM(dateTime: String?): String {
        if (dateTime.isNullOrBlank()) return ""
        val date = parse(dateTime, SimpleDateFormat("$SERVER_DATE HH:mm", Locale.US))
            ?: return ConvertToDate(dateTime)
        return displayDateFormat().format(date) + " " + SimpleDateFormat(DISPLAY_TIME, Locale.US).format(date)
    }

    /** Display time ("3:30 PM") to the server time ("15:30:00"). */
    fun convertToTimeFormate(time: String?): String =
        convert(time, SimpleDateFormat(DISPLAY_TIME, Locale.US), SimpleDateFormat(SERVER_TIME, Locale.US))

    /** Server time ("15:30:00" or "15:30") to the display time ("3:30 PM"); display times stay. */
    fun convertToTime(time: String?): String {
        val displayTime = SimpleDateFormat(DISPLAY_TIME, Locale.US)
        if (!time.isNullOrBlank() && parse(time, displayTime) != null) return time.trim()
        return convert(time, SimpleDateFormat("HH:mm", Locale.US), displayTime)
    }
}

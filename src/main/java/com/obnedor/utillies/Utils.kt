/*
 * Helpers that turn possibly null, empty or unparsable text into defaults: integers fall back to
 * 0, amounts to "0.0" and strings to "".
 */
package com.obnedor.utillies

import java.util.Locale

object Utils {

    fun getNumericValue(num: String?): Int {
        var value = 0
        try {
            num?.let {
                // A null input skips parsing and text such as "12a" is caught below, so both
                // return 0.
                value = Integer.parseInt(num)
            }
        } catch (_: NumberFormatException) {
        }
        return value
    }

    fun convertAmount(amt: String): String {
        var amt1 = 0.0
        if (amt.isNotEmpty()) {
            amt1 += amt.toDouble()
            // Rounds to two places and then prints the Double, so "3.14159" gives "3.14" but
            // "12.5" gives "12.5", not "12.50".
            val temp = String.format(Locale.ROOT, "%.2f", amt1)
            amt1 = temp.toDouble()
        }
        return amt1.toString()
    }

    fun checkIsNullEmpty(text: String?) = if (text == null) "" else text
}

package com.obnedor.utillies

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan

object ActionBarLable{


    /**
     * Returns the title with three spans. RelativeSizeSpan(1f) leaves the size unchanged, so the
     * AbsoluteSizeSpan sets the effective size.
     */
    fun lablename(context: Context,title: String): CharSequence {
        var s: SpannableString = SpannableString(
                title)
        s.setSpan(TypefaceSpan("Stafford-Serial-Bold.ttf"), 0,  s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(RelativeSizeSpan(1f), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        val titleHeight = 52
        // 52 is in pixels, since no dip flag is passed. INCLUSIVE_INCLUSIVE lets text inserted at
        // either end take this size too.
        s.setSpan(AbsoluteSizeSpan(titleHeight), 0, s.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return s

    }

}

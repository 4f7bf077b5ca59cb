package com.obnedor.utillies

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.text.style.MetricAffectingSpan

object ActionBarLable{


    /**
     * Returns the title with three spans; the first sets the font bundled in the app's assets.
     * RelativeSizeSpan(1f) leaves the size unchanged, so the AbsoluteSizeSpan sets the effective size.
     */
    fun lablename(context: Context,title: String): CharSequence {
        var s: SpannableString = SpannableString(
                title)
        val typeface = Typeface.createFromAsset(context.assets, "Stafford-Serial-Bold.ttf")
        s.setSpan(object : MetricAffectingSpan() {
            override fun updateDrawState(paint: TextPaint) { paint.typeface = typeface }
            override fun updateMeasureState(paint: TextPaint) { paint.typeface = typeface }
        }, 0,  s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(RelativeSizeSpan(1f), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        val titleHeight = 52
        // 52 is in pixels, since no dip flag is passed. INCLUSIVE_INCLUSIVE lets text inserted at
        // either end take this size too.
        s.setSpan(AbsoluteSizeSpan(titleHeight), 0, s.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return s

    }

}

package com.obnedor.utillies

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

/**
 * Opens and closes a panel by animating its height; a closed panel is GONE.
 */
object ExpandCallapes {

    private const val DURATION = 300L

    /**
     * Measures the panel at its full height, makes it VISIBLE and grows it from 0 to that height.
     */
    fun expand(view: View?) {
        val v = view ?: return
        val parentWidth = (v.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = v.measuredHeight
        v.layoutParams.height = 0
        v.visibility = View.VISIBLE
        animateHeight(v, 0, targetHeight, View.VISIBLE)
    }

    /**
     * Shrinks the panel from its current height to 0, then hides it (GONE).
     */
    fun collapse(view: View?) {
        val v = view ?: return
        animateHeight(v, v.measuredHeight, 0, View.GONE)
    }

    /**
     * Scrolls to the bottom once an expanding panel has reached its full height, so the panel
     * that was opened comes into view.
     */
    fun autoscroll(scrollView: NestedScrollView) {
        scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, DURATION)
    }

    private fun animateHeight(v: View, from: Int, to: Int, endVisibility: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = DURATION
        animator.addUpdateListener {
            v.layoutParams.height = it.animatedValue as Int
            v.requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Back to wrap_content, so the panel follows its content once open and can be
                // measured again the next time it opens.
                v.visibility = endVisibility
                v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                v.requestLayout()
            }
        })
        animator.start()
    }
}

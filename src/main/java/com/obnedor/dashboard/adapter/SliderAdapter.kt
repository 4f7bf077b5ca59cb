/*
 * Feeds a ViewPager three introductory slides that share one layout and are filled from parallel
 * arrays by page position. instantiateItem inflates a page, fills it, adds it to the container and
 * returns the view itself as the page key, which isViewFromObject and destroyItem depend on.
 */
package com.obnedor.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.obtetra.synergy.R

class SliderAdapter(var context: Context) : PagerAdapter() {
    private var layoutInflater = LayoutInflater.from(context)

    /**
     * Images, headings and descriptions are read at the same index, so all three arrays must keep
     * the same order and length.
     */
    private var slideImages = intArrayOf(
        R.drawable.notification_white,
        R.drawable.recent_orders_white,
        R.drawable.v_ic_done_white
    )
    private var slideHeadings = arrayOf(
        "Notifications",
        "Recent Orders",
        "Quick Overview"
    )
    private var slideDescriptions = arrayOf(
        "The overview in the home tab shows the most important metrics like Recent Orders, Notifications counts to monitor how your business is doing in real time.",
        "Receive notifications when critical situations occur to stay on top of everything important. to boost the success of your business.",
        "View your sales feed, orders."
    )

    /**
     * The page count comes from the headings alone, so adding a heading without a matching image
     * and description would index past the end of those arrays.
     */
    override fun getCount(): Int {
        return slideHeadings.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The cast requires the root of slide_layout to be a ConstraintLayout.
        return view == `object` as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = LayoutInflater.from(context)
        var view = layoutInflater.inflate(R.layout.slide_layout, container, false)

        var slideImageView = view.findViewById<ImageView>(R.id.iv_image_icon)
        var slideHeading = view.findViewById<TextView>(R.id.tv_heading)
        var slideDescription = view.findViewById<TextView>(R.id.tv_description)

        slideImageView.setImageResource(slideImages[position])
        slideHeading.text = slideHeadings[position]
        slideDescription.text = slideDescriptions[position]

        // The view is added to the container here, and destroyItem removes the same view.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }
}

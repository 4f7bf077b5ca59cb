/*
 * Shows the SliderAdapter's slides in a ViewPager, with Back and Next buttons below. Every page
 * change, whether by swipe or by button, reaches showPage through onPageSelected, which redraws
 * the dots and the button states from the position. Next on the last slide leaves for the login
 * instead of paging.
 */
package com.obnedor.dashboard.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obtetra.synergy.R
import com.obnedor.controller.ExceptionHandler
import com.obnedor.dashboard.adapter.SliderAdapter
import com.obnedor.utillies.Prefs

/**
 * First-run introduction: the SliderAdapter slides with a dot per slide. Next on the last slide
 * marks the first run as done, so the splash never comes back here, and opens the login.
 */
class WalkthroughActivity : AppCompatActivity() {
    private lateinit var slideViewPager: ViewPager
    private lateinit var dotsLayout: LinearLayout
    private lateinit var prevBtn: Button
    private lateinit var nextBtn: Button
    private lateinit var sliderAdapter: SliderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installed before setContentView, so a crash while inflating the layout also reaches
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this))
        setContentView(R.layout.activity_walkthrough)
        supportActionBar?.hide()

        // Each id must exist in activity_walkthrough, or the non-null assertion throws here.
        slideViewPager = findViewById<ViewPager>(R.id.slideViewPager)!!
        dotsLayout = findViewById<LinearLayout>(R.id.dotsLayout)!!
        prevBtn = findViewById<Button>(R.id.prevBtn)!!
        nextBtn = findViewById<Button>(R.id.nextBtn)!!

        sliderAdapter = SliderAdapter(this)
        slideViewPager.adapter = sliderAdapter
        slideViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })

        // Back is hidden on slide 0 by showPage, so in normal use this never asks for item -1.
        prevBtn.setOnClickListener { slideViewPager.currentItem = slideViewPager.currentItem - 1 }
        nextBtn.setOnClickListener {
            // With three slides the last index is 2, so only a press on slide 2 ends the
            // walkthrough.
            if (slideViewPager.currentItem == sliderAdapter.count - 1) {
                Prefs.getInstance(this)!!.isFirstRun = false
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing removes the walkthrough from the back stack, so Back from the login
                // does not return here.
                finish()
            } else {
                slideViewPager.currentItem = slideViewPager.currentItem + 1
            }
        }
        // The page listener does not fire for the slide shown first, so the starting state is
        // drawn directly.
        showPage(0)
    }

    /**
     * Marks the current slide's dot, hides Back on the first slide and turns Next into Finish on
     * the last one.
     */
    private fun showPage(position: Int) {
        // Clears and rebuilds one dot per slide on each call, so the dot count follows the
        // adapter's count.
        dotsLayout.removeAllViews()
        for (i in 0 until sliderAdapter.count) {
            val dot = TextView(this)
            dot.text = "\u2022"
            dot.textSize = 35f
            // Only the dot at the current position gets the accent colour; the others are grey.
            dot.setTextColor(ContextCompat.getColor(this, if (i == position) R.color.colorAccent else R.color.mid_gray))
            dotsLayout.addView(dot)
        }
        prevBtn.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        nextBtn.text = if (position == sliderAdapter.count - 1) "Finish" else "Next"
    }
}

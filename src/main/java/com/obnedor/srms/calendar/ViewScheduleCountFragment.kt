/*
 * Shows a bottom sheet listing only the dashboard entries whose schedule date matches str_date.
 * onCreateView inflates the sheet layout. onViewCreated binds views with ButterKnifeLite, sets up
 * a vertical RecyclerView with dividers, and posts a task that filters list into listNew and hands
 * the result to a ViewScheduleListAdapter. The close button dismisses the sheet.
 */
package com.obnedor.srms.calendar

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.BindView
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.srms.models.SRMSDashboardCountsModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ViewScheduleCountFragment(var str_date: String, var list: List<SRMSDashboardCountsModel>) :
    BottomSheetDialogFragment() {

    /** For the system, which re-creates a shown sheet (e.g. after rotation) with no schedules to list. */
    constructor() : this("", ArrayList())

    var listNew: MutableList<SRMSDashboardCountsModel>? = null
    private var df: SimpleDateFormat? = null
    private var actual_date: Date? = null

    @BindView(R.id.recyclerview)
    private var recyclerView: RecyclerView? = null
    var adapter: ViewScheduleListAdapter? = null

    @BindView(R.id.heading_followup_TextView)
    private var heading_followup_TextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_schedule_counts_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the RecyclerView setup below, which relies on the bound fields through
        // !!.
        ButterKnifeLite.bind(this, view)

        recyclerView!!.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.setLayoutManager(manager)
        recyclerView!!.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        // Recreated each time the view is created, so matches from an earlier view are not added
        // again.
        listNew = ArrayList()

        // With zero delay, the filtering still runs on a later pass of the handler's message loop,
        // after onViewCreated has returned.
        mHandler.postDelayed(object : Runnable {
            override fun run() {

                for (data in list) {
                    val scheduleDate = data.schedule_date.toString()
                    // Plain string equality: an entry matches only if its schedule_date prints
                    // exactly as str_date is written. With the no-argument constructor the list is
                    // empty, so no rows appear.
                    if (str_date.equals(scheduleDate)) {
                        listNew!!.add(data)
                    }
                }

                adapter = ViewScheduleListAdapter(context!!, listNew)
                recyclerView!!.adapter = adapter
            }
        }, 0)
    }

    /**
     * As a property initializer it runs during construction, so it exists before onViewCreated
     * posts to it even though it is declared below. A Handler made with no arguments uses the
     * looper of the thread that creates the fragment.
     */
    private val mHandler: Handler = Handler()



    /**
     * ButterKnifeLite wires this to the btn_close view during bind in onViewCreated.
     */
    @OnClick(R.id.btn_close)
    private fun onClickBack() {
        this.dismiss()
    }
}

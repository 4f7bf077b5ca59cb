/*
 * Hosts the dashboard screen. It inflates fragment_dashboard, and each time it starts it marks the
 * dashboard entry in the activity's navigation drawer and sets the toolbar title. Callers share
 * one instance through getInstance. Every lifecycle callback logs under one tag, so the order of
 * the calls can be traced.
 */
package com.obnedor.dashboard.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.obtetra.synergy.R
import com.google.android.material.navigation.NavigationView
import com.obnedor.controller.ExceptionHandler

class DashboardFragment : Fragment() {

    companion object {
        /**
         * Once it is created, this is never cleared, so every getInstance call returns the same
         * fragment object.
         */
        private var instance: DashboardFragment? = null
        fun getInstance(): DashboardFragment {
            // Locking on the class object stops two concurrent callers from both seeing null and
            // creating two fragments.
            synchronized(DashboardFragment::class.java) {
                if (instance == null)
                    instance = DashboardFragment()
            }
            return instance!!
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i("main 2nd  Fragmnt", "onAttach")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default uncaught-exception handler for the whole process each time the
        // fragment is created; context is non-null here because onAttach runs before onCreate.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(context!!.applicationContext))
        Log.i("main 2nd  Fragmnt", "onCreate")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i("main 2nd  Fragmnt", "onCreateView")

        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("main 2nd  Fragmnt", "onViewCreated")
    }


    override fun onStart() {
        super.onStart()
        // The host activity's layout must contain nav_view and a toolbar holding tollbarTitle.
        // Doing this in onStart reapplies both whenever the fragment becomes visible again.
        activity!!.findViewById<NavigationView>(R.id.nav_view)
            .setCheckedItem(R.id.nav_dashboard)
        activity!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tollbarTitle).text =
            "Dashboard"
        Log.i("main 2nd  Fragmnt", "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.i("main 2nd  Fragmnt", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.i("main 2nd  Fragmnt", "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i("main 2nd  Fragmnt", "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("main 2nd  Fragmnt", "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("main 2nd  Fragmnt", "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        Log.i("main 2nd  Fragmnt", "onDetach")
    }
}

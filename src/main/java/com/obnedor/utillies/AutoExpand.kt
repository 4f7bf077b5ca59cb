/*
 * Sets a ListView's height to the total height of its rows. Each adapter row is built through
 * getView, measured with an unspecified height, and added to a running sum. The divider height
 * times the row count plus 20 is then added, and the result is written into the view's layout
 * params before a layout is requested. Both branches of the count check run the same steps, and
 * any exception is logged with Timber instead of propagating.
 */
package com.obnedor.utillies

import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView

import timber.log.Timber

object AutoExpand {

    fun setListViewHeight(listView : ListView) { if (listView.count > 0) {
        try {
            // With no adapter, the function returns and leaves the height unchanged.
            val listAdapter : ListAdapter = listView.adapter ?: return
            val desiredWidth = View.MeasureSpec
                    .makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)

            var totalHeight = 0
            var view : View? = null

            listAdapter.let {
                for (i in 0 until listAdapter.count) {
                    // Passing the previous row view back as convertView lets the adapter reuse it
                    // for the next measurement.
                    view = listAdapter.getView(i, view, listView)
                    if (i == 0) {
                        view!!.layoutParams = ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                    }

                    view!!.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += view!!.measuredHeight
                }
            }

            val params : ViewGroup.LayoutParams = listView.layoutParams
            val spacing = listView.dividerHeight
            // For example, three 40 px rows and a 2 px divider give 120 + 2 * (3 + 20) = 166 px.
            params.height = totalHeight + spacing * (listAdapter.count + 20)
            listView.layoutParams = params
            listView.requestLayout()
        } catch (e : Exception) {
            Timber.e(e.toString())
        }
    }else{
        // This branch measures the same way, and when the adapter has no rows the loop adds
        // nothing, so the height becomes the divider height times 20.
        try {

            val listAdapter : ListAdapter = listView.adapter ?: return
            val desiredWidth = View.MeasureSpec
                    .makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)

            var totalHeight = 0
            var view : View? = null

            listAdapter.let {

                for (i in 0 until listAdapter.count) {
                    view = listAdapter.getView(i, view, listView)
                    if (i == 0) {
                        view!!.layoutParams = ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                    }

                    view!!.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += view!!.measuredHeight
                }
            }

            val params : ViewGroup.LayoutParams = listView.layoutParams
            val spacing = listView.dividerHeight
            params.height = totalHeight + spacing * (listAdapter.count + 20)
            listView.layoutParams = params
            listView.requestLayout()
        } catch (e : Exception) {
            Timber.e(e.toString())
        }
    } }
}

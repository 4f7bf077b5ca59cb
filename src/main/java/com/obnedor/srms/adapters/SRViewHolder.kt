/*
 * Holds direct references to the views of one RecyclerView row of a list of SR entries: text
 * fields for number, date, customer, item or service, status and severity, plus a background
 * layout, a menu icon and three labels. All views are looked up once, in the constructor, so an
 * adapter can write to the fields on each bind without searching the view tree again. The fields
 * are read-only references that are fixed for the holder's lifetime, and they follow whichever
 * data the adapter binds to that row.
 */
package com.obnedor.srms.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

/**
 * Built from an already inflated row view, which RecyclerView.ViewHolder keeps as itemView.
 */
class SRViewHolder
/**
 * Constructor for SRViewHolder.
 *
 * @param view the child view with in Recycleview
 */
(view: View) : RecyclerView.ViewHolder(view) {
    val sr_hash_textview: TextView
    val sr_date: TextView
    val sr_customer: TextView
    val sr_item_service_name: TextView
    val status_name: TextView
    val severity_name: TextView
    val layoutlistingpagebg: RelativeLayout
    val menu_imageView: ImageView
    val severity_label: TextView
    val label_recpt_item_dept: TextView
    val status_label: TextView

    // Each of the eleven lookups is force-unwrapped with !!, so a layout lacking any of these ids
    // throws NullPointerException when the holder is created, not later when a field is used.
    init {
        // Initialize the views that are present in the item layout
        sr_hash_textview = view.findViewById<TextView>(R.id.sr_hash_textview)!!
        sr_date = view.findViewById<TextView>(R.id.sr_date)!!
        sr_customer = view.findViewById<TextView>(R.id.sr_customer)!!
        sr_item_service_name = view.findViewById<TextView>(R.id.sr_item_service_name)!!
        status_name = view.findViewById<TextView>(R.id.status_name)!!
        severity_name = view.findViewById<TextView>(R.id.severity_name)!!
        layoutlistingpagebg = view.findViewById<RelativeLayout>(R.id.layoutlistingpagebg)!!
        menu_imageView = view.findViewById<ImageView>(R.id.menu_imageView)!!
        severity_label = view.findViewById<TextView>(R.id.severity_label)!!
        label_recpt_item_dept = view.findViewById<TextView>(R.id.label_recpt_item_dept)!!
        status_label = view.findViewById<TextView>(R.id.status_label)!!

    }
}

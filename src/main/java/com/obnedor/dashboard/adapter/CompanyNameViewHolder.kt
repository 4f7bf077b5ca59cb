/*
 * Holds one row's label, radio button and container layout, found once when the row view is
 * created so an adapter can bind them without repeated lookups.
 */
package com.obnedor.dashboard.adapter

import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtetra.synergy.R

class CompanyNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtDropDownLabel: TextView = view.findViewById<TextView>(R.id.txtDropDownLabel)!!
    val rd_switch: RadioButton = view.findViewById<RadioButton>(R.id.rd_switch)!!
    val layout_corporate: RelativeLayout = view.findViewById<RelativeLayout>(R.id.layout_corporate)!!

}

/*
 * Shows the address stored on an SRDetailsMaster in a dialog, one field per address part, with a
 * close button that dismisses it. Construction configures the window, inflates the layout, copies
 * the address values into the fields and recolours the labels; nothing is written back to master.
 */
package com.obnedor.srms.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SRDetailsMaster

import kotlinx.android.synthetic.main.create_service_inst_address_popup.*

class CreateServiceInstallationDialog(context: Context, var master: SRDetailsMaster) : Dialog(context) {

    // Window features are requested before initComponent calls setContentView, since Android
    // rejects requestFeature once content is set.
    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initComponent()
    }

    private fun initComponent() {
        val contentView = View.inflate(context, R.layout.create_service_inst_address_popup, null)
        setContentView(contentView)
        getAddressDetails()
        registeredEvents()
        setLableTextColor()
    }

    private fun getAddressDetails() {
        // Null values become empty text; the country and state fields show country_id and state_id
        // as stored, not looked up.
        address1_EditText.setText(if (master.addressline_one == null) "" else master.addressline_one)
        address2_EditText.setText(if (master.addressline_two == null) "" else master.addressline_two)
        city_EditText.setText(if (master.city == null) "" else master.city)
        country_EditText.setText(if (master.country_id == null) "" else master.country_id)
        state_EditText.setText(if (master.state_id == null) "" else master.state_id)
        pin_EditText.setText(if (master.pin == null) "" else master.pin)
        fax_EditText.setText(if (master.fax == null) "" else master.fax)
    }

    private fun registeredEvents() {
        close_button.setOnClickListener { dismiss() }
    }

    // Only the first three address fields get the text_label colour for their floating labels; the
    // others are left as they are.
    fun setLableTextColor() {
        address1_EditText.setFloatingLabelTextColor(ContextCompat.getColor(context, R.color.text_label))
        address2_EditText.setFloatingLabelTextColor(ContextCompat.getColor(context, R.color.text_label))
        city_EditText.setFloatingLabelTextColor(ContextCompat.getColor(context, R.color.text_label))
    }

}

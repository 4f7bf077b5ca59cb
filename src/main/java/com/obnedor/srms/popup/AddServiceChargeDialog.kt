/*
 * Shows a full-screen, title-less popup for entering a service name and its charge, prefilled from
 * a ServiceChargeModel when one is given. On save both fields are read trimmed. They go to the
 * FieldVisitInterface set through callInterfaceServiceCharge, updating the given model in place or
 * adding a new one.
 */
package com.obnedor.srms.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.models.field_visit.ServiceChargeModel

class AddServiceChargeDialog(context: Context, var serviceChargeModels: ServiceChargeModel?) : Dialog(context) {

    var fieldVisitInterface: FieldVisitInterface? = null

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before setContentView in initComponent, so the order of this block matters.
        window?.requestFeature(Window.FEATURE_NO_TITLE);
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
        window?.attributes?.windowAnimations = R.style.DialogAnimation;
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        initComponent();
    }

    private fun initComponent() {
        val dialogView = View.inflate(context, R.layout.add_service_charge_popup, null)
        setContentView(dialogView)
        ButterKnifeLite.bind(this, dialogView);
        setEditModeData();
    }

    private fun setEditModeData() {
        if(null!=serviceChargeModels){
            service = serviceChargeModels!!.services
            charges = serviceChargeModels!!.charges

            // A null or empty model value is shown as an empty field.
            findViewById<EditText>(R.id.service_EditText).setText(if(service.isNullOrEmpty()) "" else service)
            findViewById<EditText>(R.id.charges_et).setText(if (charges.isNullOrEmpty()) "" else charges)
        }
    }

    @OnClick(R.id.close_button)
    fun clickclose_button() {
        dismiss()
    }

    @OnClick(R.id.save_button)
    fun clickSavebutton() {
        if (serviceChargeValided()) {
            if(null!=serviceChargeModels){
                // Editing changes the caller's model before dismissing, so the same reference
                // carries the new text into updateServiceCharge.
                serviceChargeModels!!.services = service
                serviceChargeModels!!.charges = charges

                dismiss()
                fieldVisitInterface!!.updateServiceCharge(serviceChargeModels!!)
            }else{
                serviceChargeModels = ServiceChargeModel()
                // A new entry starts with id "0"; fieldVisitInterface must be set before save,
                // since the callback is dereferenced with !!.
                serviceChargeModels!!.id = "0"
                serviceChargeModels!!.services = service
                serviceChargeModels!!.charges = charges

                dismiss()
                fieldVisitInterface!!.addServiceCharge(serviceChargeModels!!)
            }
        }
    }

    /**
     * These initializers run after the init block, so the values setEditModeData stored here are
     * reset to null; save rereads both from the views.
     */
    private var service: String? = null
    private var charges: String? = null

    private fun serviceChargeValided(): Boolean {
        // Surrounding whitespace is dropped, so "  50 " is saved as "50" and an all-space entry as
        // an empty string.
        service = findViewById<EditText>(R.id.service_EditText).text.toString().trim()
        charges = findViewById<EditText>(R.id.charges_et).text.toString().trim()
        return true
    }

    fun callInterfaceServiceCharge(fieldVisitInterface: FieldVisitInterface?) {
        this.fieldVisitInterface = fieldVisitInterface
    }

}

/*
 * Shows a full-screen, title-less popup for entering a discount as a flat_dis or per_dis value,
 * prefilled when a DiscountModel is passed in. On save the checked radio button picks the amount
 * and type code. The result goes to the FieldVisitInterface set through callInterfaceAddDiscount,
 * as an update when a model was given and as an addition otherwise.
 */
package com.obnedor.srms.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.rengwuxian.materialedittext.MaterialEditText
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.models.field_visit.DiscountModel

class AddDiscountDialog(context: Context, var discountModel: DiscountModel?) : Dialog(context) {

    var fieldVisitInterface: FieldVisitInterface? = null

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestFeature has to run before setContentView, which initComponent calls, so
        // initComponent stays last in this block.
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
        val dialogView = View.inflate(context, R.layout.add_discount_popup, null)
        setContentView(dialogView)
        ButterKnifeLite.bind(this, dialogView);
        // Runs after setContentView so that findViewById can reach the fields it fills.
        setEditModeValue()
    }

    private fun setEditModeValue() {
        if(null!=discountModel){
            // Type "1" pairs with the flat_dis views and "2" with the per_dis views; any other
            // type leaves both fields empty and both buttons unchecked.
            if(discountModel!!.dis_type == "1"){
                findViewById<MaterialEditText>(R.id.flat_dis_et).setText(discountModel!!.dis_amount)
                findViewById<RadioButton>(R.id.flat_dis_radioButton).isChecked = true
            }else if(discountModel!!.dis_type == "2"){
                findViewById<MaterialEditText>(R.id.per_dis_et).setText(discountModel!!.dis_amount)
                findViewById<RadioButton>(R.id.per_dis_radioButton).isChecked = true
            }
        }
    }

    @OnClick(R.id.close_button)
    fun clickclose_button() {
        dismiss()
    }

    @OnClick(R.id.save_button)
    fun clickSavebutton() {
        if (discountValided()) {
            if (null != discountModel) {
                // The given model is changed in place, so any holder of the same reference sees
                // the new amount and type; fieldVisitInterface must be set before save, since it
                // is dereferenced with !!.
                dismiss()
                discountModel!!.dis_amount = discount_amount
                discountModel!!.dis_type = discount_type
                fieldVisitInterface!!.updateDiscountAmount(discountModel!!)
            }else{
                dismiss()
                // With no model given, a new one is built and reported through addDiscountAmount;
                // the dialog keeps it, so another save on this instance takes the update path.
                discountModel = DiscountModel()
                discountModel!!.dis_amount = discount_amount
                discountModel!!.dis_type = discount_type
                fieldVisitInterface!!.addDiscountAmount(discountModel!!)
            }
        }
    }

    /**
     * Written by discountValided and read by clickSavebutton right after it.
     */
    private var discount_amount:String? = null
    private var discount_type:String? = null

    private fun discountValided(): Boolean {
        // If neither radio button is checked, both values keep what they held before, which is
        // null on the first save.
        if(findViewById<RadioButton>(R.id.flat_dis_radioButton).isChecked){
            discount_amount = findViewById<MaterialEditText>(R.id.flat_dis_et).text.toString()
            discount_type = "1"
        }else if(findViewById<RadioButton>(R.id.per_dis_radioButton).isChecked){
            discount_amount = findViewById<MaterialEditText>(R.id.per_dis_et).text.toString()
            discount_type = "2"
        }
        return true
    }

    fun callInterfaceAddDiscount(fieldVisitInterface: FieldVisitInterface?) {
        this.fieldVisitInterface = fieldVisitInterface
    }

}

/*
 * Shows a dialog for adding a spare part or editing one: a part spinner, quantity and price
 * fields, and a total field that is recomputed whenever either number is typed. Construction sets
 * up the window, inflates the layout, binds the click handlers, fills the spinner, attaches the
 * watchers and, in edit mode, loads the existing part. On save, the current field values are
 * copied into the passed Spare_part, or into a new one. That part is then handed to the
 * FieldVisitInterface set by callInterfaceRegistration, which must be called before save is tapped
 * because the listener is dereferenced with !!.
 */
package com.obnedor.srms.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtetra.synergy.R
import com.mindorks.butterknifelite.ButterKnifeLite
import com.mindorks.butterknifelite.annotations.OnClick
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.models.field_visit.Spare_part
import com.obnedor.srms.models.field_visit.Sparelist

import kotlinx.android.synthetic.main.add_spare_parts_popup.*

import timber.log.Timber

/**
 * A non-null spare_parts means edit mode; spareId is the part id used to preselect the spinner
 * entry.
 */
class AddSparePartsDialog(context: Context?, private val spareListArray: List<Sparelist>?, var spare_parts: Spare_part?, private var spareId: String?) : Dialog(context!!) {
    private var spareQTY: String? = null
    private var spareItem: String? = null
    private var sparePartsPrice: String? = null
    private var spareTotal: String? = null
    var fieldVisitInterface: FieldVisitInterface? = null
    private var spareListAdapter: ArrayAdapter<Sparelist>? = null

    /**
     * Window features are requested here, before initComponent calls setContentView, because
     * Android rejects requestFeature once content has been added.
     */
    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.attributes?.windowAnimations = R.style.DialogAnimation
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initComponent()
    }

    private fun initComponent() {
        val contentView = View.inflate(context, R.layout.add_spare_parts_popup, null)
        setContentView(contentView)
        // Binding must follow setContentView so the @OnClick methods below find their buttons in
        // the inflated view.
        ButterKnifeLite.bind(this, contentView)
        // The spinner is filled and preselected before setEditModeData runs, so the preselection
        // uses the spareId given to the constructor, not spare_parts.part_id.
        setSpinner()
        // The watchers are attached before setEditModeData, so the quantity and price loaded in
        // edit mode fire them and fill the total.
        setTextWatcher()
        setEditModeData()
    }

    /**
     * Copies the edited part into the working fields; spareId is overwritten only after setSpinner
     * has used it. A null quantity or price is shown as empty text.
     */
    private fun setEditModeData() {
        if (spare_parts != null) {
            spareId = spare_parts!!.part_id
            spareItem = spare_parts!!.part_name
            spareQTY = spare_parts!!.quantity
            sparePartsPrice = spare_parts!!.price
            // Each setText fires a watcher: quantity "2" with the price still empty sets the total
            // to "0.0", then price "3.5" sets it to 2 × 3.5 = "7.0".
            quantity_EditText.setText(if (spareQTY == null) "" else spareQTY)
            price_EditText.setText(if (sparePartsPrice == null) "" else sparePartsPrice)
        }
    }

    private fun setTextWatcher() {
        quantity_EditText.addTextChangedListener(QuantityTextWatcher())
        price_EditText.addTextChangedListener(PriceTextWatcher())
    }

    /**
     * Recomputes the total as price × quantity whenever the quantity field holds non-blank text; a
     * blank quantity leaves the total unchanged. Text that is not a number counts as 0.0, so
     * quantity "3" with price "abc" gives "0.0".
     */
    private inner class QuantityTextWatcher : TextWatcher {
        private var priceAmount: String? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.toString().trim { it <= ' ' }.length > 0) {
                priceAmount = price_EditText.text.toString()
                var quantityAmount = s.toString().trim { it <= ' ' }
                quantityAmount = if (quantityAmount == "") "0" else quantityAmount
                val quantityValue = quantityAmount.toDoubleOrNull() ?: 0.0
                // An empty price field gives "0.0"; quantity "3" with price "2.5" gives 7.5, shown
                // as "7.5".
                if (priceAmount != null && priceAmount!!.length > 0) {
                    val priceValue = priceAmount!!.toDoubleOrNull() ?: 0.0
                    val total = priceValue * quantityValue
                    total_et.setText(total.toString())
                } else {
                    total_et.setText("0.0")
                }
            }
        }
    }

    /**
     * Works like the quantity watcher but is fired by the price field; it reads the quantity text
     * untrimmed.
     */
    private inner class PriceTextWatcher : TextWatcher {
        private var quantityAmount: String? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.toString().trim { it <= ' ' }.length > 0) {
                quantityAmount = quantity_EditText.text.toString()
                var price = s.toString().trim { it <= ' ' }
                price = if (price == "") "0" else price
                val priceValue = price.toDoubleOrNull() ?: 0.0
                if (quantityAmount != null && quantityAmount!!.length > 0) {
                    val quantityValue = quantityAmount!!.toDoubleOrNull() ?: 0.0
                    val total = quantityValue * priceValue
                    total_et.setText(total.toString())
                } else {
                    total_et.setText("0.0")
                }
            }
        }
    }

    private fun setSpinner() {
        if (spareListArray != null) {
            // Drop-down rows are overridden so that the row matching the spinner's current
            // selection shows white text on spinner_color; the cast requires the root view of
            // drpdown_item to be a TextView.
            spareListAdapter = object : ArrayAdapter<Sparelist>(context, R.layout.spinner_view, spareListArray) {
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view: View = super.getDropDownView(position, convertView, parent)
                    if (itemSpinner.selectedItemPosition == position) {
                        (view as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
                        view.setBackgroundResource(R.color.spinner_color)
                    }
                    return view
                }
            }
            spareListAdapter!!.setDropDownViewResource(R.layout.drpdown_item)
            itemSpinner.setAdapter(spareListAdapter)
        }
        if (spareListArray != null) {
            // Selects the first entry whose part_id equals spareId exactly, case-sensitive. With
            // no match, or a null or blank spareId, the spinner keeps its default position; any
            // exception is logged and skipped.
            if (spareId != null && spareId!!.trim { it <= ' ' }.length > 0) {
                try {
                    var j = 0
                    while (j < spareListArray.size) {
                        if (spareListArray[j].part_id != null) {
                            if (spareListArray[j].part_id.equals(spareId, ignoreCase = false)) {
                                itemSpinner.setSelection(j)
                                break
                            }
                        }
                        j++
                    }
                } catch (e: Exception) {
                    Timber.e("TAG", e.toString())
                }
            }
        }
    }

    @OnClick(R.id.close_button)
    fun clickclose_button() {
        dismiss()
    }

    @OnClick(R.id.save_button)
    fun clickSavebutton() {
        if (sparePartsValided()) {
            // In edit mode the passed object is changed in place, so the caller's reference
            // already holds the new values when updateSpareParts is called. Otherwise a new
            // Spare_part is created, kept in spare_parts and passed to addSpareParts.
            if (spare_parts != null) {
                spare_parts!!.part_id = spareId
                spare_parts!!.part_name = spareItem
                spare_parts!!.quantity = spareQTY
                spare_parts!!.price = sparePartsPrice
                spare_parts!!.total = spareTotal
                fieldVisitInterface!!.updateSpareParts(spare_parts)
                dismiss()
            } else {
                spare_parts = Spare_part()
                spare_parts!!.part_id = spareId
                spare_parts!!.part_name = spareItem
                spare_parts!!.quantity = spareQTY
                spare_parts!!.price = sparePartsPrice
                spare_parts!!.total = spareTotal
                fieldVisitInterface!!.addSpareParts(spare_parts)
                dismiss()
            }
        }
    }

    private fun sparePartsValided(): Boolean {
        // Position 0 is not read from the list. spareId and spareItem keep their earlier values:
        // the edited part's, or null for a new one.
        if (itemSpinner.selectedItemPosition > 0) {
            spareId = spareListArray!![itemSpinner.selectedItemPosition].part_id
            spareItem = spareListArray[itemSpinner.selectedItemPosition].part_name
        }
        // Quantity and price are stored as trimmed strings. The total is taken from total_et as
        // the watchers last set it, not recomputed here.
        spareQTY = quantity_EditText.text.toString().trim { it <= ' ' }
        sparePartsPrice = price_EditText.text.toString().trim { it <= ' ' }
        spareTotal = total_et.text.toString().trim { it <= ' ' }
        return true
    }

    /**
     * Sets the listener that clickSavebutton calls; it must be set before the user saves.
     */
    fun callInterfaceRegistration(fieldVisit: FieldVisitInterface?) {
        fieldVisitInterface = fieldVisit
    }

}

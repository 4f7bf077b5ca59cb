/*
 * Backs a ListView of spare parts, filling each row with the part's name, quantity, price and a
 * computed total, plus a switch that marks the part chargeable. getView writes the total and the
 * chargeable flag back into the list items, so the list itself carries the edited state. Switch
 * toggles and row taps are forwarded to the FieldVisitInterface given through registerEvent, which
 * must be set before the user interacts with any row.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.obtetra.synergy.R
import com.obnedor.srms.listeners.FieldVisitInterface
import com.obnedor.srms.models.field_visit.Spare_part
import com.obnedor.srms.popup.AddSparePartsDialog

/**
 * A null list gives zero rows.
 */
class SparePartsAdapter(var context: Context, var mArrayList: List<Spare_part>?) : BaseAdapter() {
    private var item_position = 0
    var mlLayoutInflater: LayoutInflater
    private var chargeableInterface: FieldVisitInterface? = null
    private var addSparePartsDialog: AddSparePartsDialog? = null

    override fun getCount(): Int {
        return mArrayList?.size ?: 0
    }

    override fun getItem(position:Int): Any {
        return mArrayList!![position]
    }

    /**
     * Views are recycled: a fresh view is inflated and gets a ViewHolderItem in its tag, and a
     * reused view returns its holder, so view lookups happen once per view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolderItem: ViewHolderItem
        var view = convertView
        if (view == null) {
            view = mlLayoutInflater.inflate(R.layout.spare_parts_adapter, null)
            viewHolderItem = ViewHolderItem(view)
            view.tag = viewHolderItem
        } else {
            viewHolderItem = view.tag as ViewHolderItem
        }
        val spare_part = mArrayList!![position]
        viewHolderItem.spare_item_name.text = spare_part.part_name
        viewHolderItem.quantity_value.text = spare_part.quantity
        viewHolderItem.price_value.text = spare_part.price
        // An empty quantity or price counts as 0, and any other text is parsed as a double. For
        // example, quantity "2" and price "150.5" give a total of 301.0, shown as "301.0".
        val quantity = if (spare_part.quantity == "") java.lang.Double.valueOf(0.0) else java.lang.Double.valueOf(spare_part.quantity!!)!!
        val price = if (spare_part.price == "") java.lang.Double.valueOf(0.0) else java.lang.Double.valueOf(spare_part.price!!)!!
        val totalCal = java.lang.Double.valueOf(quantity * price)!!
        viewHolderItem.total_value.text = totalCal.toString()
        // Only rows that have been shown get their total stored on the item.
        spare_part.total = totalCal.toString()
        // Detach the previous row's listener before syncing the switch with this item
        viewHolderItem.spare_row_switchButton.setOnCheckedChangeListener(null)
        // Only "1" shows as chargeable; any other value leaves the switch off.
        viewHolderItem.spare_row_switchButton.isChecked = spare_part.chargable == "1"
        // A toggle stores "1" or "0" on this row's item and then asks the registered interface to
        // recompute.
        viewHolderItem.spare_row_switchButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    spare_part.chargable = "1"
                } else {
                    spare_part.chargable = "0"
                }
                chargeableInterface!!.calTotal()
            }
        })
        // The tap passes this row's position and item to the registered interface.
        view!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                chargeableInterface!!.onItemlick(position, spare_part)
            }
        })
        return view
    }

    /**
     * Passing null is accepted, but any later toggle or row tap then throws at the !! calls.
     */
    fun registerEvent(fieldVisitInterface: FieldVisitInterface?) {
        chargeableInterface = fieldVisitInterface
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    inner class ViewHolderItem(view: View) {
        var quantity_value: TextView
        var price_value: TextView
        var total_value: TextView
        var spare_row_switchButton: SwitchCompat
        var spare_item_name: TextView

        init {
            spare_item_name = view.findViewById<TextView>(R.id.spare_item_name)
            quantity_value = view.findViewById<TextView>(R.id.quantity_value)
            price_value = view.findViewById<TextView>(R.id.price_value)
            total_value = view.findViewById<TextView>(R.id.total_value)
            spare_row_switchButton = view.findViewById<SwitchCompat>(R.id.spare_row_switchButton)
        }
    }

    companion object {
        private const val TAG = "SparePartsAdapter"
    }

    /**
     * The inflater is created at construction, before any getView call needs it.
     */
    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }
}

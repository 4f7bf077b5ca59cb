/*
 * Backs a ListView of specifications, each row showing a label, an editable comment and a switch
 * for whether the specification is active. A checked switch stores in_active "0", and an unchecked
 * one stores "1". Typed comments are trimmed and stored on the item. Since row views are recycled,
 * getView detaches the old switch listener and text watcher before binding the new item. The
 * holder keeps the watcher so it can be removed on the next bind.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.obtetra.synergy.R
import com.obnedor.srms.models.field_visit.Srms_specifications

/**
 * A null list gives zero rows.
 */
class SpecificationAdapter(var context: Context, var mArrayList: List<Srms_specifications>?) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater
    /**
     * One value is shared by all rows: it holds whatever the last toggled switch wrote, starting
     * at "1".
     */
    var flag = "1"
    override fun getCount(): Int {
        return mArrayList?.size ?: 0
    }

    override fun getItem(position:Int): Any {
       return mArrayList!![position]
    }

    override fun getItemId(position:Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolderItem: ViewHolderItem
        var view = convertView
        if (view == null) {
            view = mlLayoutInflater.inflate(R.layout.specification_adapter, null)
            viewHolderItem = ViewHolderItem(view)
            view.tag = viewHolderItem
        } else {
            viewHolderItem = view.tag as ViewHolderItem
        }
        val srms_specifications = mArrayList!![position]
        // Clearing the listener first keeps the isChecked calls below from writing into the item
        // this view showed before.
        viewHolderItem.spec_switchButton!!.setOnCheckedChangeListener(null)
        // The switch shows the stored state before its listener is attached, so showing a row
        // leaves the item as it is.
        if (srms_specifications.in_active == "0") {
            viewHolderItem.spec_switchButton!!.isChecked = true
        } else {
            viewHolderItem.spec_switchButton!!.isChecked = false
        }
        viewHolderItem.spec_switchButton!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                // A checked switch means active, so it stores "0"; an unchecked one stores "1".
                flag = if (isChecked) "0" else "1"
                srms_specifications.in_active = flag
            }
        })
        // The view may have shown another row: its watcher goes, so typing reaches this row's item only.
        viewHolderItem.specification_et!!.removeTextChangedListener(viewHolderItem.specWatcher)
        // A new watcher is built on every bind, capturing this position's item.
        viewHolderItem.specWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Only edits made while the field is focused update the item
                if (!viewHolderItem.specification_et!!.hasFocus()) {
                    return
                }
                // The text is trimmed before storing, so "  ok " becomes "ok" and whitespace-only
                // input becomes "".
                if (editable.toString().trim { it <= ' ' }.length > 0) {
                    srms_specifications.comments = editable.toString().trim { it <= ' ' }
                } else {
                    srms_specifications.comments = ""
                }
            }
        }
        viewHolderItem.specification_et!!.addTextChangedListener(viewHolderItem.specWatcher)
        viewHolderItem.spec_label_tv!!.text = srms_specifications.specification
        // This setText runs after the watcher is attached, so it triggers afterTextChanged, and
        // the focus check decides whether the item is updated.
        viewHolderItem.specification_et!!.setText(srms_specifications.comments)
        return view!!
    }

    inner class ViewHolderItem(view: View) {
        var spec_label_tv: TextView? = null
        var specification_et: EditText? = null
        var spec_switchButton: SwitchCompat? = null
        /**
         * This stays null until the first bind assigns it.
         */
        var specWatcher: TextWatcher? = null

        init {
            spec_label_tv = view.findViewById<View>(R.id.spec_label_tv) as TextView
            specification_et = view.findViewById<View>(R.id.specification_et) as EditText
            spec_switchButton = view.findViewById<View>(R.id.spec_switchButton) as SwitchCompat
        }
    }

    companion object {
        private const val TAG = "SpecificationAdapter"
    }

    /**
     * The inflater is created at construction, before any getView call needs it.
     */
    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }
}

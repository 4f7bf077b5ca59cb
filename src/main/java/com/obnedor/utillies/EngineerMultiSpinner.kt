package com.obnedor.utillies

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that picks several items: a tap opens a multi-choice list of the adapter's items,
 * the spinner shows the chosen ones, and on closing the listener gets one flag per item.
 */
class EngineerMultiSpinner : AppCompatSpinner, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    interface MultiSpinnerListener {
        fun onItemsSelected(selected: BooleanArray?)
    }

    private var mItems: List<String> = ArrayList()
    private var mSelected = BooleanArray(0)
    private var mListener: MultiSpinnerListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Takes the items (their toString) from the adapter; selectAll sets the starting choice of
     * every item.
     */
    fun setAdapter(adapter: ArrayAdapter<*>?, selectAll: Boolean, listener: MultiSpinnerListener) {
        val count = adapter?.count ?: 0
        mItems = (0 until count).map { adapter!!.getItem(it).toString() }
        mSelected = BooleanArray(count) { selectAll }
        mListener = listener
        showSelection()
    }

    /** Sets the choice, one flag per adapter item, without calling the listener. */
    fun setSelected(selected: BooleanArray) {
        mSelected = selected.copyOf(mItems.size)
        showSelection()
    }

    override fun performClick(): Boolean {
        AlertDialog.Builder(context)
            .setMultiChoiceItems(mItems.toTypedArray<CharSequence>(), mSelected, this)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener(this)
            .show()
        return true
    }

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        mSelected[which] = isChecked
    }

    override fun onCancel(dialog: DialogInterface?) {
        showSelection()
        mListener?.onItemsSelected(mSelected)
    }

    private fun showSelection() {
        val text = mItems.filterIndexed { i, _ -> mSelected[i] }.joinToString(", ")
        super.setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayOf(text)))
    }
}

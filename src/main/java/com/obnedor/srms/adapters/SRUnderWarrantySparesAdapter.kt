/*
 * Shows a list of SR_Under_Warranty_Spares_List records in an AdapterView, one row per spare part,
 * using the sr_under_warranty_spares_adapter layout. getView reuses a recycled row when it is
 * given one and reads the row's ViewHolderItem from the view tag. It then writes the part name,
 * description, quantity and unit straight from the record. The warranty start date, expiry date
 * and reason are guarded so that every field is set on every call. That matters because a reused
 * row would otherwise keep the previous record's text.
 */
package com.obnedor.srms.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.obtetra.synergy.R
import com.obnedor.srms.models.create_edit_sr.SR_Under_Warranty_Spares_List
import com.obnedor.utillies.CurrentDateTime

class SRUnderWarrantySparesAdapter(val context: Context, private var mArrayList: List<SR_Under_Warranty_Spares_List>) : BaseAdapter() {
    var mlLayoutInflater: LayoutInflater

    init {
        mlLayoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // The row count is the list size, so an empty list shows nothing.
        return mArrayList.size
    }

    override fun getItem(position: Int): Any {
        return mArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        var viewHolder: ViewHolderItem? = null
        if (view == null) {
            view = mlLayoutInflater.inflate(R.layout.sr_under_warranty_spares_adapter, null)
            viewHolder = ViewHolderItem(view)
            // The holder is stored in the tag so that later calls for a reused row can cast it
            // back in the else branch.
            view!!.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolderItem
        }

        val spare = mArrayList[position]
        viewHolder.partnameValues.text = spare.part_name
        viewHolder.descriptionValues.text = spare.part_desc
        viewHolder.qtytv.text = spare.quantity
        viewHolder.uom_tv.text = spare.part_uom

        // A start date is shown only when checkDate accepts it; otherwise the field is cleared
        // rather than left alone, so a reused row cannot keep the previous part's date.
        if(CurrentDateTime.checkDate(spare.warranty_start_date))
            viewHolder.warranty_startdate.text = CurrentDateTime.ConvertToDate(spare.warranty_start_date)
        else
            viewHolder.warranty_startdate.text = ""

        // The expiry date follows the same rule: it is converted only after checkDate accepts it,
        // and the field is blanked otherwise.
        if(CurrentDateTime.checkDate(spare.warranty_expire_date))
            viewHolder.warranty_expiredate.text = CurrentDateTime.ConvertToDate(spare.warranty_expire_date)
        else
            viewHolder.warranty_expiredate.text = ""

        // A null warranty_reason becomes an empty string, which also clears any text left over
        // from a recycled row.
        viewHolder.warrantyReasonValues.text = spare.warranty_reason ?: ""
        return view!!
    }

    /**
     * Caches the row's eight TextViews; a missing id or a null view makes the cast throw while the
     * row is being inflated.
     */
    inner class ViewHolderItem(view: View?) {
        val partnameValues: TextView
        val descriptionValues: TextView
        val qtytv: TextView
        val uom_tv: TextView
        val warrantyTv: TextView
        val warranty_startdate: TextView
        val warranty_expiredate: TextView
        val warrantyReasonValues: TextView

        init {
            partnameValues = view?.findViewById(R.id.partnameValues) as TextView
            descriptionValues = view?.findViewById(R.id.descriptionValues) as TextView
            qtytv = view?.findViewById(R.id.qtytv) as TextView
            uom_tv = view?.findViewById(R.id.uom_tv) as TextView
            warrantyTv = view?.findViewById(R.id.warrantyTv) as TextView
            warranty_startdate = view?.findViewById(R.id.warranty_startdate) as TextView
            warranty_expiredate = view?.findViewById(R.id.warranty_expiredate) as TextView
            warrantyReasonValues = view?.findViewById(R.id.warrantyReasonValues) as TextView
        }
    }

    companion object {
        private const val TAG = "SRUnderWarrantySparesAdapter"
    }
}

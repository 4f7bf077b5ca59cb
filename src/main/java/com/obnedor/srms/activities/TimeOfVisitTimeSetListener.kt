/*
 * Writes the time chosen in the picker into the activity's sr_time_of_visit_EditText by passing
 * hour and minute to updateTime, reaching the activity through the click listener that created it.
 */
package com.obnedor.srms.activities

import android.app.TimePickerDialog
import android.widget.TimePicker
import com.obtetra.synergy.R
import com.rengwuxian.materialedittext.MaterialEditText

internal class TimeOfVisitTimeSetListener(private val clickListener: TimeOfVisitClickListener) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, minute: Int) {
        clickListener.activity.updateTime(hour, minute, clickListener.activity.findViewById<MaterialEditText>(R.id.sr_time_of_visit_EditText)!!)
    }
}

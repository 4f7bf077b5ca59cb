/*
 * Opens a 12-hour time picker seeded with the activity's hour and minute fields when its view is
 * clicked, handing the chosen time to TimeOfVisitTimeSetListener.
 */
package com.obnedor.srms.activities

import android.app.TimePickerDialog
import android.view.View

internal class TimeOfVisitClickListener(val activity: AddFieldVisitActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TimePickerDialog(this.activity,
            TimeOfVisitTimeSetListener(clickListener = this),
            this.activity.hour,
            this.activity.minute,
            false
        ).show()
    }
}

package com.brilevik.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One day cell of the calendar grid: shows the day of the month and keeps its date.
 */
public class DayView extends AppCompatTextView {

    private Date date;

    public DayView(Context context) {
        super(context);
    }

    void bind(Calendar day) {
        this.date = day.getTime();
        setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    public Date getDate() {
        return date;
    }
}

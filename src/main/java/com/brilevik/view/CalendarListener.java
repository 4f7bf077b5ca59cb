/*
 * Receives three kinds of date events, each carrying one Date.
 */
package com.brilevik.view;

import java.util.Date;

public interface CalendarListener {

    void onDateSelected(Date date);

    void onLongClickDateSelected(Date date);


    void onMonthChanged(Date date);
}

/*
 * Builds a month grid in code and fills it from a Calendar. buildViews creates the header, the
 * week-day row and six rows of seven DayView cells, stored in dayViews in reading order.
 * refreshCalendar finds how many days of the previous month come before the 1st, then walks one
 * cloned Calendar forward a day per cell, binding each DayView to its date. The month buttons move
 * currentCalendar, redraw, then notify the CalendarListener, and cell clicks report the clicked
 * cell's bound date. The setters only store values, so their effect shows on the next
 * refreshCalendar call.
 */
package com.brilevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a header with the month name and previous/next buttons, a row of week-day
 * names and six weeks of day cells starting on the chosen first day of the week.
 */
public class CustomCalendarView extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS = 6;

    /**
     * Six weeks cover every month: a 31-day month whose 1st falls on the last column needs 6
     * leading cells plus 31 days, which is 37 cells and more than five rows.
     */
    private final DayView[] dayViews = new DayView[DAYS_IN_WEEK * WEEKS];
    private final TextView[] weekDayViews = new TextView[DAYS_IN_WEEK];
    private TextView monthTitle;

    private Calendar currentCalendar;
    /**
     * Holds a Calendar day constant from SUNDAY (1) to SATURDAY (7); the name lookup and the
     * leadingDays arithmetic in refreshCalendar depend on this range.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private CalendarListener calendarListener;
    private List<DayDecorator> decorators;

    private final int dayTextColor = Color.parseColor("#212121");
    private final int overflowDayTextColor = Color.parseColor("#9E9E9E");
    private final int selectedDayTextColor = Color.WHITE;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        buildViews();
        // Must run after buildViews, because refreshCalendar writes to monthTitle, weekDayViews
        // and every cell.
        refreshCalendar(currentCalendar);
    }

    private void buildViews() {
        Context context = getContext();
        // Converts 40 dp to pixels for the screen density, so at density 2.0 each week-day and day
        // row is 80 px tall.
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setContentDescription("Previous month");
        previous.setOnClickListener(v -> changeMonth(-1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextColor(dayTextColor);
        monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(context);
        next.setText(">");
        next.setContentDescription("Next month");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(monthTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekDayRow = new LinearLayout(context);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setTextColor(overflowDayTextColor);
            weekDayRow.addView(weekDay, new LayoutParams(0, cellHeight, 1));
            weekDayViews[i] = weekDay;
        }
        addView(weekDayRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout weekRow = new LinearLayout(context);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                DayView dayView = new DayView(context);
                dayView.setGravity(Gravity.CENTER);
                // Reads the date from the clicked view when the click happens, so after a month
                // change it reports the newly bound date, not the date bound when the listener was
                // made.
                dayView.setOnClickListener(v -> {
                    if (calendarListener != null) {
                        calendarListener.onDateSelected(((DayView) v).getDate());
                    }
                });
                dayView.setOnLongClickListener(v -> {
                    if (calendarListener != null) {
                        calendarListener.onLongClickDateSelected(((DayView) v).getDate());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                });
                weekRow.addView(dayView, new LayoutParams(0, cellHeight, 1));
                dayViews[week * DAYS_IN_WEEK + i] = dayView;
            }
            addView(weekRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void changeMonth(int months) {
        // Moving to the 1st before adding months means onMonthChanged always receives the first
        // day of the new month.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.add(Calendar.MONTH, months);
        refreshCalendar(currentCalendar);
        if (calendarListener != null) {
            calendarListener.onMonthChanged(currentCalendar.getTime());
        }
    }

    /**
     * Redraws the title, the week-day names and the day cells for the month of the given
     * calendar, then lets each decorator style every shown day.
     */
    public void refreshCalendar(Calendar calendar) {
        // Keeps the caller's Calendar object itself, so the month buttons later change that same
        // object in place.
        currentCalendar = calendar;
        Locale locale = Locale.getDefault();
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", locale).format(calendar.getTime()));

        // The array is indexed by the Calendar day constants 1 to 7, which is why the index below
        // adds 1.
        String[] weekDayNames = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // With Monday (2) as the first day, column 0 reads (1 + 0) % 7 + 1 = 2, Monday, and
            // column 6 reads (1 + 6) % 7 + 1 = 1, Sunday.
            weekDayViews[i].setText(weekDayNames[(firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1]);
        }

        // Works on a clone, so walking through the 42 cells leaves the caller's calendar on its
        // own date.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // If the 1st is a Wednesday (4) and weeks start on Sunday (1), (4 - 1 + 7) % 7 = 3 leading
        // days. Adding 7 keeps the result non-negative when the 1st falls before the first day,
        // for example a Sunday 1st with Monday weeks gives 6.
        int leadingDays = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        day.add(Calendar.DAY_OF_MONTH, -leadingDays);
        int month = calendar.get(Calendar.MONTH);
        for (DayView dayView : dayViews) {
            dayView.bind(day);
            // The grid reaches at most into the two neighbouring months, whose MONTH values always
            // differ from the shown month, so comparing the month alone is enough.
            boolean inMonth = day.get(Calendar.MONTH) == month;
            if (inMonth || showOverflowDate) {
                dayView.setVisibility(VISIBLE);
                // Resets the background and colour before the decorators run, so styling from a
                // cell's previous date does not carry over.
                dayView.setBackgroundResource(0);
                dayView.setTextColor(inMonth ? dayTextColor : overflowDayTextColor);
                if (decorators != null) {
                    for (DayDecorator decorator : decorators) {
                        decorator.decorate(dayView);
                    }
                }
            } else {
                // INVISIBLE still takes up space, so hidden overflow cells keep the remaining days
                // in their weekday columns.
                dayView.setVisibility(INVISIBLE);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public int getSelectedDayTextColor() {
        return selectedDayTextColor;
    }
}

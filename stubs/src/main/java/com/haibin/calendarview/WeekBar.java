// Stand-in for the calendar view library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    protected void onWeekStartChange(int weekStart) {
    }

    /** Column 0..6 of the day when weeks start on weekStart (1 = Sunday .. 7 = Saturday). */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.dayOfWeek() - weekStart + 7) % 7;
    }
}

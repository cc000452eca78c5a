// Stand-in for the calendar view library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Calendar implements Serializable {
    private int year, month, day;
    private String scheme;
    boolean currentMonth;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }

    public boolean isCurrentMonth() { return currentMonth; }

    /**
     * In this stub the flag is worked out by comparing the date with today's date on the device
     * clock, unlike the library, which returns a flag that it sets while building the month.
     */
    public boolean isCurrentDay() { return equals(today()); }

    /** The given day, normalised (day 0 is the last day of the month before, and so on). */
    static Calendar of(int year, int month, int day) {
        java.util.Calendar g = new GregorianCalendar(year, month - 1, day);
        Calendar c = new Calendar();
        c.year = g.get(java.util.Calendar.YEAR);
        c.month = g.get(java.util.Calendar.MONTH) + 1;
        c.day = g.get(java.util.Calendar.DAY_OF_MONTH);
        return c;
    }

    static Calendar today() {
        java.util.Calendar g = java.util.Calendar.getInstance();
        return of(g.get(java.util.Calendar.YEAR), g.get(java.util.Calendar.MONTH) + 1, g.get(java.util.Calendar.DAY_OF_MONTH));
    }

    int key() { return year * 10000 + month * 100 + day; }

    /** 1 = Sunday .. 7 = Saturday. */
    int dayOfWeek() { return new GregorianCalendar(year, month - 1, day).get(java.util.Calendar.DAY_OF_WEEK); }

    @Override
    public boolean equals(Object o) { return o instanceof Calendar && ((Calendar) o).key() == key(); }

    @Override
    public int hashCode() { return key(); }

    @Override
    public String toString() { return String.format(Locale.US, "%04d%02d%02d", year, month, day); }
}

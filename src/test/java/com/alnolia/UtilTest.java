/*
 * Plain JUnit checks of the date and string helpers, run without the Android test harness.
 */
package com.alnolia;

import com.alnolia.util.StringCutUtil;
import com.alnolia.util.TimeCutUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilTest {
    @Test
    public void timeCutUtil() {
        TimeCutUtil t = TimeCutUtil.INSTANCE;
        // GregorianCalendar months start at 0, so (2019, 0, 5) is 5 January. A time of 23:30 must
        // still give "2019.01.05".
        assertEquals("2019.01.05", t.mills2ymd(new GregorianCalendar(2019, 0, 5, 23, 30).getTimeInMillis()));
        assertEquals("2019 01 05", t.ymd2Year("2019.01.05") + " " + t.ymd2Month("2019.01.05") + " " + t.ymd2Day("2019.01.05"));
        // Single-digit months and days are padded to two digits: 7 gives "07" and 3 gives "03".
        assertEquals("07 12 03 25", t.getCalendarMonth(7) + " " + t.getCalendarMonth(12) + " " + t.getCalendarDay(3) + " " + t.getCalendarDay(25));
        // "0000.00.00" marks a date that is open at all times, and a real date does not count as
        // one.
        assertTrue(t.isAllTheTime("0000.00.00"));
        assertFalse(t.isAllTheTime("2019.01.05"));
        // isAfter is true for a past date and for today's date, and false for a date far in the
        // future.
        assertTrue(t.isAfter("2019.01.05"));
        assertTrue(t.isAfter(new SimpleDateFormat("yyyy.MM.dd").format(new Date())));
        assertFalse(t.isAfter("2999.01.01"));
    }

    @Test
    public void stringCutUtil() {
        // The activity id is the part of the path before the slash.
        assertEquals("0001202003031336", StringCutUtil.INSTANCE.getActivityId("0001202003031336/202003031336131_avatar.jpg"));
    }
}

/*
 * Checks the calendar tab of MainActivity against trips stored with LitePal. It covers the list of
 * the selected day's trips, the per-day count marks in the month grid, month paging with the guide
 * icon, and the refresh after returning from details. The static helpers find the library's
 * MonthView inside the CalendarView and tap a grid cell with synthetic touches. They also read the
 * marks by catching the text the view draws.
 */
package com.alnolia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alnolia.base.database.model.CalendarTripModel;
import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.MainActivity;
import com.alnolia.ui.child.ui.CalendarFragment;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.litepal.LitePal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends Harness {
    private final Calendar today = Calendar.getInstance();
    /**
     * other is a second day of this month, and empty is at least five days away from both. For
     * example, on the 16th other is 1 and empty is 10.
     */
    private final int day = today.get(Calendar.DAY_OF_MONTH), other = day == 1 ? 2 : 1, empty = day > 15 ? 10 : 20;
    private MainActivity main;

    /** Index of that day of the shown month in the six-week grid (weeks start on Sunday). */
    static int cell(Calendar month, int day) {
        // The clone keeps the caller's calendar unchanged.
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday. When the 1st is a Wednesday (4), day 1 lands at 4-2+1 = 3
        // and day 10 at cell 12, which is row 1, column 5.
        return first.get(Calendar.DAY_OF_WEEK) - 2 + day;
    }

    static View monthView(View calendar) {
        ViewGroup cv = (ViewGroup) calendar;
        // Returns the first child that is a MonthView.
        for (int i = 0; ; i++) if (cv.getChildAt(i) instanceof MonthView) return cv.getChildAt(i);
    }

    static void tapCell(View calendar, int cell) {
        View m = monthView(calendar);
        // This is the centre of the cell in a 7-by-6 grid. Cell 12 gives x = 5.5·width/7 and y =
        // 1.5·height/6.
        float x = (cell % 7 + 0.5f) * m.getWidth() / 7, y = (cell / 7 + 0.5f) * m.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart are read as one tap.
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private String date(int d) {
        // The day is padded to two digits, for example 2026.03.05, the form trips are matched by.
        return String.format(Locale.US, "%tY.%<tm.%02d", today, d);
    }

    private CalendarTripModel trip(int d, String id, String museum) {
        CalendarTripModel t = new CalendarTripModel();
        t.setActivityid(id);
        t.setBaseurl("http://localhost:18080/images/shanghai/" + id + "_" + museum + "_detail/thumbnail.jpg");
        t.setTitle("展览" + id);
        t.setLocation("上海");
        t.setStarttime("2025.01.01");
        t.setEndtime("2028.12.31");
        t.setDate(date(d));
        t.setCity("shanghai");
        // The trip is stored before the page is built, so the page's first load already sees it.
        t.save();
        return t;
    }

    private View calendarPage() {
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tlBottom)).getTabAt(1).select();
        idle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) return f.requireView();
        }
        throw new AssertionError("no calendar page");
    }

    /** The count marks the month view draws (in its small mark text), by grid cell. */
    private Map<Integer, String> marks(View page) {
        View m = monthView(page.findViewById(R.id.cvCalendar));
        // Marks are told apart from day numbers by their 10 dp size in pixels; any text within one
        // pixel of it counts.
        float size = 10 * app.getResources().getDisplayMetrics().density;
        int w = m.getWidth() / 7, h = m.getHeight() / 6;
        Map<Integer, String> found = new HashMap<>();
        // Drawing onto this Canvas subclass records each text and its position without needing
        // real pixels.
        m.draw(new Canvas(Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint p) {
                // Maps the draw point back to its cell: row y/h times 7 plus column x/w.
                if (Math.abs(p.getTextSize() - size) < 1) found.put((int) y / h * 7 + (int) x / w, text);
            }
        });
        return found;
    }

    private void assertTrips(View page, int count) {
        View list = page.findViewById(R.id.rvToday);
        assertEquals(count, rows(list));
        // With no trips the list is hidden and tvToday shows its message instead.
        assertEquals(count == 0 ? View.GONE : View.VISIBLE, list.getVisibility());
        assertEquals(count == 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.tvToday).getVisibility());
    }

    @Test
    public void todaysTripsAreListedAndEachDayMarkedWithItsCount() {
        // Two trips fall on today and one on other, so exactly two cells should carry marks.
        trip(day, "0001202003031336", "浦江美术馆");
        trip(day, "0001202004151020", "陆家嘴海事博物馆");
        trip(other, "0001202005201430", "西岸当代艺术中心");
        View page = calendarPage();
        assertTrips(page, 2);
        assertEquals("展览0001202003031336", text(row(page.findViewById(R.id.rvToday), 0), R.id.tv_item_fm_e_s_title));
        Map<Integer, String> marks = marks(page);
        assertEquals(2, marks.size());
        assertEquals("2", marks.get(cell(today, day)));
        assertEquals("1", marks.get(cell(today, other)));

        // An empty day clears the list, and the other day then lists its single trip.
        tapCell(page.findViewById(R.id.cvCalendar), cell(today, empty));
        assertTrips(page, 0);
        assertEquals("今天没有行程", text(page, R.id.tvToday));
        tapCell(page.findViewById(R.id.cvCalendar), cell(today, other));
        assertTrips(page, 1);
    }

    @Test
    public void monthsPageAndTheGuideFollowsTheView() {
        View page = calendarPage();
        // The header reads, for example, "2026 - 03".
        assertEquals(String.format(Locale.US, "%tY - %<tm", today), text(page, R.id.tvDate));
        page.findViewById(R.id.ivPre).performClick();
        Calendar month = (Calendar) today.clone();
        // Moving to the 1st first keeps a day like the 31st from rolling over when the month
        // changes.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        assertEquals(String.format(Locale.US, "%tY - %<tm", month), text(page, R.id.tvDate));
        page.findViewById(R.id.ivNext).performClick();
        page.findViewById(R.id.ivNext).performClick();
        // Two forward taps from the previous month land on next month.
        month.add(Calendar.MONTH, 2);
        assertEquals(String.format(Locale.US, "%tY - %<tm", month), text(page, R.id.tvDate));

        CalendarView cv = page.findViewById(R.id.cvCalendar);
        ImageView guide = page.findViewById(R.id.ivGuide);
        // Week view shows icon_down, and month view brings back icon_up.
        cv.showWeekView();
        assertEquals(R.mipmap.icon_down, shadowOf(guide.getDrawable()).getCreatedFromResId());
        cv.showMonthView();
        assertEquals(R.mipmap.icon_up, shadowOf(guide.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTripOpensItsDetailsAndComingBackRefreshes() {
        CalendarTripModel first = trip(day, "0001202003031336", "浦江美术馆");
        trip(day, "0001202004151020", "陆家嘴海事博物馆");
        View page = calendarPage();
        row(page.findViewById(R.id.rvToday), 0).performClick();
        Intent details = opened(DetailsActivity.class);
        // The row opens details with the trip's city, title and id, plus the museum name found in
        // its base url.
        assertEquals("shanghai|展览0001202003031336|浦江美术馆|0001202003031336", String.join("|",
                details.getStringExtra(DetailsActivity.KEY_CITY), details.getStringExtra(DetailsActivity.KEY_TITLE),
                details.getStringExtra(DetailsActivity.KEY_MUSEUM), details.getStringExtra(DetailsActivity.KEY_MAIN_ID)));

        // Deleting the trip behind the page's back proves the list comes from a reload, not a kept
        // copy.
        LitePal.delete(CalendarTripModel.class, first.getId());
        // Handing MainActivity a result stands in for returning from details.
        shadowOf(main).receiveResult(details, Activity.RESULT_CANCELED, null);
        idle(100);
        assertTrips(page, 1);
        assertEquals("1", marks(page).get(cell(today, day)));
    }
}

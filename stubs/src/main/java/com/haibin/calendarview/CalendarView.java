// Stand-in for the calendar view library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Week bar on top, then the month view or, in week mode, the week view; weeks start on Sunday. */
public class CalendarView extends LinearLayout {
    /**
     * This stub always starts weeks on Sunday, while the library reads the first day of the week
     * from the week_start attribute.
     */
    private static final int WEEK_START = 1;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final Calendar mToday = Calendar.today();
    private final WeekBar mWeekBar;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private boolean mMonthMode = true;
    private int mMin = 0, mMax = Integer.MAX_VALUE;
    Calendar mSelected = mToday;
    final Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;
    private OnViewChangeListener mViewListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mWeekBar = create(a.getString(R.styleable.CalendarView_week_bar_view));
        mMonthView = create(a.getString(R.styleable.CalendarView_month_view));
        mWeekView = create(a.getString(R.styleable.CalendarView_week_view));
        a.recycle();
        if (mWeekBar != null) {
            addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mWeekBar.onWeekStartChange(WEEK_START);
        }
        for (BaseView v : new BaseView[]{mMonthView, mWeekView}) {
            if (v == null) continue;
            v.mParent = this;
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mWeekView != null) mWeekView.setVisibility(GONE);
        select(mToday, false);
    }

    @SuppressWarnings("unchecked")
    private <T> T create(String className) {
        // This stub returns null when a class name is missing, while the library falls back to its
        // default week bar, month view and week view.
        if (TextUtils.isEmpty(className)) return null;
        try {
            return (T) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    public int getCurYear() { return mToday.getYear(); }

    public int getCurMonth() { return mToday.getMonth(); }

    public int getCurDay() { return mToday.getDay(); }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) { mSelectListener = listener; }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { mMonthListener = listener; }

    public void setOnViewChangeListener(OnViewChangeListener listener) { mViewListener = listener; }

    /**
     * This stub ignores smoothScroll and changes the page at once, while the library can animate
     * the change.
     */
    public void scrollToPre(boolean smoothScroll) { page(-1); }

    public void scrollToNext(boolean smoothScroll) { page(1); }

    public void scrollToCalendar(int year, int month, int day) { select(Calendar.of(year, month, day), false); }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMin = minYear * 10000 + minMonth * 100 + minDay;
        mMax = maxYear * 10000 + maxMonth * 100 + maxDay;
        redraw();
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        mSchemes.putAll(schemes);
        redraw();
    }

    public void showWeekView() { setMode(false); }

    public void showMonthView() { setMode(true); }

    private void setMode(boolean month) {
        if (mWeekView == null || month == mMonthMode) return;
        mMonthMode = month;
        mMonthView.setVisibility(month ? VISIBLE : GONE);
        mWeekView.setVisibility(month ? GONE : VISIBLE);
        if (mViewListener != null) mViewListener.onViewChange(month);
    }

    boolean inRange(Calendar calendar) {
        return calendar.key() >= mMin && calendar.key() <= mMax;
    }

    void onCellClick(Calendar calendar) {
        if (!inRange(calendar)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar, true);
    }

    /** One month (same day number, kept inside the month and, where the range ends in it, the range) or one week. */
    private void page(int step) {
        Calendar c;
        if (mMonthMode) {
            Calendar first = Calendar.of(mSelected.getYear(), mSelected.getMonth() + step, 1);
            int last = Calendar.of(first.getYear(), first.getMonth() + 1, 0).getDay();
            c = Calendar.of(first.getYear(), first.getMonth(), Math.min(mSelected.getDay(), last));
            int k = Math.max(mMin, Math.min(mMax, c.key()));
            if (k / 100 == c.key() / 100) c = Calendar.of(k / 10000, k / 100 % 100, k % 100);
        } else {
            c = Calendar.of(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay() + 7 * step);
        }
        select(c, false);
    }

    private void select(Calendar calendar, boolean isClick) {
        boolean monthChanged = calendar.getYear() != mSelected.getYear() || calendar.getMonth() != mSelected.getMonth();
        mSelected = calendar;
        calendar.currentMonth = true;
        build();
        if (mWeekBar != null) mWeekBar.onDateSelected(calendar, WEEK_START, isClick);
        if (monthChanged && mMonthListener != null) mMonthListener.onMonthChange(calendar.getYear(), calendar.getMonth());
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, isClick);
    }

    /** Lays out the 6 weeks around the selected day's month, and the week that holds it. */
    private void build() {
        int y = mSelected.getYear(), m = mSelected.getMonth();
        int lead = Calendar.of(y, m, 1).dayOfWeek() - WEEK_START;
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            Calendar c = Calendar.of(y, m, 1 - lead + i);
            c.currentMonth = c.getMonth() == m;
            items.add(c);
        }
        mMonthView.mItems = items;
        if (mWeekView != null) {
            int row = (lead + mSelected.getDay() - 1) / 7;
            mWeekView.mItems = items.subList(row * 7, row * 7 + 7);
        }
        redraw();
    }

    private void redraw() {
        mMonthView.invalidate();
        if (mWeekView != null) mWeekView.invalidate();
    }
}

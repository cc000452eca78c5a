/*
 * Inflates a custom weekday header row and keeps one child highlighted for the selected date.
 * Every child is relabeled when the week start changes.
 */
package com.alnolia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.alnolia.R;

/**
 * 自定义周视图，完全自定义周视图
 */

public class CustomWeekBar extends WeekBar {

    //上一次选中的位置
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }
    /**
     * 选择事件，如果不想要点击效果，重写空方法即可。
     * @param calendar calendar
     * @param weekStart 周起始
     * @param isClick  是否是点击事件，联动等其他事件是false
     */
    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // mPreSelectedIndex starts at 0, so the first call clears column 0 before highlighting the
        // new column.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    //周起始改变后修改星期文字
    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child is cast to TextView, so the inflated layout must hold only TextViews; the
        // loop index is the column passed to getWeekString.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int i, int weekStart) {
        String[] array = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        // Rotates the array by week start. A value of 1 uses index i. A value of 2 shifts forward,
        // with 6 wrapping to 0. Any other value shifts back, with 0 wrapping to 6. For example,
        // weekStart 2 and i 0 give array[1].
        switch (weekStart) {
            case 1:
                return array[i] ;
            case 2:
                int index = i == 6 ? 0 : i + 1;
                return array[index];
            default:
                index = i == 0 ? 6 : i - 1;
                return array[index];
        }
    }

}

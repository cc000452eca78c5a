/*
 * Draws each day cell of a month grid: a selection circle, an outline ring on today when it is not
 * selected, and the day number in a paint chosen by range, selection, scheme and month. Days
 * outside the range reported by isInRange are drawn in gray with mTextPaint, whatever their state.
 * onPreviewHook sizes the circle radius from the cell size before drawing.
 */
package com.alnolia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.alnolia.R;

/**
 * 带可选范围的月视图，范围外的日期用灰色绘制
 */

public class SelectMonthView extends MonthView {
    private int mRadius;
    private Paint mSelectPaint;
    private Paint mTextPaint;
    private Context mContext;

    public SelectMonthView(Context context) {
        super(context);
        mContext = context;
        mSelectPaint = new Paint();
        mSelectPaint.setColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        mSelectPaint.setAntiAlias(true);

        mSelectPaint.setStrokeWidth(2);
        mSelectPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(mContext,R.color.color_gray_text));
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(dipToPx(context, 14));
    }

    private static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 14dp at density 2.75 gives 38.5, plus 0.5,
        // truncated to 39.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply: a 104-by-120 cell gives 104 / 5 = 20, times
        // 2, for a radius of 40.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mCurDayTextPaint.setColor(ContextCompat.getColor(mContext,R.color.color_default_text));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Uses the library's mSelectedPaint centred in the cell; mSelectPaint is the outline used
        // for today.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        final float baselineY = mTextBaseLine + y;

        // Today gets the outline ring only when unselected, since a selected day already has the
        // selection circle.
        if (!isSelected && calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, mRadius, mSelectPaint);
        }

        if (isInRange(calendar)) {
            if (isSelected) {
                canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
            } else if (hasScheme) {
                // Paint priority is today's paint first, then the scheme paint for this month,
                // then the other-month paint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }
        else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                cx,
                baselineY, mTextPaint);
        }

    }

}

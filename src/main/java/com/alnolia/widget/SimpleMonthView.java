/*
 * Draws month grid cells with a selection circle, an outline ring for unselected today, and a red
 * dot at the top right holding the scheme text. onPreviewHook derives the ring and dot radii from
 * the cell size and must run before drawing. The dot and its text are drawn by onDrawScheme for
 * ordinary days. They are repeated in onDrawSelected, and in onDrawText for an unselected today,
 * each time with the same geometry.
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
 * 月视图，标记以右上角红色圆点显示
 */

public class SimpleMonthView extends MonthView {

    private Paint mStrokePaint;
    private Paint mPopPaint;
    private Paint mPopTextPaint;

    private int mRadius;
    private int mPopRadius;
    private Context mContext;

    public SimpleMonthView(Context context) {
        super(context);
        mContext = context;
        mStrokePaint = new Paint();
        mStrokePaint.setColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mPopPaint = new Paint();
        mPopPaint.setColor(ContextCompat.getColor(mContext,R.color.red));
        mPopPaint.setAntiAlias(true);
        mPopPaint.setStyle(Paint.Style.FILL); // 设置填满

        mPopTextPaint = new Paint();
        mPopTextPaint.setColor(ContextCompat.getColor(mContext,R.color.white));
        mPopTextPaint.setAntiAlias(true);
        mPopTextPaint.setTextSize(dipToPx(context, 10));

    }

    private static int dipToPx(Context context, float dp) {
        // Converts dp to pixels with rounding; the 10dp text size becomes 30 pixels at density 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // The dot is half the ring radius before rounding: a 100-pixel cell gives 100 / 10 = 10,
        // times 2, for a dot radius of 20, while mRadius is 40.
        mPopRadius = Math.min(mItemWidth, mItemHeight) / 10 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mCurDayTextPaint.setColor(ContextCompat.getColor(mContext,R.color.color_default_text));
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The selection circle is drawn first so the red dot painted after it stays on top.
        canvas.drawCircle(mItemWidth / 2 + x, mItemHeight / 2 + y, mRadius, mSelectedPaint);

        if (hasScheme) {
            // The dot's centre sits four fifths across the cell and one dot radius down, so the
            // dot touches the cell's top edge.
            canvas.drawCircle(x + mItemWidth / 5 * 4, y + mPopRadius, mPopRadius, mPopPaint);

            //文字在圆点内居中
            float baselineY = y + mPopRadius / 2 * 3;
            // The baseline is y plus 1.5 dot radii in integer math: radius 20 gives 30, ten pixels
            // below the dot centre. Two or more characters shift left by half the text size, and a
            // single character by a third, to roughly centre the text on the dot.
            if(calendar.getScheme().length() >= 2) {
                // 两个字
                canvas.drawText(calendar.getScheme(), x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2, baselineY, mPopTextPaint);
            }else {
                // 一个字
                canvas.drawText(calendar.getScheme(), x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3, baselineY, mPopTextPaint);
            }
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            // Same dot and text layout as the selected case, without the selection circle.
            canvas.drawCircle(x + mItemWidth / 5 * 4, y + mPopRadius, mPopRadius, mPopPaint);

            //文字在圆点内居中
            float baselineY = y + mPopRadius / 2 * 3;
            if(calendar.getScheme().length() >= 2) {
                // 两个字
                canvas.drawText(calendar.getScheme(), x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2, baselineY, mPopTextPaint);
            }else {
                // 一个字
                canvas.drawText(calendar.getScheme(), x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3, baselineY, mPopTextPaint);
            }

    }

    @Override
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // An unselected today gets the outline ring, and its dot and scheme text are drawn again
        // here on top of the ring.
        if (!isSelected && calendar.isCurrentDay() ) {
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);

            if (calendar.getScheme() != null && hasScheme) {
                canvas.drawCircle(x + mItemWidth / 5 * 4, y + mPopRadius, mPopRadius, mPopPaint);

                //文字在圆点内居中
                float baseline = y + mPopRadius / 2 * 3;
                if(calendar.getScheme().length() >= 2) {
                    // 两个字
                    canvas.drawText(calendar.getScheme(), (x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize()/2), baseline, mPopTextPaint);
                }else {
                    // 一个字
                    canvas.drawText(calendar.getScheme(), (x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize()/3), baseline, mPopTextPaint);
                }
            }
        }

        // Day number paint: the selected-text paint if selected; otherwise today's paint;
        // otherwise the scheme or current-month paint for this month; otherwise the other-month
        // paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        }
        else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

}

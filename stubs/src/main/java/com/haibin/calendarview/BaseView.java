// Stand-in for the calendar view library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/** Shared by MonthView and WeekView: rows of 7 day cells drawn through the subclass hooks. */
abstract class BaseView extends View {
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    /**
     * This stub fixes these colours, while the library takes the paint colours from CalendarView
     * attributes such as current_month_text_color.
     */
    protected Paint mCurMonthTextPaint = paint(0xFF333333), mOtherMonthTextPaint = paint(0xFFBBBBBB),
            mSchemeTextPaint = paint(0xFF333333), mSchemePaint = paint(0xFFEFEFEF),
            mSelectedPaint = paint(0xFF2196F3), mSelectTextPaint = paint(Color.WHITE),
            mCurDayTextPaint = paint(0xFFFF5722);
    CalendarView mParent;
    List<Calendar> mItems = new ArrayList<>();
    private final int mRows;
    private float mDownX, mDownY;

    BaseView(Context context, int rows) {
        super(context);
        mRows = rows;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(size);
        }
    }

    private static Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    protected abstract void onPreviewHook();

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected boolean isInRange(Calendar calendar) {
        return mParent.inRange(calendar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * mRows);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            Calendar mark = mParent.mSchemes.get(c.toString());
            c.setScheme(mark == null ? null : mark.getScheme());
            boolean hasScheme = c.getScheme() != null && c.getScheme().length() > 0;
            drawCell(canvas, c, i % 7 * mItemWidth, i / 7 * mItemHeight, hasScheme, c.equals(mParent.mSelected));
        }
    }

    /** A tap picks the cell under it; a vertical swipe switches between month and week view. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - mDownX, dy = e.getY() - mDownY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // In this stub a vertical swipe on the day cells switches between month and week view.
            // In the library that gesture is handled by CalendarLayout, which wraps CalendarView.
            if (Math.abs(dy) > slop && Math.abs(dy) > Math.abs(dx)) {
                if (dy < 0) mParent.showWeekView(); else mParent.showMonthView();
            } else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop && mItemWidth > 0) {
                int col = Math.min(6, Math.max(0, (int) (e.getX() / mItemWidth)));
                int i = Math.max(0, (int) (e.getY() / mItemHeight)) * 7 + col;
                if (i < mItems.size()) mParent.onCellClick(mItems.get(i));
            }
        }
        return true;
    }
}

/*
 * Week-row counterpart of the month view, with the same selection circle, today ring and red
 * scheme dot, but with no y argument. Every shape is placed from the top of the row, so the dot
 * sits at y equal to its radius and the day baseline is mTextBaseLine itself. onPreviewHook
 * derives both radii from the cell size before drawing. For a day with a scheme, onDrawText also
 * draws the scheme text a second time below the cell centre.
 */
package com.alnolia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.alnolia.R;

/**
 * 周视图，标记以右上角红色圆点显示
 */

public class SimpleWeekView extends WeekView {
  private Paint mStrokePaint;
  private Paint mPopPaint;
  private Paint mPopTextPaint;

  private int mRadius;
  private int mPopRadius;
  private Context mContext;

  public SimpleWeekView(Context context) {
    super(context);
    mContext = context;
    mStrokePaint = new Paint();
    mStrokePaint.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    mStrokePaint.setAntiAlias(true);
    mStrokePaint.setStrokeWidth(2);
    mStrokePaint.setStyle(Paint.Style.STROKE);

    mPopPaint = new Paint();
    mPopPaint.setColor(ContextCompat.getColor(mContext, R.color.red));
    mPopPaint.setAntiAlias(true);
    mPopPaint.setStyle(Paint.Style.FILL); // 设置填满

    mPopTextPaint = new Paint();
    mPopTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
    mPopTextPaint.setAntiAlias(true);
    mPopTextPaint.setTextSize(dipToPx(context, 10));

  }

  private static int dipToPx(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  @Override
  protected void onPreviewHook() {
    // With min(width, height) of 90, the ring radius is 90 / 5 * 2 = 36 and the dot radius is 90 /
    // 10 * 2 = 18.
    mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    mPopRadius = Math.min(mItemWidth, mItemHeight) / 10 * 2;
    mSchemePaint.setStyle(Paint.Style.STROKE);
    mCurDayTextPaint.setColor(ContextCompat.getColor(mContext, R.color.color_default_text));
  }

  @Override
  protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
    // Centred vertically at half the item height, measured from the row top.
    canvas.drawCircle(mItemWidth / 2 + x, mItemHeight / 2, mRadius, mSelectedPaint);

    if (hasScheme) {
      canvas.drawCircle(x + mItemWidth / 5 * 4, mPopRadius, mPopRadius,
          mPopPaint);
      //文字在圆点内居中
      float baselineY = mPopRadius / 2 * 3;
      // The baseline is 1.5 dot radii from the row top in integer math: radius 18 gives 27. Longer
      // schemes shift left by half the text size, and single characters by a third.
      if (calendar.getScheme().length() >= 2) {
        // 两个字
        canvas.drawText(calendar.getScheme(),
            x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2, baselineY,
            mPopTextPaint);
      } else {
        // 一个字
        canvas.drawText(calendar.getScheme(),
            x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3, baselineY,
            mPopTextPaint);
      }
    }
    return false;
  }

  @Override
  protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    // Same dot geometry as onDrawSelected, without the selection circle.
    canvas.drawCircle(x + mItemWidth / 5 * 4, mPopRadius, mPopRadius, mPopPaint);

    //文字在圆点内居中
    float baselineY = mPopRadius / 2 * 3;
    if (calendar.getScheme().length() >= 2) {
      // 两个字
      canvas.drawText(calendar.getScheme(),
          x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2, baselineY,
          mPopTextPaint);
    } else {
      // 一个字
      canvas.drawText(calendar.getScheme(),
          x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3, baselineY,
          mPopTextPaint);
    }

  }

  @Override
  protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
    final float baselineY = mTextBaseLine;
    int cx = x + mItemWidth / 2;
    int cy = mItemHeight / 2;

    // An unselected today gets the outline ring, and its dot and text are drawn again on top of
    // it.
    if (!isSelected && calendar.isCurrentDay()) {
      canvas.drawCircle(cx, cy, mRadius, mStrokePaint);

      if (calendar.getScheme() != null && hasScheme) {
        canvas.drawCircle(x + mItemWidth / 5 * 4, mPopRadius, mPopRadius,
            mPopPaint);

        //文字在圆点内居中
        float baseline = mPopRadius / 2 * 3;
        if (calendar.getScheme().length() >= 2) {
          // 两个字
          canvas.drawText(calendar.getScheme(),
              (x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2),
              baseline, mPopTextPaint);
        } else {
          // 一个字
          canvas.drawText(calendar.getScheme(),
              (x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3),
              baseline, mPopTextPaint);
        }
      }
    }

    // Selected days always use mSelectTextPaint regardless of scheme, and get no second scheme
    // text.
    if (isSelected) {
      canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);

    } else if (hasScheme) {
      canvas.drawText(String.valueOf(calendar.getDay()), cx,
          baselineY,
          calendar.isCurrentDay() ? mCurDayTextPaint :
              calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
      // Second copy of the scheme text, placed below the cell centre at cy plus 1.5 dot radii.
      // Height 100 and radius 20 give 50 + 30 = 80, with the same left shifts as the dot text.
      float pointY = cy + mPopRadius / 2 * 3;
      if (calendar.getScheme().length() >= 2) {
        // 两个字
        canvas.drawText(calendar.getScheme(),
            x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 2, pointY,
            mPopTextPaint);
      } else {
        // 一个字
        canvas.drawText(calendar.getScheme(),
            x + mItemWidth / 5 * 4 - mPopTextPaint.getTextSize() / 3, pointY,
            mPopTextPaint);
      }
    } else {
      // Days without a scheme pick today's paint first, then the current-month paint, then the
      // other-month paint.
      canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
          calendar.isCurrentDay() ? mCurDayTextPaint :
              calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }
  }
}

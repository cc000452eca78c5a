/*
 * Tests whether a screen coordinate falls inside a view's on-screen rectangle, with all four edges
 * counted as inside.
 */
package com.alnolia.util;

import android.view.View;

public class TouchUtil {

    /**
     * 判断屏幕上的某个点是否在某个view里面
     * @param view 目标view
     * @param x 屏幕上的X坐标
     * @param y 屏幕上的Y坐标
     * @return 点在view范围内返回true
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Fills location with the view's top-left corner in screen pixels, so x and y must be
        // screen coordinates, not view-local ones.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

}

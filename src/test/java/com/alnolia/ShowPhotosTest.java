/*
 * Opens the full-screen photo view for one image URL and checks that a single tap toggles the
 * header. Two quick taps count as a double tap and leave the header alone, and the back button
 * finishes the screen.
 */
package com.alnolia;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnolia.ui.ShowPhotosActivity;

import org.junit.Test;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ShowPhotosTest extends Harness {
    /**
     * A down and an up event 40 ms apart at the same point, so the pair reads as one tap.
     */
    private static void tap(Activity a) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 540, 1200, 0));
    }

    @Test
    public void aTapTogglesTheHeaderADoubleTapDoesNotAndBackCloses() {
        String url = app.getString(R.string.server_url) + "/images/shanghai/0001202003031336/p1.jpg";
        ShowPhotosActivity a = launch(ShowPhotosActivity.class,
                DetailsTest.sent(c -> ShowPhotosActivity.Companion.actionStart(c, url)));
        PhotoView photo = a.findViewById(R.id.ivPhoto);
        // The picture loads asynchronously, so taps wait until the PhotoView has a drawable.
        waitFor("the picture", () -> photo.getDrawable() != null);
        View header = a.findViewById(R.id.rlHeader);

        tap(a);
        idle(300);
        assertEquals(View.GONE, header.getVisibility());
        // Each pause of 600 ms keeps consecutive single taps from being read as a double tap.
        sleep(600);
        tap(a);
        idle(300);
        assertEquals(View.VISIBLE, header.getVisibility());
        sleep(600);
        // The earlier slide animation is cleared, so the null check below only catches an
        // animation started by the double tap.
        header.clearAnimation();
        // Taps 100 ms apart form a double tap: the header stays visible and no animation is set on
        // it.
        tap(a);
        idle(100);
        tap(a);
        idle(400);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertNull("the header slid", header.getAnimation());

        a.findViewById(R.id.btnBack).performClick();
        assertTrue(a.isFinishing());
    }
}

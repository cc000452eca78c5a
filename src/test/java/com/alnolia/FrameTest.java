/*
 * Launches AboutActivity and checks the shared top bar: its centre title, a white status bar with
 * the light-status-bar and layout-fullscreen flags set, and a left button that finishes the
 * activity.
 */
package com.alnolia;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.alnolia.ui.child.ui.user.AboutActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FrameTest extends Harness {
    @Test
    public void topBarShowsTheTitleBackClosesAndTheStatusBarIsLight() {
        AboutActivity about = launch(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.base_centre_text));
        assertEquals(Color.WHITE, about.getWindow().getStatusBarColor());
        int flags = about.getWindow().getDecorView().getSystemUiVisibility();
        // Each flag is checked by masking the decor view's system UI visibility bits.
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        about.findViewById(R.id.base_left_click).performClick();
        assertTrue(about.isFinishing());
    }
}

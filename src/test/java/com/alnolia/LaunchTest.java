/*
 * Starts the app from its launcher intent. The test checks that the splash hands over to
 * MainActivity only after a delay, stores the default city, and sets up three bottom tabs whose
 * icons swap on selection. It also checks that one install event is recorded, even across a second
 * launch. A second test checks that a saved city survives a launch.
 */
package com.alnolia;

import android.content.Intent;
import android.widget.ImageView;

import com.alnolia.ui.MainActivity;
import com.alnolia.ui.SplashActivity;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends Harness {
    @Test
    public void splashOpensHomeWithDefaultCityTabsAndOneInstallEvent() {
        Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = launch(SplashActivity.class, home);
        // Counting launch's own 300 ms of idling, nothing is started by about 1.7 s, and
        // MainActivity is started by about 2.3 s.
        idle(1400);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(600);
        MainActivity main = follow(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("shanghai", SPUtils.getInstance().getString("CITY_EN"));
        assertEquals("上海", SPUtils.getInstance().getString("CITY_CH"));

        TabLayout tabs = main.findViewById(R.id.tlBottom);
        assertEquals(3, tabs.getTabCount());
        assertEquals(R.mipmap.icon_home_true, icon(tabs, 0));
        tabs.getTabAt(1).select();
        assertEquals(R.mipmap.icon_calendar_true, icon(tabs, 1));
        assertEquals(R.mipmap.icon_home_false, icon(tabs, 0));
        waitFor("one install event", () -> events("install") == 1);

        launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("still one install event", () -> events("install") == 1);
    }

    @Test
    public void aSavedCityIsKept() {
        SPUtils.getInstance().put("CITY_EN", "beijing");
        SPUtils.getInstance().put("CITY_CH", "北京");
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("beijing", SPUtils.getInstance().getString("CITY_EN"));
        assertEquals("北京", SPUtils.getInstance().getString("CITY_CH"));
    }

    private static int icon(TabLayout tabs, int i) {
        ImageView iv = tabs.getTabAt(i).getCustomView().findViewById(R.id.ivIcon);
        // getCreatedFromResId returns the resource id that the drawable was loaded from, so it can
        // be compared with mipmap ids.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** Events of that type, buffered or already posted in this test. */
    private int events(String type) {
        StringBuilder all = new StringBuilder(SPUtils.getInstance().getString("tracking"));
        List<String> posted = server.posted("trackings");
        for (String body : posted.subList(postedBefore, posted.size())) all.append(body);
        // The text is split on "eventType", one or more non-word characters, then the type; one
        // match such as "eventType":"install" gives 2 pieces, so a count of 1.
        return all.toString().split("eventType\\W+" + type).length - 1;
    }

    private final int postedBefore = server == null ? 0 : server.posted("trackings").size();
}

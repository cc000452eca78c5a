/*
 * Opens the main screen's third tab. From there it follows the suggestion and about entries, and
 * checks that the about screen shows version V1.3.
 */
package com.alnolia;

import android.content.Intent;

import com.alnolia.ui.MainActivity;
import com.alnolia.ui.child.ui.user.AboutActivity;
import com.alnolia.ui.child.ui.user.SuggestionActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UserTest extends Harness {
    @Test
    public void meOpensSuggestionAndAboutWithTheVersion() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tlBottom)).getTabAt(2).select();
        // The idle time lets the tab's content attach before its views are clicked.
        idle(100);
        main.findViewById(R.id.tvSuggestion).performClick();
        follow(SuggestionActivity.class);
        main.findViewById(R.id.tvAbout).performClick();
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("版本号：V1.3", text(about.getWindow().getDecorView(), R.id.tvVersion));
    }
}

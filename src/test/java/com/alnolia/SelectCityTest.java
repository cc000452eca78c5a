/*
 * With Beijing stored as the current city, one test opens the city picker and checks the
 * current-city header and the counted city rows. It then checks that a tap on a row from before a
 * reload is ignored, and that only a city with exhibitions is returned as the result.
 */
package com.alnolia;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alnolia.ui.SelectCityActivity;
import com.alnolia.ui.child.ui.main.model.CityModelData;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityTest extends Harness {
    @Test
    public void citiesWithCountsCurrentOnTopAndOnlyCitiesWithExhibitionsPicked() {
        // Both names are stored: the English one selects the city, and the header is expected to
        // show the Chinese one.
        SPUtils.getInstance().put("CITY_EN", "beijing");
        SPUtils.getInstance().put("CITY_CH", "北京");
        SelectCityActivity a = launch(SelectCityActivity.class, new Intent(app, SelectCityActivity.class));
        View list = a.findViewById(R.id.rvCity);
        // The list loads asynchronously, so the test waits for all nine city rows.
        waitFor("cities", () -> rows(list) == 9);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlCurrent).getVisibility());
        assertEquals("北京", text(a.getWindow().getDecorView(), R.id.tvCity));
        assertEquals("4个展览", text(a.getWindow().getDecorView(), R.id.tvCount));
        assertEquals(R.mipmap.img_beijing2x, shadowOf(a.findViewById(R.id.ivCity).getBackground()).getCreatedFromResId());

        assertEquals("上海", text(row(list, 0), R.id.tv_item_rv_city_select_name));
        assertEquals("8个展览", text(row(list, 0), R.id.tv_item_rv_city_select_count));
        // A city with exhibitions shows its flag at full alpha, 255.
        assertEquals(255, ((ImageView) row(list, 0).findViewById(R.id.iv_item_rv_city_select_flag)).getImageAlpha());

        // A row is kept from the first load, and pullFeeds, which is private, is called by
        // reflection to reload the list. A tap on that stale row must not close the screen.
        View stale = row(list, 2);
        ReflectionHelpers.callInstanceMethod(a, "pullFeeds");
        stale.performClick();
        assertFalse(a.isFinishing());
        waitFor("cities again", () -> rows(list) == 9);

        // After the reload, row 6 is Nanjing. It has no running exhibition, so it shows "待开展"
        // instead of a count and its flag is dimmed to alpha 128.
        View nanjing = row(list, 6);
        assertEquals("南京", text(nanjing, R.id.tv_item_rv_city_select_name));
        assertEquals("待开展", text(nanjing, R.id.tv_item_rv_city_select_count));
        assertEquals(128, ((ImageView) nanjing.findViewById(R.id.iv_item_rv_city_select_flag)).getImageAlpha());

        ShadowActivity shadow = shadowOf(a);
        // A tap on a city without exhibitions neither finishes the screen nor sets a result.
        nanjing.performClick();
        assertFalse(a.isFinishing());
        assertNull(shadow.getResultIntent());
        // Row 2 is Hangzhou. Tapping it finishes with RESULT_OK and a CityModelData equal to
        // ("hangzhou", 2, "杭州"), so the comparison relies on CityModelData equality.
        row(list, 2).performClick();
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadow.getResultCode());
        assertEquals(new CityModelData("hangzhou", 2, "杭州"),
                shadow.getResultIntent().getSerializableExtra(SelectCityActivity.Companion.getKEY_CITY()));
    }
}

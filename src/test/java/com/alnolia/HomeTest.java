/*
 * Exercises the home tab of MainActivity: city label, banner and on-now cards, and their clicks
 * into details or search; a city returned from SelectCityActivity, saved in SPUtils and reloaded
 * into each page; and a refresh event sent to a page after the activity is destroyed. Fragments
 * are found by the "android:switcher:" + pager id + ":" + position tags that a
 * FragmentPagerAdapter gives them, so the helpers depend on those pager ids and positions.
 */
package com.alnolia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.MainActivity;
import com.alnolia.ui.SearchActivity;
import com.alnolia.ui.SelectCityActivity;
import com.alnolia.ui.child.ui.MainFragment;
import com.alnolia.ui.child.ui.main.fragment.FeedsPageFragment;
import com.alnolia.ui.child.ui.main.model.CityModelData;
import com.alnolia.util.EventUtil;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Harness {
    /**
     * Titles used both to check card text and to pick which banner page to click.
     */
    private static final String LIGHT = "光影之间：印象派风景画展", SEA = "海上丝路：古代航海文物特展";

    @Test
    public void homeShowsCityBannerAndOnNowCardsWhichOpenDetails() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        View home = home(main).getView();
        assertEquals("上海", text(home, R.id.tvCity));
        ViewPager banner = banner(main);
        // The banner counts as loaded once it has an adapter and exactly two child pages.
        waitFor("banner", () -> banner.getAdapter() != null && banner.getChildCount() == 2);
        View cards = page(main, 0).findViewById(R.id.rvFeed);
        waitFor("cards", () -> rows(cards) == 4);
        assertEquals(LIGHT, text(row(cards, 0), R.id.tv_item_fm_e_s_title));
        assertEquals("浦江美术馆 | 2025.01.01~2028.12.31", text(row(cards, 0), R.id.tv_item_fm_e_s_address));

        row(cards, 1).performClick();
        // opened consumes the recorded start, so the banner check below sees only the start that
        // its own click makes.
        Intent details = opened(DetailsActivity.class);
        assertEquals("0001202004151020", details.getStringExtra(DetailsActivity.KEY_MAIN_ID));
        assertEquals(SEA, details.getStringExtra(DetailsActivity.KEY_TITLE));
        assertEquals("shanghai", details.getStringExtra(DetailsActivity.KEY_CITY));
        // Only the banner page titled SEA is clicked; if neither page matches, no activity starts
        // and the opened check fails on null.
        for (int i = 0; i < 2; i++) {
            View p = banner.getChildAt(i);
            if (text(p, R.id.tv_item_fm_e_s_title).equals(SEA)) p.findViewById(R.id.iv_item_rv_pic).performClick();
        }
        assertEquals("0001202004151020", opened(DetailsActivity.class).getStringExtra(DetailsActivity.KEY_MAIN_ID));

        home.findViewById(R.id.tvSearch).performClick();
        opened(SearchActivity.class);
    }

    @Test
    public void aChosenCityIsSavedAndEveryPageReloadsForIt() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        View onNow = page(main, 0), coming = page(main, 1);
        waitFor("cards", () -> rows(onNow.findViewById(R.id.rvFeed)) == 4 && banner(main).getChildCount() == 2);

        home(main).getView().findViewById(R.id.tvCity).performClick();
        Intent select = opened(SelectCityActivity.class);
        Intent result = new Intent().putExtra(SelectCityActivity.Companion.getKEY_CITY(), new CityModelData("shenzhen", 1, "深圳"));
        // Delivering RESULT_OK with a CityModelData under the activity's own key acts as if the
        // user picked that city on the select screen.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, result);

        assertEquals("shenzhen", SPUtils.getInstance().getString("CITY_EN"));
        assertEquals("深圳", SPUtils.getInstance().getString("CITY_CH"));
        assertEquals("深圳", text(home(main).getView(), R.id.tvCity));
        // For the new city the on-now page must switch to its no-result message with 0 rows, the
        // coming page must hold 1 row, and the banner must end empty.
        waitFor("no result", () -> onNow.findViewById(R.id.noResultMsg).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(onNow.findViewById(R.id.rvFeed)));
        waitFor("coming", () -> rows(coming.findViewById(R.id.rvFeed)) == 1);
        assertEquals("设计之都：当代工业设计展", text(row(coming.findViewById(R.id.rvFeed), 0), R.id.tv_item_fm_e_s_title));
        waitFor("empty banner", () -> banner(main).getAdapter().getCount() == 0);
    }

    @Test
    public void cardsAnsweredAfterLeavingAreHarmless() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The first child fragment of the home page is cast to FeedsPageFragment, so the cast
        // fails if another fragment comes first.
        FeedsPageFragment page = (FeedsPageFragment) home(main.get()).getChildFragmentManager().getFragments().get(0);
        main.pause().stop().destroy();
        // The event is handed straight to the destroyed page, which starts a request; draining the
        // dispatcher and idling 100 ms lets its answer run inside this test.
        page.onMessageEvent(new EventUtil.RefreshFeeds(0, MainFragment.CATEGORY_ALL));
        waitFor("the answer", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(100);
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPage + ":0");
    }

    /**
     * status is the page's position in vpFeeds; the tests use 0 for on-now and 1 for coming.
     */
    private static View page(MainActivity main, int status) {
        return home(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpFeeds + ":" + status).getView();
    }

    private static ViewPager banner(MainActivity main) {
        // The banner view's first child is taken to be its ViewPager.
        return (ViewPager) ((ViewGroup) home(main).getView().findViewById(R.id.xbBanner)).getChildAt(0);
    }
}

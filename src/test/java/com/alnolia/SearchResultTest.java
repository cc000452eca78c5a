/*
 * Opens SearchResultActivity for a keyword with shanghai saved as the city. The test checks the
 * three results, a row bound by a separate adapter, and a pull-to-refresh that reloads the same
 * three rows with one data-change notice. It also checks that clicking a result passes the details
 * extras.
 */
package com.alnolia;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.SearchResultActivity;
import com.alnolia.ui.child.ui.main.adapter.SearchResultAdapter;
import com.alnolia.widget.FeedsView;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchResultTest extends Harness {
    @Test
    public void resultsOfAKeywordAreListedRefreshedAndOpenTheirDetails() {
        SPUtils.getInstance().put("CITY_EN", "shanghai");
        SearchResultActivity a = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra(SearchResultActivity.KEY_TEXT, "博物馆"));
        RecyclerView list = ((FeedsView) a.findViewById(R.id.fvResult)).getFeedView();
        waitFor("results", () -> rows(list) == 3);
        assertEquals("城市记忆：上海历史陈列", text(row(list, 0), R.id.tvResult));
        assertEquals("自然奥秘：生命演化常设展", text(row(list, 1), R.id.tvResult));
        // A new adapter over a single string must bind that string into tvResult, with no server
        // answer involved.
        assertEquals("故宫", text(bind(new SearchResultAdapter(a, R.layout.item_search_result_list,
                Collections.singletonList("故宫")), list, 0), R.id.tvResult));

        // An array holds the count so that the anonymous observer can increment it; only onChanged
        // is counted.
        int[] loads = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        ((SmartRefreshLayout) a.findViewById(R.id.srlRefresh)).autoRefresh();
        waitFor("refresh", () -> loads[0] == 1);
        assertEquals(3, rows(list));

        row(list, 2).performClick();
        Intent details = opened(DetailsActivity.class);
        // The main id extra joins title, museum and id with underscores.
        assertEquals("海上丝路：古代航海文物特展_陆家嘴海事博物馆_0001202004151020", details.getStringExtra(DetailsActivity.KEY_MAIN_ID));
        assertEquals("海上丝路：古代航海文物特展", details.getStringExtra(DetailsActivity.KEY_TITLE));
        assertEquals("陆家嘴海事博物馆", details.getStringExtra(DetailsActivity.KEY_MUSEUM));
        assertEquals("shanghai", details.getStringExtra(DetailsActivity.KEY_CITY));
    }
}

/*
 * Drives the search screen against the stored search history: setup saves fifteen history rows, w1
 * to w15 with ids 1 to 15, then launches SearchActivity and keeps its history tag layout. Each
 * test acts on the screen and checks both the visible tags and the rows read back from LitePal
 * through words(), so the database and the view must agree after every change. The tests cover the
 * popular-search list, typing a keyword, and tapping or long-pressing a history tag.
 */
package com.alnolia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnolia.base.database.model.SearchHistoryModel;
import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.SearchActivity;
import com.alnolia.ui.SearchResultActivity;
import com.alnolia.ui.child.ui.main.adapter.HistoryTagAdapter;
import com.alnolia.ui.child.ui.main.adapter.HotAdapter;
import com.alnolia.widget.DeleteHistoryDialog;
import com.alnolia.widget.FeedsView;
import com.blankj.utilcode.util.SPUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends Harness {
    private SearchActivity search;
    private ViewGroup tags;

    @Before
    public void openWithHistory() {
        // The city is stored before the activity is launched, so it is already in place when the
        // screen starts.
        SPUtils.getInstance().put("CITY_EN", "shanghai");
        // The rows are saved in id order, so w15 is the newest; the tests expect tags newest
        // first: w15, w14, w13 and so on.
        for (long id = 1; id <= 15; id++) {
            SearchHistoryModel m = new SearchHistoryModel();
            m.setWords("w" + id);
            m.setId(id);
            m.save();
        }
        search = launch(SearchActivity.class, new Intent(app, SearchActivity.class));
        // The tag layout is looked up after launch and shared by every test through the field.
        tags = search.findViewById(R.id.tflHistory);
    }

    @Test
    public void popularSearchesRankedWithThreeBadgesAndATapOpensTheDetails() {
        View list = ((FeedsView) search.findViewById(R.id.fvHot)).getFeedView();
        // The list fills asynchronously, so the test waits for exactly eight ranked rows before
        // reading them.
        waitFor("popular", () -> rows(list) == 8);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvHot).getVisibility());
        // The first three ranks carry a badge: row 0 uses img_hot_1, and row 2 is still badged.
        // Row 3, rank 4, hides the badge and shows its number "4" instead.
        ImageView badge = row(list, 0).findViewById(R.id.ivHot);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.mipmap.img_hot_1, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.ivHot).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.ivHot).getVisibility());
        assertEquals("4", text(row(list, 3), R.id.tvIndex));
        RecyclerView.Adapter<?> hot = ((RecyclerView) list).getAdapter();
        assertEquals(View.VISIBLE, bind(hot, (ViewGroup) list, 3, 0).findViewById(R.id.ivHot).getVisibility());
        // A fresh one-item adapter checks that the title is bound straight from the list it is
        // given.
        View plain = bind(new HotAdapter(search, R.layout.item_hot_list, Collections.singletonList("故宫")), (ViewGroup) list, 0);
        assertEquals("故宫", text(plain, R.id.tvTitle));

        // The title is read before the click, so it can be compared with the extras of the opened
        // DetailsActivity.
        String title = text(row(list, 1), R.id.tvTitle);
        row(list, 1).performClick();
        Intent details = opened(DetailsActivity.class);
        assertEquals(title, details.getStringExtra(DetailsActivity.KEY_TITLE));
        String entry = details.getStringExtra(DetailsActivity.KEY_MAIN_ID);
        // The main id is expected to be "title_museum_" followed by a suffix. Only the part up to
        // and including the last underscore is compared, so "X_Y_0001" is checked as "X_Y_".
        assertEquals(title + "_" + details.getStringExtra(DetailsActivity.KEY_MUSEUM) + "_", entry.substring(0, entry.lastIndexOf('_') + 1));
    }

    @Test
    public void aKeywordIsSavedNewestFirstAndSearchedButAnEmptyOneOnlyWarns() {
        // All fifteen saved words are shown as tags at the start.
        assertEquals(15, tags.getChildCount());
        EditText input = search.findViewById(R.id.etSearch);
        input.setText("博物馆");
        // The keyboard's search action submits the text just as the search button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("博物馆", opened(SearchResultActivity.class).getStringExtra(SearchResultActivity.KEY_TEXT));
        // The database now holds 16 words, but the layout still shows 15. The new word comes
        // first, then w15, and w2 is last, so w1, the oldest, drops out of view.
        assertEquals(16, words().size());
        assertEquals(15, tags.getChildCount());
        assertEquals("博物馆", tag(0));
        assertEquals("w15", tag(1));
        assertEquals("w2", tag(14));

        // Text of only spaces counts as empty: a toast appears, no activity starts, and no row is
        // saved.
        input.setText("  ");
        search.findViewById(R.id.ivSearch).performClick();
        // The idle time lets the toast be posted before it is read.
        idle(100);
        assertEquals("请输入您要搜索的关键字", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(16, words().size());
    }

    @Test
    public void aTagSearchesItAndALongPressDeletesItOnlyAfterTheConfirm() {
        // Child 2 is w13 because tags run newest first: w15, w14, w13.
        tags.getChildAt(2).performClick();
        assertEquals("w13", opened(SearchResultActivity.class).getStringExtra(SearchResultActivity.KEY_TEXT));

        // A long press shows the delete dialog, and cancelling it closes the dialog without
        // removing any of the 15 rows.
        tags.getChildAt(0).performLongClick();
        DeleteHistoryDialog dialog = (DeleteHistoryDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(15, words().size());

        // The same dialog instance shows again on the next long press, so the earlier reference is
        // still valid.
        tags.getChildAt(1).performLongClick();
        assertTrue(dialog.isShowing());
        // Confirming removes w14 from the database and from the layout, leaving 14 tags with w15
        // and w13 next to each other.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(words().contains("w14"));
        assertEquals(14, tags.getChildCount());
        assertEquals("w15", tag(0));
        assertEquals("w13", tag(1));

        // This dialog is built with 1 and shown with 2. Confirming removes w2 while w1 stays, so
        // the removed row follows the argument given to showDialog.
        new DeleteHistoryDialog(search, 1).showDialog(2);
        ((DeleteHistoryDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tvConfirm).performClick();
        assertTrue(words().contains("w1"));
        assertFalse(words().contains("w2"));

        SearchHistoryModel only = new SearchHistoryModel();
        only.setWords("w99");
        only.setId(99);
        ((HistoryTagAdapter) ((TagFlowLayout) tags).getAdapter()).update(Collections.singletonList(only));
        assertEquals(1, tags.getChildCount());
        assertEquals("w99", tag(0));
    }

    /**
     * Reads the text of the i-th tag; every child of the layout is expected to be a TextView.
     */
    private String tag(int i) {
        return ((TextView) tags.getChildAt(i)).getText().toString();
    }

    /**
     * Reads every history row straight from LitePal, independent of what the screen shows.
     */
    private static List<String> words() {
        List<String> words = new ArrayList<>();
        for (SearchHistoryModel m : LitePal.findAll(SearchHistoryModel.class)) words.add(m.getWords());
        return words;
    }
}

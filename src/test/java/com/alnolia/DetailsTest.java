/*
 * Opens DetailsActivity against the server and checks the shown fields, the rows of the content
 * list, and the picture, map and ticket links. It also checks the header fading as the page
 * scrolls. The last test covers permanent, bare and unknown exhibitions. sent turns a start helper
 * into a plain intent, so launches go through Harness without a real starting activity.
 */
package com.alnolia;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.ShowPhotosActivity;
import com.alnolia.widget.FeedsView;
import com.blankj.utilcode.util.SPUtils;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends Harness {
    private static final String ID = "0001202003031336";

    private View open(String id, String museum) {
        SPUtils.getInstance().put("CITY_EN", "shanghai");
        View v = launch(DetailsActivity.class, sent(c -> DetailsActivity.Companion.actionStart(c, "shanghai", "展览", museum, id)))
                .getWindow().getDecorView();
        // Either outcome ends the wait: loaded details fill tvDate, and a failed load shows a
        // toast.
        waitFor("details of " + id, () -> !text(v, R.id.tvDate).isEmpty() || toast() != null);
        return v;
    }

    /** The intent a start helper of the app builds, as an activity would send it. */
    static Intent sent(Consumer<Context> start) {
        // An array lets the anonymous class write the captured intent.
        Intent[] intent = new Intent[1];
        // The wrapper's startActivity only records the intent, so the helper's extras can be
        // handed to Robolectric.buildActivity.
        start.accept(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent i) { intent[0] = i; }
        });
        return intent[0];
    }

    @Test
    public void detailsShowTheExhibitionContentsAndLinks() {
        View v = open(ID, "浦江美术馆");
        assertEquals("浦江美术馆", text(v, R.id.tvMuseum));
        assertEquals("2025.01.01~2028.12.31", text(v, R.id.tvDate));
        assertEquals("浦江美术馆位于人民广场，馆藏近现代绘画三千余件。", text(v, R.id.tvDesc));
        assertEquals("周二至周日 10:00-18:00（周一闭馆）", text(v, R.id.tvTime));
        assertEquals("上海市黄浦区人民大道188号", text(v, R.id.tvLocation));
        assertEquals("成人票120元，学生票60元 购票", text(v, R.id.tvPrice));

        View list = ((FeedsView) v.findViewById(R.id.fvDetails)).getFeedView();
        // Four rows in all. Each row shows either its text or its picture and hides the other: row
        // 1 is a picture, row 2 is text.
        assertEquals(4, rows(list));
        View html = row(list, 2);
        assertEquals("展览分为“晨光”“水岸”“田野”三个单元。", text(html, R.id.tvContent).trim());
        assertEquals(View.GONE, html.findViewById(R.id.iv_item_rv_pic).getVisibility());
        View pic = row(list, 1);
        assertEquals(View.GONE, pic.findViewById(R.id.tvContent).getVisibility());
        pic.findViewById(R.id.iv_item_rv_pic).performClick();
        // The photo url opened is server_url followed by /images and the picture's path.
        assertEquals(app.getString(R.string.server_url) + "/images/shanghai/" + ID + "/p1.jpg",
                opened(ShowPhotosActivity.class).getStringExtra(ShowPhotosActivity.KEY_ACTION_URL));

        v.findViewById(R.id.tvLocation).performClick();
        // With no map app installed, tapping the location shows a toast and starts nothing.
        assertEquals("请安装高德地图", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        v.findViewById(R.id.tvPrice).performClick();
        // The price link opens the ticket page as a VIEW intent.
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("http://example.com/tickets/" + ID, buy.getDataString());

        NestedScrollView scroll = v.findViewById(R.id.svScroll);
        // The content must be able to scroll at least the fade distance, which is the title image
        // height minus the header height.
        waitFor("the pictures", () -> scroll.getChildAt(0).getHeight() - scroll.getHeight()
                >= v.findViewById(R.id.ivTitle).getHeight() - v.findViewById(R.id.llHeader).getHeight());
        // Scrolling far past that makes the header opaque with the dark back icon; back at the top
        // it is clear with the white icon.
        scroll.scrollTo(0, 5000);
        assertHeader(v, 255, R.mipmap.icon_back_dark);
        scroll.scrollTo(0, 0);
        assertHeader(v, 0, R.mipmap.icon_back_white);
    }

    private static void assertHeader(View v, int alpha, int backIcon) {
        assertEquals(alpha, ((ColorDrawable) v.findViewById(R.id.llHeader).getBackground()).getAlpha());
        ImageView back = v.findViewById(R.id.ivBack);
        assertEquals(backIcon, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void permanentBareAndUnknownExhibitions() {
        // A permanent exhibition shows 常设展 in place of dates.
        assertEquals("常设展", text(open("0001201905181000", "申城历史博物馆"), R.id.tvDate));
        View v = open("0001202004151020", "陆家嘴海事博物馆");
        assertEquals("暂无介绍", text(v, R.id.tvDesc));
        // A bare exhibition shows placeholder text, and a free price opens nothing when tapped.
        assertEquals("免费", text(v, R.id.tvPrice));
        v.findViewById(R.id.tvPrice).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // An unknown id leaves the date empty and reports the miss in a toast.
        assertEquals("", text(open("0001209912311200", "无"), R.id.tvDate));
        assertEquals("未找到该展览：0001209912311200", toast());
    }
}

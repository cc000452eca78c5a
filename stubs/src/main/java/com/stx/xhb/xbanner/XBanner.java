// Stand-in for XBanner (com.stx.xhb.xbanner), which no registry serves: only what this app calls.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A ViewPager with one page per model, each inflated from one layout and bound by an XBannerAdapter. */
public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager mViewPager;
    private List<?> mModels = Collections.emptyList();
    private List<View> mPages = Collections.emptyList();
    private XBannerAdapter mAdapter;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub makes one static page per model, with no automatic page turning, looping or
     * indicator points. XBanner turns pages automatically and shows indicator points by default.
     */
    public void setBannerData(int layoutResId, List<?> models) {
        final List<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < models.size(); i++) pages.add(inflater.inflate(layoutResId, mViewPager, false));
        mModels = models;
        mPages = pages;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        bindPages();
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        bindPages();
    }

    private void bindPages() {
        if (mAdapter == null) return;
        for (int i = 0; i < mPages.size(); i++) mAdapter.loadBanner(this, mModels.get(i), mPages.get(i), i);
    }
}

/*
 * Wraps a RecyclerView with an error panel and a no-result message in one inflated layout, and
 * lets callers switch between the list and error states. initUI runs from every constructor: it
 * inflates the layout, caches its child views and installs a vertical layout manager before the
 * layout is attached. Scrolling is toggled by replacing the layout manager, and checkError
 * switches visibility between the error panel and the list.
 */
package com.alnolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnolia.R;
import com.alnolia.base.adapter.BaseRecyclerAdapter;

/**
 * 通用加载更多视图
 */

public class FeedsView extends RelativeLayout {

    private Context mContext;
    private LinearLayout llError;
    private TextView tvError;
    private ImageView imgError;
    private RecyclerView rvFeed;
    private SwipeRefreshLayout srlRefresh;
    private TextView mNoResultMsg;

    private boolean mIsLoading = false;

    public FeedsView(Context context) {
        super(context);
        initUI(context);
    }

    public FeedsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public FeedsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        // Inflated with a null parent and added afterwards by addView, so the layout's root
        // becomes a child of this RelativeLayout.
        View view = View.inflate(mContext, R.layout.widget_feeds_view, null);
        llError = view.findViewById(R.id.llError);
        tvError = view.findViewById(R.id.tvError);
        imgError = view.findViewById(R.id.imgError);
        rvFeed = view.findViewById(R.id.rvFeed);
        mNoResultMsg = view.findViewById(R.id.noResultMsg);

        //默认开启滚动
        enableScrolling();

        addView(view);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseRecyclerAdapter adapter) {
        rvFeed.setAdapter(adapter);
    }

    /**
     * 显示没有结果提示
     */
    public void showNoResultMsg() {
        mNoResultMsg.setVisibility(VISIBLE);
    }

    /**
     * 隐藏没有结果提示
     */
    public void hideNoResultMsg() {
        mNoResultMsg.setVisibility(GONE);
    }

    /**
     * 禁用滚动
     */
    public void disableScrolling() {
        // Disables vertical scrolling by installing a new layout manager whose canScrollVertically
        // always returns false. Each call creates a fresh manager and replaces the current one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //重写方法, 该方法决定能否竖直滚动
                return false; //禁止滚动
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeed.setLayoutManager(linearLayoutManager);
    }


    /**
     * 开启滚动
     */
    public void enableScrolling() {
        // Restores scrolling by installing a plain vertical LinearLayoutManager in place of
        // whichever manager was set.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFeed.setLayoutManager(linearLayoutManager);
    }


    public void setError() {
        checkError(0, "加载失败，请刷新重试");
    }

    public void setError(String msg) {
        checkError(0, msg);
    }

    /**
     * 0 显示错误提示，其他值显示列表
     */
    public void checkError(int enumNet, String msg) {
        // Acts only on a change of state. With 0, the message is set only when the error panel was
        // hidden, so a second error call while it is shown keeps the earlier text. Any other value
        // shows the list, but only if the list was hidden.
        switch (enumNet) {
            case 0:
                if (llError.getVisibility() == GONE) {
                    llError.setVisibility(VISIBLE);
                    rvFeed.setVisibility(GONE);
                    tvError.setText(msg);
                }
                break;
            default:
                if (rvFeed.getVisibility() == GONE) {
                    llError.setVisibility(GONE);
                    rvFeed.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public RecyclerView getFeedView() {
        return rvFeed;
    }

    onLoadListener mListener;

    public void setOnLoadMoreListener(onLoadListener listener) {
        mListener = listener;
    }

    public interface onLoadListener {
        void onLoadMore();
    }
}

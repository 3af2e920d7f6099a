package com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is the list's first row (so
 * data rows start at position 1). When the last row comes into view and there is more, the
 * footer says it is loading and the listener's onMore() fetches the next page; onRefreshComplete
 * ends either kind of load.
 */
public class RefreshLoadMoreListView extends PullToRefreshBase<ListView> {

    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    private LinearLayout footerView;
    private TextView footerText;
    private IRefreshLoadMoreListener listener;
    private boolean hasMore = true;
    private boolean loadingMore;

    public RefreshLoadMoreListView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerText.setTextColor(getResources().getColor(R.color.framework_color_999999));
        footerText.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(View.GONE);
        footerView.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getRefreshableView().addFooterView(footerView, null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener l : new ArrayList<>(scrollListeners)) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMoreIfNeeded();
                }
                for (AbsListView.OnScrollListener l : new ArrayList<>(scrollListeners)) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        return listView;
    }

    @Override
    protected void addHeaderContainer(View header) {
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected void onPullRefresh() {
        if (loadingMore) {
            showFooterText("");
        }
        loadingMore = false;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Loads the next page once, when there is more, some data is shown and no load is running.
     */
    private void loadMoreIfNeeded() {
        ListAdapter adapter = getRefreshableView().getAdapter();
        int dataCount = adapter == null ? 0 : adapter.getCount() - getRefreshableView().getHeaderViewsCount() - getRefreshableView().getFooterViewsCount();
        if (!hasMore || loadingMore || isRefreshing() || listener == null || dataCount <= 0) {
            return;
        }
        loadingMore = true;
        showFooterText(getResources().getString(R.string.framework_load_more_loading));
        listener.onMore();
    }

    private void showFooterText(String text) {
        footerText.setText(text);
        footerText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnRefreshLoadMoreListener(IRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Replaces the scroll listeners added before with this one.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListeners.clear();
        addOnScrollListener(listener);
    }

    /**
     * @return the row under the list that shows the load-more state
     */
    public View getFooterView() {
        return footerView;
    }

    public void setFootViewText(String text) {
        showFooterText(text);
    }

    /**
     * Sets whether there is a next page, and hides the footer's text.
     */
    public void setHasMoreNoFooterView(boolean hasMore) {
        this.hasMore = hasMore;
        showFooterText("");
    }

    /**
     * Ends a refresh or a load of more, keeping whether there is more.
     */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        if (loadingMore) {
            loadingMore = false;
            showFooterText("");
        }
    }

    /**
     * Ends a refresh or a load of more; without more, the footer says it is the end.
     */
    public void onRefreshComplete(boolean hasMore) {
        super.onRefreshComplete();
        loadingMore = false;
        this.hasMore = hasMore;
        showFooterText(hasMore ? "" : getResources().getString(R.string.framework_load_more_end));
    }
}

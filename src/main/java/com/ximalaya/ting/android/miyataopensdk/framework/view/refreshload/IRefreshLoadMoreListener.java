/*
 * Called by the list when a pull refreshes and when the next page should load.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload;

/**
 * 下拉刷新 / 上拉加载更多的回调
 */
public interface IRefreshLoadMoreListener {
    void onRefresh();

    void onMore();
}

/*
 * Base for fragments: onCreateView returns whatever the subclass builds in createView, and once
 * the host activity is created the optional status_view is looked up and onViewReady runs.
 * Visibility changes arriving through setUserVisibleHint drive the onVisible and onInvisible
 * hooks; the default onVisible marks the fragment as loaded, which stops further calls in lazy
 * mode. The show* helpers do nothing when there is no status view. onDestroy cancels OkGo requests
 * tagged with the fragment.
 */
package com.bratenor.sgjt.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.bratenor.common.MultipleStatusView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.util.LogUtils;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected Activity activity;

    /**
     * 标志位，标志Fragment 是否需要加载
     */
    protected boolean needLoad = true;

    /**
     * 标志位，标志当前是否对用户可见
     */
    protected boolean userVisible;
    //是否使用懒加载
    protected boolean lazyLoad = true;

    /**
     * Stays null when rootView has no status_view or the lookup failed.
     */
    private MultipleStatusView statusView;


    private void initStatusView() {
        // The catch also covers a null rootView, for example when createView returned null; the
        // failure is logged and the show* helpers become no-ops.
        try {
            statusView = rootView.findViewById(R.id.status_view);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            statusView = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // statusView is set before onViewReady, so subclasses can call show* from that hook.
        initStatusView();
        onViewReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; createView must build the view by itself.
        rootView = createView();
        return rootView;
    }

    /**
     * 初始化布局等
     *
     * @return
     */
    public abstract View createView();

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * View 创建好之后调用
     */
    protected void onViewReady() {
    }

    /**
     * 标记为无需再加载
     */
    protected void markLoaded() {
        // Once needLoad is false and lazyLoad is on, later setUserVisibleHint calls return early,
        // so onVisible and onInvisible stop firing.
        needLoad = false;
    }

    /**
     * 对用户可见时调用
     */
    protected void onVisible() {
        // A subclass that overrides onVisible without calling super keeps needLoad true and keeps
        // getting visibility calls.
        markLoaded();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches set userVisible and call the same hooks; lazy mode differs only in
        // stopping once needLoad is false. Example: with lazy on, the first visible call runs
        // onVisible, which sets needLoad false, so a later hide never reaches onInvisible.
        if (lazyLoad) {
            if (!needLoad) {
                return;
            }
            if (getUserVisibleHint()) {
                userVisible = true;
                onVisible();
            } else {
                userVisible = false;
                onInvisible();
            }
        } else {
            if (getUserVisibleHint()) {
                userVisible = true;
                onVisible();
            } else {
                userVisible = false;
                onInvisible();
            }
        }

    }

    /**
     * 设置是否需要加载
     *
     * @param needLoad
     */
    public void setNeedLoad(boolean needLoad) {
        // Setting true lets the next visibility change through again in lazy mode.
        this.needLoad = needLoad;
    }

    /**
     * 懒加载
     *
     * @param lazyLoad
     */
    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    protected void onInvisible() {
    }

    public final void showContent() {
        if (statusView != null) {
            statusView.showContent();
        }
    }

    public final void showEmpty() {
        if (statusView != null) {
            statusView.showEmpty();
        }
    }

    public final void showError() {
        if (statusView != null) {
            statusView.showError();
        }
    }

    public final void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    public final void showNetworkError() {
        if (statusView != null) {
            statusView.showNoNetwork();
        }
    }

}

/*
 * Switches the layout between its own XML children (content) and four generated status screens: a
 * loading spinner and empty, error and no-network messages. Each public show method builds a new
 * view and passes it to show. show removes any earlier cover and, for every state except content,
 * places a new white, clickable, full-size cover on top. The current state is stored in
 * viewStatus, which getViewStatus returns.
 */
package com.bratenor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratenor.sgjt.R;

/**
 * 多状态布局：内容（布局里的子View）、加载中、空数据、出错、无网络，一次只显示一种。
 */
public class MultipleStatusView extends FrameLayout {

    /**
     * Status codes returned by getViewStatus; content is the starting state.
     */
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private int viewStatus = STATUS_CONTENT;
    /**
     * The cover added by the last non-content show call, or null while content is shown; only this
     * view is ever removed, so the layout's own children stay attached.
     */
    private View statusView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(STATUS_CONTENT, null);
    }

    public void showLoading() {
        show(STATUS_LOADING, new ProgressBar(getContext()));
    }

    public void showEmpty() {
        show(STATUS_EMPTY, message(R.string.status_empty));
    }

    public void showError() {
        show(STATUS_ERROR, message(R.string.status_error));
    }

    public void showNoNetwork() {
        show(STATUS_NO_NETWORK, message(R.string.status_no_network));
    }

    public int getViewStatus() {
        return viewStatus;
    }

    private TextView message(int resId) {
        TextView textView = new TextView(getContext());
        textView.setText(resId);
        return textView;
    }

    /** 非内容状态用一层不透明的覆盖层盖住内容 */
    private void show(int status, View view) {
        viewStatus = status;
        // The old cover is dropped first, so switching between two non-content states never leaves
        // two covers stacked.
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
        if (view != null) {
            FrameLayout cover = new FrameLayout(getContext());
            cover.setBackgroundResource(R.color.colorWhite);
            // Clickable, so taps land on the cover instead of reaching the content underneath.
            cover.setClickable(true);
            cover.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            statusView = cover;
            // Added last, so it draws above every child inflated from the layout.
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}

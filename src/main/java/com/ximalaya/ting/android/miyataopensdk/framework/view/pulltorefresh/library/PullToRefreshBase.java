/*
 * Turns a downward drag on a scrolling view into an opening header and a refresh. The constructor
 * calls createRefreshableView and addHeaderContainer before a subclass's own field initializers
 * have run. onInterceptTouchEvent takes a vertical pull away from T when isReadyForPullStart is
 * true. onTouchEvent then feeds the finger distance to pullBy, which sizes the header and switches
 * between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the finger in RELEASE_TO_REFRESH calls
 * setRefreshing, which runs onPullRefresh; any other lift resets the header. While REFRESHING,
 * every touch is passed on to T until onRefreshComplete.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.internal.LoadingLayout;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.internal.XmLoadingLayout;

/**
 * 下拉刷新：wraps a scrolling view T. When T is at its top, pulling down opens the header; let go
 * once the header is fully out and the view refreshes until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED makes both touch handlers return false at once.
     */
    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * RESET goes to a pull state on the first pullBy, and to REFRESHING on a release past the
     * content height; resetHeader always returns to RESET.
     */
    private enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    /** The finger moves twice as far as the header opens. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final FrameLayout headerContainer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    private float initialY;
    private float initialX;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header always uses the pull-from-start, vertical form, whatever mode is set later.
        headerLayout = new XmLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        // The header sits in a container whose height is the part pulled out so far.
        headerContainer = new FrameLayout(context);
        headerContainer.addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        addHeaderContainer(headerContainer);
        // The header starts closed and hidden.
        setHeaderHeight(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return whether T shows its very top, so a pull down opens the header
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Called once a pull has turned into a refresh.
     */
    protected abstract void onPullRefresh();

    /**
     * Places the header above T; a list puts it in as its first row instead.
     */
    protected void addHeaderContainer(View header) {
        // Index 0 puts the header above T in this vertical layout.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // null is stored as DISABLED.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    private void setHeaderHeight(int height) {
        // A list measures a row of height 0 at its full height, so a closed header is gone.
        headerLayout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp != null) {
            // Negative heights become 0. If the container has no layout params yet, only the
            // visibility changes.
            lp.height = Math.max(0, height);
            headerContainer.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            // While refreshing, no pull can start; touches go to T.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // A pull starts only after moving down more than the touch slop, more down than
                // sideways, with T at its top. With a slop of 16, dy 20 and dx 5 start a pull.
                if (dy > touchSlop && dy > Math.abs(event.getX() - initialX) && isReadyForPullStart()) {
                    beingDragged = true;
                    // Moving the start point down by the slop makes the header open from 0 instead
                    // of jumping by the slop.
                    initialY += touchSlop;
                }
                break;
            default:
                // Up, cancel and other actions end any pull in progress.
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                // The down is claimed only when T is at its top, so the moves that follow come
                // here.
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged || (event.getY() - initialY > touchSlop && isReadyForPullStart())) {
                    beingDragged = true;
                    pullBy(event.getY() - initialY);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // A cancel never refreshes, even when the header is past the release point.
                if (state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                } else {
                    resetHeader();
                }
                return true;
            default:
                return beingDragged;
        }
    }

    private void pullBy(float fingerDistance) {
        // A 300 px finger move opens 150 px. With a 120 px content height that is at least 120, so
        // the state becomes RELEASE_TO_REFRESH and onPull gets 1.25.
        int pulled = Math.round(Math.max(0, fingerDistance) / FRICTION);
        // Never below 1, so the division cannot be by zero.
        int contentSize = Math.max(1, headerLayout.getContentSize());
        setHeaderHeight(pulled);
        headerLayout.onPull(pulled / (float) contentSize);
        State newState = pulled >= contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        // The header's label is changed only when the state changes, not on every move.
        if (newState != state) {
            state = newState;
            if (state == State.RELEASE_TO_REFRESH) {
                headerLayout.releaseToRefresh();
            } else {
                headerLayout.pullToRefresh();
            }
        }
    }

    private void setRefreshing() {
        state = State.REFRESHING;
        // Holds the header open at exactly its content height while the refresh runs.
        setHeaderHeight(headerLayout.getContentSize());
        headerLayout.refreshing();
        onPullRefresh();
    }

    private void resetHeader() {
        state = State.RESET;
        setHeaderHeight(0);
        headerLayout.reset();
    }

    /**
     * Closes the header after a refresh.
     */
    public void onRefreshComplete() {
        // Does nothing when already reset, so extra calls are harmless.
        if (state != State.RESET) {
            resetHeader();
        }
    }
}

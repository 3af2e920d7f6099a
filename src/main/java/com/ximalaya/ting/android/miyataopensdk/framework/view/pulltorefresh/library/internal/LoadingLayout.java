/*
 * Header view that shows the stage of a pull. The constructor inflates the vertical or horizontal
 * layout, finds the image, progress and text views by id, applies the default drawable, and then
 * calls reset. Each public state method (pullToRefresh, releaseToRefresh, refreshing, reset) sets
 * the label and then calls its matching Impl method, which the subclass implements. Because these
 * abstract methods run from this constructor, a subclass's own fields are not set yet when they
 * are first called.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的头部：shows the state of a pull (pull, release, refreshing, reset) in its label and
 * hands each state to the subclass, which draws the indicator.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    protected View mInnerLayout;
    protected ImageView mHeaderImage;
    protected View mHeaderProgress;
    protected TextView mHeaderText;
    /** While refreshing, show the loading drawable instead of the progress view. */
    protected boolean mForceUseRefreshImg;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        // Any orientation other than HORIZONTAL uses the vertical layout.
        int layoutId = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? getHorizontalLayoutId() : getVerticalLayoutId();
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // Any of these can be null if the layout lacks the id; the setters check for that.
        mInnerLayout = findViewById(R.id.fl_inner);
        mHeaderImage = findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = findViewById(R.id.pull_to_refresh_text);
        // 0 means the subclass has no default drawable.
        if (getDefaultDrawableResId() != 0) {
            setLoadingDrawable(getContext().getResources().getDrawable(getDefaultDrawableResId()));
        }
        // Starts in the reset state, which shows the pull label.
        reset();
    }

    /**
     * @return the height of the header's content, the distance a pull must cover to refresh
     */
    public final int getContentSize() {
        // Measures the inner layout when it exists, otherwise this whole view.
        View inner = mInnerLayout != null ? mInnerLayout : this;
        if (inner.getHeight() > 0) {
            // After layout, the real height is used.
            return inner.getHeight();
        }
        // Before layout, measures at up to the screen width with no height limit, giving the
        // natural height.
        inner.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return inner.getMeasuredHeight();
    }

    public final void setLoadingDrawable(Drawable drawable) {
        if (mHeaderImage != null) {
            mHeaderImage.setImageDrawable(drawable);
        }
        // The subclass is told about the drawable even when there is no image view.
        onLoadingDrawableSet(drawable);
    }

    public void setTextColor(int color) {
        if (mHeaderText != null) {
            mHeaderText.setTextColor(color);
        }
    }

    private void setLabel(int resId) {
        if (mHeaderText != null) {
            mHeaderText.setText(resId);
        }
    }

    /**
     * @param scaleOfLayout pulled distance over the content size; 1 and above means release refreshes
     */
    public final void onPull(float scaleOfLayout) {
        // Unlike the state methods, this leaves the label unchanged.
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        setLabel(R.string.framework_ptr_pull_label);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        setLabel(R.string.framework_ptr_release_label);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        setLabel(R.string.framework_ptr_refreshing_label);
        refreshingImpl();
    }

    public final void reset() {
        // Reset shows the same label as pulling.
        setLabel(R.string.framework_ptr_pull_label);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract int getVerticalLayoutId();

    protected abstract int getHorizontalLayoutId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void resetImpl();

    public abstract void setAllViewColor(int color);
}

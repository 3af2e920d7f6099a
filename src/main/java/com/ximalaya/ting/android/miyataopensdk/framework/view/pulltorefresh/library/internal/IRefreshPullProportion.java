package com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.internal;

/**
 * Told how far the header has been pulled, as a share of its own height.
 */
public interface IRefreshPullProportion {
    void onPullProportionChange(float proportion);
}

/*
 * Drives the pull-to-refresh header indicator, showing either a Lottie animation in the progress
 * view or a static drawable in the header image. While the user pulls, the fractional part of the
 * pull scale scrubs the animation frame by frame. During refresh the animation loops, and reset
 * stops it. The header layout id is static, so one setting applies to every instance. The tint is
 * kept in mViewColor and applied as a SRC_IN color filter to every Lottie layer, both at once and
 * again when a composition loads. An optional listener receives each pull proportion.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;

/**
 * PTR指示器，可以继承这个指示器来实现各种样式的指示器
 */
public class XmLoadingLayout extends LoadingLayout {
    /**
     * Last loading drawable handed in; when non-null, the pulling state shows the static image
     * instead of the animation, as does refreshing when the image is forced.
     */
    private Drawable mDrawable;
    /**
     * Shared by all instances; 0 means the built-in default header layout is used.
     */
    private static int verticalLayoutId;
    /** 加载的动画设置过没 */
    private boolean isSetAnimationSource = false;

    private IRefreshPullProportion mIRefreshPullProportion;

    /**
     * ARGB tint, read when the listeners run, so a color set before the composition loads still
     * gets applied.
     */
    private int mViewColor;

    public XmLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context,mode,scrollDirection,attrs);
        // At construction the animation source is not set yet, so this only stores opaque black
        // and sets the text color.
        setAllViewColor(0xff000000);
    }

    /**
     * Returns null when the progress view is not a Lottie view, so every caller null-checks the
     * result.
     */
    private LottieAnimationView getAnimationView() {
        if (mHeaderProgress instanceof LottieAnimationView) {
            return (LottieAnimationView) mHeaderProgress;
        }
        return null;
    }

    private void setAnimationSource(final LottieAnimationView animationView) {
        // The flag makes the asset load happen at most once per instance, however many pull or
        // refresh events arrive.
        if (isSetAnimationSource || animationView == null) {
            return;
        }
        isSetAnimationSource = true;
        animationView.setImageAssetsFolder("host_loading/");
        animationView.setAnimation("host_loading/loading.json");

        // Covers a composition that finishes loading after this call; the filter is applied again
        // once the layers exist.
        animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                PorterDuffColorFilter porterDuffColorFilter =  new PorterDuffColorFilter(mViewColor, PorterDuff.Mode.SRC_IN);
                // Resets the color filter on every layer matched by "**" before installing the new
                // one.
                animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, (LottieValueCallback<ColorFilter>) null);
                animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));
                animationView.invalidate();
            }
        });
        // Applies the tint at once as well, for a composition that is already available.
        PorterDuffColorFilter porterDuffColorFilter =  new PorterDuffColorFilter(mViewColor, PorterDuff.Mode.SRC_IN);
        animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, (LottieValueCallback<ColorFilter>) null);
        animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));
        animationView.invalidate();
    }

    /**
     * Assigns the id before validating it, so a layout that fails the check stays set. A 0 id or
     * needCheckChildren=false skips inflation. Otherwise the four required child views must exist,
     * or a RuntimeException is thrown.
     */
    public static void setVerticalLayoutId(Context context, int layoutId, boolean needCheckChildren) {
        verticalLayoutId = layoutId;
        if (layoutId == 0 || !needCheckChildren) {
            return;
        }
        View lay = LayoutInflater.from(context).inflate(layoutId, null);
        View flInner = lay.findViewById(R.id.fl_inner);
        ImageView ivInner = (ImageView) lay.findViewById(R.id.pull_to_refresh_image);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) lay.findViewById(R.id.pull_to_refresh_progress);
        TextView tvInner = (TextView) lay.findViewById(R.id.pull_to_refresh_text);
        if (flInner == null || ivInner == null || lottieAnimationView == null || tvInner == null) {
            throw new RuntimeException("XmLoadingLayout.java 布局文件中的控件不正确");
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 0;
    }

    @Override
    protected int getVerticalLayoutId() {
        return verticalLayoutId == 0 ? R.layout.ptr_refresh_header_lay: verticalLayoutId;
    }

    @Override
    protected int getHorizontalLayoutId() {
        return 0;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        mDrawable=imageDrawable;
        if (mHeaderImage!=null) {
            mHeaderImage.setImageDrawable(imageDrawable);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        LottieAnimationView animationView = getAnimationView();
        if (animationView != null) {
            setAnimationSource(animationView);
            // Cancels any running loop first, so the manually set frame is not overwritten by
            // playback.
            animationView.cancelAnimation();
            // Only the fractional part is used, so each whole unit of pull replays the animation.
            // For example, 1.35 gives progress 0.35, 0.8 gives 0.8, and exactly 2.0 gives 0.
            animationView.setProgress(scaleOfLayout - (int) scaleOfLayout);
        }
        if (mIRefreshPullProportion != null) {
            mIRefreshPullProportion.onPullProportionChange(scaleOfLayout);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        // In the pulling state, the static image is shown when a loading drawable exists;
        // otherwise the animation is shown.
        if (getAnimationView() != null) {
            if (mDrawable != null) {
                if (mHeaderImage != null) {
                    mHeaderImage.setVisibility(View.VISIBLE);
                }
                getAnimationView().setVisibility(View.GONE);
            } else {
                if (mHeaderImage != null) {
                    mHeaderImage.setVisibility(View.GONE);
                }
                getAnimationView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
        // The static image is used only when forcing is on and a drawable exists; otherwise the
        // animation loops.
        if ((mForceUseRefreshImg && mDrawable!=null)) {
            if (getAnimationView() != null) {
                getAnimationView().setVisibility(View.GONE);
            }
            if (mHeaderImage!=null) {
                mHeaderImage.setVisibility(View.VISIBLE);
            }
        }else {
            if (getAnimationView() != null) {
                getAnimationView().setVisibility(View.VISIBLE);
                // Loads the asset here too, in case refresh starts without any earlier pull event.
                setAnimationSource(getAnimationView());
                if (mHeaderImage != null) {
                    mHeaderImage.setVisibility(View.GONE);
                }
                getAnimationView().loop(true);
                getAnimationView().playAnimation();
            }
        }
    }

    @Override
    protected void resetImpl() {
        if (mHeaderImage != null) {
            mHeaderImage.setVisibility(View.GONE);
        }
        if (getAnimationView() != null) {
            getAnimationView().loop(false);
            getAnimationView().cancelAnimation();
        }
        if (mIRefreshPullProportion != null) {
            // Float.MIN_VALUE is the smallest positive float, not a negative number, so listeners
            // receive a value just above zero on reset.
            mIRefreshPullProportion.onPullProportionChange(Float.MIN_VALUE);
        }
    }

    @Override
    public void setAllViewColor(int color) {
        mViewColor = color;
        // Re-tints only after the source has been set; before that, setAnimationSource applies
        // mViewColor itself.
        if (mHeaderProgress instanceof LottieAnimationView && isSetAnimationSource) {
            ((LottieAnimationView)(mHeaderProgress)).addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    PorterDuffColorFilter porterDuffColorFilter =  new PorterDuffColorFilter(mViewColor, PorterDuff.Mode.SRC_IN);
                    ((LottieAnimationView)(mHeaderProgress)).addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, (LottieValueCallback<ColorFilter>) null);
                    ((LottieAnimationView)(mHeaderProgress)).addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));
                    mHeaderProgress .invalidate();
                }
            });
            PorterDuffColorFilter porterDuffColorFilter =  new PorterDuffColorFilter(mViewColor, PorterDuff.Mode.SRC_IN);
            ((LottieAnimationView)(mHeaderProgress)).addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, (LottieValueCallback<ColorFilter>) null);
            ((LottieAnimationView)(mHeaderProgress)).addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));
            mHeaderProgress .invalidate();
        }
        setTextColor(color);
    }

    public void setIRefreshPullProportion(IRefreshPullProportion iRefreshPullProportion) {
        mIRefreshPullProportion = iRefreshPullProportion;
    }
}

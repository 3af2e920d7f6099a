/*
 * Shows a ViewPager of banner images with a row of dots over its bottom edge. setData replaces the
 * shared item list, rebuilds the pages and dots and returns to the first page; page changes then
 * keep the dots in step. startAutoSwapFocusImage posts a task that moves one page forward every
 * three seconds and reposts itself, and the autoSwapping flag lets that task restart when the view
 * is attached again after a detach.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageBannerItem;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页焦点图：banner pictures that turn on their own every few seconds, with a dot per picture.
 * The 3D style shows a part of the neighbouring pictures, made smaller.
 */
public class HomePageFocusBannerView extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(HomePageBannerItem item);
    }

    private static final long SWAP_INTERVAL_MS = 3000L;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final List<HomePageBannerItem> items = new ArrayList<>();
    private OnItemClickListener onItemClick;
    /**
     * Whether auto swapping was asked for; it stays true across a detach so onAttachedToWindow can
     * resume it.
     */
    private boolean autoSwapping;

    private final Runnable swapTask = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps to the first page after the last; e.g. with 3 items, page 2 goes to (2 +
                // 1) % 3 = 0. With one item or none the task only reposts itself.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, SWAP_INTERVAL_MS);
        }
    };

    public HomePageFocusBannerView(Context context) {
        this(context, null);
    }

    public HomePageFocusBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id lets the pager save its state, since Android saves view state only for
        // views that have an id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(6);
        addView(dotsLayout, dotsParams);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    private int dp(float value) {
        // The int cast rounds down; e.g. 6dp at density 2.75 is 16.5px and becomes 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(List<HomePageBannerItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // getItemPosition returns POSITION_NONE, so every page is dropped and rebuilt instead of
        // reused.
        viewPager.getAdapter().notifyDataSetChanged();
        dotsLayout.removeAllViews();
        // Dots are only added for two or more items, so a single banner shows no dots.
        for (int i = 0; items.size() > 1 && i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dotsLayout.addView(dot, lp);
        }
        viewPager.setCurrentItem(0, false);
        updateDots(0);
    }

    private void updateDots(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // A position matches a dot's index because dots are added in item order; with no dots
            // the loop does nothing.
            dotsLayout.getChildAt(i).setBackgroundResource(i == position ? R.drawable.framework_banner_dot_selected : R.drawable.framework_banner_dot_normal);
        }
    }

    public void setOnItemClick(OnItemClickListener listener) {
        onItemClick = listener;
    }

    public void setIs3D(boolean is3D) {
        int side = is3D ? dp(36) : 0;
        // With clipping off, the neighbouring pages can draw inside the side padding.
        viewPager.setClipToPadding(!is3D);
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(is3D ? dp(8) : 0);
        viewPager.setPageTransformer(false, is3D ? (page, position) -> {
            // Relative to the padded page, so the centre page is at 0.
            float offset = position - side / (float) Math.max(1, viewPager.getMeasuredWidth() - 2 * side);
            // Pages shrink in height only, down to 90% at one page or more from the centre.
            float scale = 1f - 0.1f * Math.min(1f, Math.abs(offset));
            page.setScaleY(scale);
        } : null);
    }

    public void startAutoSwapFocusImage() {
        // Removing any pending task first keeps a single swap chain posted, however many times
        // this is called.
        stopAutoSwapFocusImage();
        autoSwapping = true;
        postDelayed(swapTask, SWAP_INTERVAL_MS);
    }

    public void stopAutoSwapFocusImage() {
        autoSwapping = false;
        removeCallbacks(swapTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain without clearing autoSwapping, so it restarts on the next attach.
        removeCallbacks(swapTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSwapping) {
            startAutoSwapFocusImage();
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final HomePageBannerItem item = items.get(position);
            RoundImageView imageView = new RoundImageView(getContext());
            imageView.setCornerRadius(dp(6));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The content description depends on whether the item is an ad.
            imageView.setContentDescription(item.isAd ? "广告" : "焦点图");
            ImageLoader.getInstance(getContext()).loadImage(imageView, item.bannerUrl, R.drawable.framework_banner_default);
            // The listener field is read at click time, so a listener set after the pages were
            // built still gets the clicks.
            imageView.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onItemClick(item);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}

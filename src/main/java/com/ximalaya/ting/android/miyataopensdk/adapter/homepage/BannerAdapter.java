/*
 * Binds the home page banner row. createView wraps a HomePageFocusBannerView inside the inflated
 * layout, createBannerHolder picks it out again and keeps a weak reference to it, and bindBanner
 * feeds it the model's banner items, optionally with one ad item spliced in from AdManager's
 * direct-customer ad. Clicks on a banner item go to onBannerClick, which routes by content type to
 * an album page, to track playback, or to a URL. pause and resume stop and start the automatic
 * image rotation of the most recently created banner view, and do nothing before any holder exists
 * or after that view is collected.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageBannerItem;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageSubItemConfig;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.view.HomePageFocusBannerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerAdapter implements ViewBinder {

    private final BaseFragment2 fragment;
    private final Context context;
    /**
     * Only the last holder created is tracked; being weak, the reference does not keep the banner
     * view alive after its row is gone.
     */
    private WeakReference<HomePageFocusBannerView> bannerViewRef;

    public BannerAdapter(BaseFragment2 fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    /**
     * Ad items built in bindBanner use content type 11, so they reach the default branch and are
     * handled purely through their redirect URL; an empty redirect URL makes the click do nothing.
     */
    private void onBannerClick(HomePageBannerItem item) {
        switch (item.contentType) {
            case 2://专辑页
                AlbumPayUtils.openAlbumPage(item.contentId);
                break;

            case 3://播放
                PlayerControl.playTrackWithInfo(context, item.contentId, true);
                break;

            default:
                if (TextUtils.isEmpty(item.redirectUrl)) {
                    return;
                } else if (item.redirectUrl.contains("open_ui_sdk_scheme")) {
                    // Only the text after the first marker is used as the URI; if the marker is
                    // present but not followed by '=', split yields one element and nothing opens,
                    // and a second marker would cut the URI short at that point.
                    String[] split = item.redirectUrl.split("open_ui_sdk_scheme=");
                    if (split.length > 1) {
                        AppNavigator.openUri(context, split[1]);
                    }
                } else if (item.redirectUrl.startsWith("//")) {
                    // A protocol-relative URL starting with // gets the http: scheme in front so
                    // the hybrid page receives an absolute URL.
                    fragment.startFragment(NativeHybridFragment.newInstance("http:" + item.redirectUrl));
                } else {
                    fragment.startFragment(NativeHybridFragment.newInstance(item.redirectUrl));
                }
                break;
        }
    }

    private void startAutoSwap() {
        // Rotation starts only while the banner is visible, so resuming does not animate a hidden
        // banner.
        if (bannerViewRef != null && bannerViewRef.get() != null && bannerViewRef.get().getVisibility() == View.VISIBLE) {
            bannerViewRef.get().startAutoSwapFocusImage();
        }
    }

    private void stopAutoSwap() {
        if (bannerViewRef == null || bannerViewRef.get() == null) {
            return;
        }

        bannerViewRef.get().stopAutoSwapFocusImage();
    }

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return createBannerHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder baseViewHolder2, ItemWrapper item,
            View createView, int position) {
        bindBanner((BannerHolder) baseViewHolder2, item, createView, position);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.main_layout_home_page_banner, viewGroup, false);
        // The banner view is added after inflation and fills the root (-1 is MATCH_PARENT).
        // BannerHolder reads it back as child 0, and addView appends, so the inflated root must be
        // a RelativeLayout with no children of its own.
        RelativeLayout bannerLayout = new HomePageFocusBannerView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        bannerLayout.setLayoutParams(layoutParams);
        ((RelativeLayout) view).addView(bannerLayout);
        return view;
    }

    public BannerHolder createBannerHolder(View createView) {
        BannerHolder bannerHolder = new BannerHolder(createView, context);
        // This is the only place the reference is set, so pause and resume act on the banner of
        // the newest holder.
        bannerViewRef = new WeakReference<>(bannerHolder.bannerView);
        return bannerHolder;
    }

    public void pause() {
        stopAutoSwap();
    }

    public void bindBanner(BannerHolder bannerHolder, ItemWrapper<HomePageModel> itemData, View view, int position) {
        // On any of these early returns, and on a null config or empty item list below, the banner
        // keeps whatever data it was last given.
        if (bannerHolder == null || itemData == null || itemData.getObject() == null || itemData.skipBind) {
            return;
        }
        HomePageSubItemConfig config = itemData.getObject().getConfig();
        List<HomePageBannerItem> bannerItems = (List<HomePageBannerItem>) itemData.getObject().getItem();
        if (config == null || CommonUtils.isCollectionEmpty(bannerItems)) {
            return;
        }

        bannerHolder.bannerView.setOnItemClick(item -> onBannerClick(item));
        DirectCustomerAd adConfig = AdManager.getInstance(context).getDirectCustomerAd();
        if (adConfig != null && adConfig.getMainBanner() != null) {
            DirectCustomerAd.MainBanner mainBanner = adConfig.getMainBanner();
            // A frame of 0 or an empty picture disables the ad; otherwise frame is a 1-based slot
            // in the banner sequence.
            if (mainBanner.getFrame() != 0 && !TextUtils.isEmpty(mainBanner.getPicture())) {
                HomePageBannerItem bannerItem = new HomePageBannerItem();
                bannerItem.bannerUrl = mainBanner.getPicture();
                bannerItem.redirectUrl = mainBanner.getUrl();
                bannerItem.contentType = 11;
                bannerItem.isAd = true;
                bannerItems = new ArrayList<>(bannerItems);
                // Example: with 3 items, frame 2 inserts at index 1 so the ad shows second, while
                // frame 5 exceeds the size and the ad is appended as the fourth item.
                if (mainBanner.getFrame() > bannerItems.size()) {
                    // bannerItems is a copy of the model's list, so the ad is inserted into the
                    // copy and not into the model.
                    bannerItems.add(bannerItems.size(), bannerItem);
                } else {
                    bannerItems.add(mainBanner.getFrame() - 1, bannerItem);
                }
            }
        }
        // displayStyle 1 turns the 3D presentation on; any other value turns it off.
        bannerHolder.bannerView.setIs3D(config.displayStyle == 1);
        bannerHolder.bannerView.setData(bannerItems);
    }

    public void resume() {
        startAutoSwap();
    }

    /**
     * Holds the row view and the banner view created in createView; the constructor is private, so
     * holders are made only through createBannerHolder, which also updates bannerViewRef.
     */
    public static class BannerHolder extends BaseListAdapter.BaseViewHolder {
        View itemView;
        HomePageFocusBannerView bannerView;

        private BannerHolder(View itemView, Context context) {
            this.itemView = itemView;
            this.bannerView = (HomePageFocusBannerView) ((ViewGroup) itemView).getChildAt(0);
        }
    }
}

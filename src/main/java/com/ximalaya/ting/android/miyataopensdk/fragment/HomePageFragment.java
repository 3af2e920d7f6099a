/*
 * Builds the SDK home page as a pull-to-refresh list in which each non-empty module of the site
 * home data becomes one row of a multi-type adapter. Data moves in a fixed order: loadData takes
 * cached or network home data, AdManager.loadMainListAd calls back into showLoading, showLoading
 * batch-requests albums for window and content-list modules, and updateUi then rebuilds every row
 * and attaches ad data to each module. updateUi also sets the login type and tracking fields from
 * the page config. Scroll state, fragment lifecycle and player events are passed on to the
 * exposure-tracking row providers or trigger a row refresh.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.BannerAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomeAdAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageCalabashAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageContentListAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageEndAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageItemAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageWindowAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.NoNetAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.PrivateFmAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.SearchBarAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.SkeletonLoadingAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.MultiTypeAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SdkAudioAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.miyataopensdk.view.AdsorbAdView;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as a player status listener in initUi and removes itself in onDestroyView, so
 * the player callbacks below arrive only between those two points.
 */
public class HomePageFragment extends BaseFragment2 implements IXmPlayerStatusListener {

    private RefreshLoadMoreListView listView;
    /**
     * Set by pull-to-refresh. While true, the loading state is not shown again and loadData always
     * goes to the network instead of the cache. updateUi and the network error callback clear it.
     */
    private boolean isRefreshing;
    /**
     * Replaced by each successful network fetch or by the cached copy. If it is null, updateUi
     * still runs but adds no module rows.
     */
    private HomePageData homePageData;
    /**
     * Assigned in createAdapterProvider when the adapter first asks for that view type, so it
     * stays null until such a row exists; every use checks for null.
     */
    private BannerAdapter moduleAdapterProvider;
    private HomePageWindowAdapterProvider windowAdapterProvider;
    private HomePageContentListAdapterProvider contentListAdapterProvider;
    private HomePageItemAdapter adapter;
    private AdsorbAdView adsorbAdView;
    /**
     * The ad slot configs are read again on each showLoading that passes its null checks. They
     * stay unchanged when showLoading returns early because there is no ad config or no home data.
     */
    private SdkAudioAd.MainList mainList;
    private SdkAudioAd.MainBanner mainBanner;
    private SdkAudioAd.PicDic picDic;
    /**
     * Album lists from the batch response, one per request entry, read by position in updateUi
     * through albumListIndex. The list object never changes; only its contents are replaced.
     */
    private final List<List<Album>> albumLists = new ArrayList<>();

    private void initTitleBar() {
        // Builds the adapter only once. Later calls keep the existing adapter and its providers.
        if(adapter != null){
            return;
        }
        // The factory maps each view type to a fresh row provider through createAdapterProvider.
        adapter = new HomePageItemAdapter(mActivity, HomePageItemAdapter.viewTypeCount-1, createProviderFactory());
        LayoutInflater inflater = getInflater();
        adapter.setInflater(inflater);
        // The list may not be inflated yet, so the adapter is attached here only if the list view
        // exists.
        if (listView != null) {
            listView.setAdapter(this.adapter);
        }
    }

    /**
     * Sorts by ascending orderNum. For example, orders 3 and 1 give 2, so the module with order 1
     * comes first. A null on either side returns 1.
     */
    private static int compareModuleOrder(HomePageModel model1, HomePageModel model2){
        if(model1 == null
                || model2 == null){
            return 1;
        }
        return model1.getOrderNum() - model2.getOrderNum();
    }

    private void showLoading() {
        // Without an ad config or home data, no album request is made, so modules get no album
        // lists from this call.
        if(AdManager.getInstance(mContext).getSdkAudioAd() == null
                || homePageData == null){
            updateUi();
            return;
        }
        // During a pull-to-refresh the list's own refresh header is already showing, so the
        // page-level loading state is skipped.
        if(!isRefreshing) {
            onPageLoadingCompleted(LoadState.LOADING);
        }
        mainList = AdManager.getInstance(mContext).getSdkAudioAd().getMainList();
        mainBanner = AdManager.getInstance(mContext).getSdkAudioAd().getMainBanner();
        picDic = AdManager.getInstance(mContext).getSdkAudioAd().getPicDic();
        List<Map<String, Object>> requestParams = new ArrayList<>();
        // An empty module list sends no batch request and goes straight to building the rows.
        if(homePageData.getModules() != null && homePageData.getModules().size() > 0) {

            for (HomePageModel module : homePageData.getModules()) {
                // Uses the same empty-item check as updateUi, so skipped modules never add a
                // request entry.
                if(module.getItem() == null || (module.getItem() instanceof List && ((List) module.getItem()).size() == 0)){
                    continue;
                }
                if(module.getModuleType() == HomePageModel.MODULE_TYPE_WINDOW
                        && module.getConfig() != null && mainBanner != null) {
                    Map<String, Object> param = new HashMap<>();
                    // A sourceId of -1 leaves categoryId out of the entry, so that request carries
                    // only pageSize.
                    if(module.getConfig().sourceId != -1){
                        param.put("categoryId", module.getConfig().sourceId);
                    }
                    // pageSize comes from the slot's show count. For example, a show count of 3
                    // makes this entry {"pageSize":3} plus any categoryId.
                    param.put("pageSize", mainBanner.getShowCount());
                    requestParams.add(param);
                }
                if(module.getModuleType() == HomePageModel.MODULE_TYPE_CONTENT_LIST
                        && module.getConfig() != null && mainList != null) {
                    // The conditions for adding an entry match the ones updateUi uses to advance
                    // albumListIndex: a slot config is present and the module config is present.
                    Map<String, Object> param = new HashMap<>();
                    if(module.getConfig().sourceId != -1){
                        param.put("categoryId", module.getConfig().sourceId);
                    }
                    param.put("pageSize", mainList.getShowCount());
                    requestParams.add(param);
                }
            }
            // Sends the entries as one JSON array, with the window and content-list entries mixed
            // in module order. The response lists come back in the same positional form.
            XimalayaApi.getBatchAudioAlbums(new Gson().toJson(requestParams), new IDataCallBack<ResponseData<List<AudioAlbumResp>>>() {
                @Override
                public void onSuccess(@Nullable ResponseData<List<AudioAlbumResp>> responseData) {
                    // The previous lists are replaced only by a non-empty success. A null or empty
                    // response leaves the earlier albumLists in place.
                    if(responseData != null
                            && responseData.getData() != null
                            && responseData.getData().size() > 0){
                        albumLists.clear();
                        for (AudioAlbumResp audioAlbumResp : responseData.getData()) {
                            albumLists.add(audioAlbumResp.getAlbums());
                        }
                    }
                    // The success and error paths both end in updateUi, so the page always leaves
                    // the loading state once the request finishes.
                    updateUi();
                }

                @Override
                public void onError(int i, String s) {
                    updateUi();
                }
            });
        }else{
            updateUi();
        }
    }

    @NonNull
    private MultiTypeAdapter.ViewBinderFactory createProviderFactory() {
        // The lambda defers to createAdapterProvider, which is called each time the adapter needs
        // a provider for a view type.
        return viewType -> createAdapterProvider(viewType);
    }

    /**
     * Keeps references to the banner, window and content-list providers so that the lifecycle and
     * scroll handlers can reach them. If one of these types is created again, the field points to
     * the newest instance.
     */
    private ViewBinder createAdapterProvider(int viewType) {
        if(viewType == HomePageItemAdapter.VIEW_TYPE_0){
            return new SkeletonLoadingAdapter();
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_1){
            return new NoNetAdapter(this);
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_2){
            return new SearchBarAdapter(this);
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_3){
            moduleAdapterProvider = new BannerAdapter(this);
            return moduleAdapterProvider;
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_4){
            return new PrivateFmAdapter(this);
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_5){
            return new HomePageCalabashAdapterProvider(this, null);
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_6){
            windowAdapterProvider = new HomePageWindowAdapterProvider(this);
            return windowAdapterProvider;
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_7){
            contentListAdapterProvider = new HomePageContentListAdapterProvider(this);
            return contentListAdapterProvider;
        }else if(viewType == HomePageItemAdapter.VIEW_TYPE_9){
            return new HomePageEndAdapter(this);
        } else if (viewType == HomePageItemAdapter.VIEW_TYPE_8) {
            return new HomeAdAdapter(this);
        }
        // Any view type not listed gets no provider.
        return null;
    }

    private void updateUi() {
        // Runs on every path that ends loading, including the paths with no data, so the refresh
        // flag and the loading state are cleared before the view check.
        isRefreshing = false;
        onPageLoadingCompleted(LoadState.OK);
        // Skips the rebuild when the fragment can no longer update its UI or has no list view yet.
        // Loading is still marked complete above.
        if(canUpdateUi() && listView != null){
            if(this.adapter == null){
                initTitleBar();
            }
            // All rows are dropped and rebuilt from scratch on each call. Change notification is
            // turned off, so the single notifyDataSetChanged at the end publishes the whole list.
            this.adapter.clearItems();
            this.adapter.setNotifyOnChange(false);

            if(homePageData != null){
                // Site and app names go into the shared tracking map only when non-empty, so
                // earlier values stay in place otherwise.
                if(!TextUtils.isEmpty(homePageData.getSiteName())){
                    XmUISdk.getInstance().getTrackCommonExt().put("pageTitle", homePageData.getSiteName());
                }
                if(!TextUtils.isEmpty(homePageData.getAppName())){
                    XmUISdk.getInstance().getTrackCommonExt().put("appTitle", homePageData.getAppName());
                }
                if(homePageData.getHomePageConfigModel() != null){
                    // Sets loginType from the config. When dockTab is off it is 1. When dockTab is
                    // on, it is 4 for accountType 0, otherwise 3 if isBinding and 2 if not.
                    if(!homePageData.getHomePageConfigModel().dockTab){
                        LoginManager.getInstance().loginType = 1;
                    }else{
                        if(homePageData.getHomePageConfigModel().accountType == 0){
                            LoginManager.getInstance().loginType = 4;
                        }else {
                            if(homePageData.getHomePageConfigModel().isBinding){
                                LoginManager.getInstance().loginType = 3;
                            }else{
                                LoginManager.getInstance().loginType = 2;
                            }
                            // Only the non-zero accountType branch talks to LoginManager: with a
                            // third-party token it checks the bind status, and without one it
                            // starts a third-party login.
                            if(AccessTokenManager.isThirdToken()) {
                                LoginManager.getInstance().checkBindStatus();
                            }else {
                                LoginManager.getInstance().loginByThird();
                            }
                        }
                    }

                    // The whole config model is published to XmUISdk after loginType has been set.
                    XmUISdk.setConfigModel(homePageData.getHomePageConfigModel());
                }
            }

            // Rebinds the floating ad view on every rebuild, so it picks up the ad config
            // AdManager holds at this moment.
            bindAdView();

            DirectCustomerAd.ChannelUseName channelUseName = null;
            // channelUseName stays null without a direct-customer ad, and then no module receives
            // a channel ad.
            DirectCustomerAd directCustomerAd = AdManager.getInstance(getActivity()).getDirectCustomerAd();
            if(directCustomerAd != null){
                channelUseName = directCustomerAd.getChannelUseName();
            }

            if(homePageData != null && !CommonUtils.isCollectionEmpty(homePageData.getModules())) {
                // Sorts the list returned by getModules in place, so homePageData keeps the new
                // order after this call.
                Collections.sort(homePageData.getModules(), (model1, model2) -> compareModuleOrder(model1, model2));

                // The channel counters count only window modules (show type 1) or content-list
                // modules (show type 2). The modules skipped for empty items are not counted.
                int channelBannerIndex = 0;
                int channelInfoStreamIndex = 0;

                // A single index serves both window and content-list modules, so they read
                // albumLists in the order they are visited.
                int albumListIndex = 0;

                // Read from AdManager's fields at rebuild time. mainWinItemIndex counts window
                // modules and mainWinAdIndex counts the ads handed out.
                int mainWinShowIndex = AdManager.getInstance(mContext).mainWinShowIndex;
                List<INativeAd> mainWinAds = AdManager.getInstance(mContext).mainWinAds;
                int mainWinItemIndex = 0;
                int mainWinAdIndex = 0;

                for (HomePageModel module : homePageData.getModules()) {
                    // Same empty-item rule as in showLoading: a module with a null item or an
                    // empty list gets no row.
                    if(module.getItem() == null || (module.getItem() instanceof List && ((List) module.getItem()).size() == 0)){
                        continue;
                    }
                    if(module.getModuleType() == HomePageModel.MODULE_TYPE_SEARCH){
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_2);
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_CALABASH){
                        // The icon-grid module gets picDic's show settings and category ids, and
                        // no album list.
                        if(picDic != null) {
                            HomePageModel.AudioAdData audioAdData =
                                    new HomePageModel.AudioAdData(picDic.getShowIndex(), picDic.getShowCount(), picDic.getEffectTypes(), picDic.getEffectCategoryIds(), null);
                            module.setAudioAdData(audioAdData);
                        }
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_5);
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_BANNER){
                        // A banner is added only when its item is a non-empty ArrayList. Any other
                        // item type produces no row.
                        if(module.getItem() != null && module.getItem() instanceof ArrayList && ((ArrayList) module.getItem()).size() > 0) {
                            this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_3);
                        }
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_WINDOW){
                        // With show type 1 and show index 2, the counter reaches 2 at the second
                        // window module, and only that module gets the channel ad.
                        if (channelUseName != null && channelUseName.getShowType() == 1) {
                            channelBannerIndex++;
                        }
                        // channelUseName is dereferenced only when the counter is non-zero. The
                        // counter stays zero whenever channelUseName is null.
                        if(channelBannerIndex != 0 && channelBannerIndex == channelUseName.getShowIndex() && module.getConfig() != null){
                            module.getConfig().channelAd = channelUseName;
                        }
                        // every (mainWinShowIndex + 1)-th window module gets the next native ad
                        if (module.getConfig() != null && mainWinItemIndex % (mainWinShowIndex + 1) == 0 && mainWinAds != null && mainWinAdIndex < mainWinAds.size()) {
                            // With mainWinShowIndex 2, window modules 0, 3 and 6 get ads, as long
                            // as mainWinAds still has unused entries.
                            module.getConfig().winMainAd = mainWinAds.get(mainWinAdIndex);
                            mainWinAdIndex++;
                        }
                        // This counter advances for every window module, including modules that
                        // have no config and so get no ad.
                        mainWinItemIndex++;
                        if(mainBanner != null && module.getConfig() != null){
                            HomePageModel.AudioAdData audioAdData =
                                    null;
                            // albumListIndex is shared by type 23 and 24 modules and only advances
                            // when the slot config and the module config are present. A module with no matching list gets
                            // null albums.
                            audioAdData = new HomePageModel.AudioAdData(mainBanner.getShowIndex(), mainBanner.getShowCount(), mainBanner.getEffectTypes(),
                                    null, albumLists.size() > 0 && albumLists.size() > albumListIndex ? albumLists.get(albumListIndex) : null);
                            module.setAudioAdData(audioAdData);
                            albumListIndex++;
                        }
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_6);
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_CONTENT_LIST){
                        // Works like the window branch, but counts content-list modules and uses
                        // show type 2.
                        if (channelUseName != null && channelUseName.getShowType() == 2) {
                            channelInfoStreamIndex++;
                        }
                        if(channelInfoStreamIndex != 0 && channelInfoStreamIndex == channelUseName.getShowIndex() && module.getConfig() != null){
                            module.getConfig().channelAd = channelUseName;
                        }
                        // Uses mainList's show settings and takes the next album list from the
                        // shared albumListIndex.
                        if(mainList != null && module.getConfig() != null){
                            HomePageModel.AudioAdData audioAdData =
                                    null;
                            audioAdData = new HomePageModel.AudioAdData(mainList.getShowIndex(), mainList.getShowCount(), mainList.getEffectTypes(),
                                    null, albumLists.size() > 0 && albumLists.size() > albumListIndex ? albumLists.get(albumListIndex) : null);
                            module.setAudioAdData(audioAdData);
                            albumListIndex++;
                        }
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_7);
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_PRIVATE_FM){
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_4);
                    }else if(module.getModuleType() == HomePageModel.MODULE_TYPE_BOTTOM_PROMPT){
                        this.adapter.addItem(module, HomePageItemAdapter.VIEW_TYPE_9);
                    } else if (module.getModuleType() == HomePageModel.MODULE_TYPE_AD) {
                        this.adapter.addItem(module,HomePageItemAdapter.VIEW_TYPE_8);
                    }
                }
            }
            // Publishes the rebuilt rows once, then ends the pull-to-refresh animation.
            adapter.notifyDataSetChanged();
            if (this.listView != null) {
                listView.onRefreshComplete(true);
            }
        }
    }



    /**
     * Reads the ad view from the layout on each call. Each URL stays an empty string when its ad
     * config is missing, so setMainHighLight always gets non-null defaults.
     */
    private void bindAdView() {

        adsorbAdView = (AdsorbAdView) findViewById(R.id.ad_view);

        DirectCustomerAd directCustomerAd = AdManager.getInstance(getActivity()).getDirectCustomerAd();
        TuiAAd tuiAAd = AdManager.getInstance(getActivity()).getTuiAAd();

        String highLightUrl = "";
        String floatPicUrl = "";
        String direcUrl = "";
        String mainFloatUrl = "";

        // The highlight, float picture and direct URLs all come from the direct-customer
        // highlight. mainFloatUrl comes only from the TuiAAd config.
        if (directCustomerAd != null && directCustomerAd.getMainHighLight() != null) {
            DirectCustomerAd.MainHighLight mainHighLight = directCustomerAd.getMainHighLight();
            highLightUrl = mainHighLight.getHighLightUrl();
            floatPicUrl = mainHighLight.getFloatPicUrl();
            direcUrl = mainHighLight.getDirectUrl();
        }

        if (tuiAAd != null) {
            mainFloatUrl = tuiAAd.getMainFloat();
        }

        adsorbAdView.setMainHighLight(this, highLightUrl, floatPicUrl, direcUrl, mainFloatUrl);

    }

    /**
     * Uses the activity's inflater while attached and falls back to the fragment's own inflater
     * when getActivity returns null.
     */
    private LayoutInflater getInflater() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getLayoutInflater();
        } else {
            return super.getLayoutInflater();
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.main_fra_home_page;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        setTitle("首页");
        listView = (RefreshLoadMoreListView) findViewById(R.id.main_listview);
        // The footer is hidden and onMore does nothing, so the list supports pull-to-refresh only
        // and never loads more pages.
        listView.getFooterView().setVisibility(View.GONE);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.getRefreshableView().setFocusable(false);
        listView.getRefreshableView().setFocusableInTouchMode(false);
        listView.getRefreshableView().setDividerHeight(DensityUtil.dp2px(mContext, 0.0F));
        // Triples the platform's default scroll friction, so flings stop sooner.
        listView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 3f);
        listView.setOnRefreshLoadMoreListener(new IRefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The flag is set before loadData so that loadData takes the network path and
                // leaves the page-level loading state alone.
                isRefreshing = true;
                loadData();
            }
            @Override
            public void onMore() {}
        });
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (adsorbAdView != null) {
                    adsorbAdView.onScrollStateChanged(scrollState);
                }

                // When scrolling stops, the window and content-list providers restart their
                // timers. When a touch scroll starts, they report the exposure or stay time
                // collected so far.
                if(scrollState == SCROLL_STATE_IDLE) {
                    if(windowAdapterProvider != null){
                        windowAdapterProvider.exposureStartTime = System.currentTimeMillis();
                    }
                    if(contentListAdapterProvider != null){
                        contentListAdapterProvider.startTime = System.currentTimeMillis();
                    }
                }else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    if(windowAdapterProvider != null){
                        windowAdapterProvider.reportExposure();
                    }
                    if(contentListAdapterProvider != null){
                        contentListAdapterProvider.reportStayTime();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Matched by the removal in onDestroyView.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);

    }

    @Override
    protected void loadData() {
        if(!isRefreshing) {
            onPageLoadingCompleted(LoadState.LOADING);
        }

        // The network is used when refreshing or when no cached home data exists. Otherwise the
        // cache is shown right away.
        if(isRefreshing || XimalayaApi.getCachedHomeData() == null){
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("with_data", "true");

            XimalayaApi.getSiteHomeData(requestMap, new IDataCallBack<HomePageData>() {
                @Override
                public void onSuccess(@Nullable HomePageData responseData) {
                    // Stores the response even if it is null. Rows are built only after the main
                    // list ad load calls back.
                    homePageData = responseData;
                    if (canUpdateUi()) {
                        AdManager.getInstance(mContext).loadMainListAd(() -> {
                            showLoading();
                        });
                    }
                }
    
                @Override
                public void onError(int i, String s) {
                    // On failure the refresh flag is cleared, the page is set to the network-error
                    // state, and the server message is shown, or the default network error text
                    // when the message is empty.
                    isRefreshing = false;
                    if (canUpdateUi()) {
                        onPageLoadingCompleted(LoadState.NET_ERROR);
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showErrorRes(R.string.main_net_error);
                        } else {
                            ToastUtil.showError(s);
                        }
                    }
                }
            });
        }else {
            // show the cached home data, then request it again without using the result here
            homePageData = XimalayaApi.getCachedHomeData();
            // The same ad-then-showLoading chain as the network path, here run on the cached data.
            AdManager.getInstance(mContext).loadMainListAd(() -> {
                showLoading();
            });

            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("with_data", "true");

            XimalayaApi.getSiteHomeData(requestMap, new IDataCallBack<HomePageData>() {
                @Override
                public void onSuccess(@Nullable HomePageData responseData) {
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters after the superclass teardown and sends the page-exit trace under the same
        // logic name that getPageLogicName returns.
        super.onDestroyView();
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
        new TraceEventBuilder().pageExit(37356, "homePage").send();
    }

    @Override
    public int getTitleContainerId() {
        return R.id.main_rl_title_bar;
    }

    @Override
    protected String getPageLogicName() {
        return "homePage";
    }

    @Override
    public void onPlayStart() {
        if(canUpdateUi() && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStop() {
        if(canUpdateUi() && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onPlayPause() {
        if(canUpdateUi() && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSoundPrepared() {
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        if(canUpdateUi() && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayProgress(int i, int i1) {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onMyResume() {
        // Each resume sends a page-view trace and resumes the banner and window providers. The
        // content-list provider starts a new stay-time period.
        super.onMyResume();
        new TraceEventBuilder().pageView(37355, "homePage").send();
        if(moduleAdapterProvider != null) {
            moduleAdapterProvider.resume();
        }
        if(windowAdapterProvider != null) {
            windowAdapterProvider.onResume();
        }
        if (contentListAdapterProvider != null) {
            contentListAdapterProvider.markStartTime();
        }
    }
    @Override
    public void onPause() {
        // Pausing the banner and window providers and flushing stay time here ends any tracking
        // period that onMyResume started.
        super.onPause();
        if(moduleAdapterProvider != null) {
            moduleAdapterProvider.pause();
        }
        if(windowAdapterProvider != null) {
            windowAdapterProvider.onPause();
        }
        if(contentListAdapterProvider != null) {
            contentListAdapterProvider.flushStayTime();
        }
    }
}

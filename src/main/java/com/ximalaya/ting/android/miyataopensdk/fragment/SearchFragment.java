/*
 * Runs a keyword search page: a typed keyword or a tapped history tag goes through performSearch,
 * which puts it at the head of the history and calls clearCallbacks to request one page of 20
 * albums. The response fills the adapter or switches the page to its empty or error state. Paging
 * shares pageNo: new searches and pull-to-refresh reset it to 1, onMore increments it, and the
 * callback replaces rather than appends only on page 1. History is read from shared preferences at
 * start and written back in onPause only when historyDirty is set, while scroll-state changes and
 * onPause report timed album exposure.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.SearchResultAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.KeyboardUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.miyataopensdk.view.FlowLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.PauseHost;

/**
 * 搜索页
 */
public class SearchFragment extends BaseFragment2 implements View.OnClickListener, IRefreshLoadMoreListener,
        IXmPlayerStatusListener {


    private EditText searchEdit;
    private RefreshLoadMoreListView listView;
    private SearchResultAdapter adapter;

    /**
     * Page to request next; while it is 1 the response replaces the list instead of appending to
     * it.
     */
    private int pageNo = 1;
    //搜索关键字
    private String keyword;
    /**
     * Read from the "module_id" argument that newInstance stores and sent unchanged with every
     * search request.
     */
    private String moduleId;

    //搜索历史相关
    private LinkedList<String> historyList = new LinkedList<>();
    /**
     * Container for one clickable tag view per history entry, rebuilt by refreshHistoryView.
     */
    private FlowLayout historyFlow;
    private View historyLayout;//搜索历史布局
    /**
     * Set by a new search or by clearing history, and consumed in onPause so storage is only
     * rewritten after a change.
     */
    private boolean historyDirty = false;//历史记录是否需要保存
    /**
     * Makes the search page-view event go out at most once per fragment instance, however many
     * searches follow.
     */
    private boolean hasReportedSearch;

    /**
     * Time the list last went idle or the fragment resumed; reportExposure treats the gap from
     * here as the viewing time.
     */
    private long lastIdleTime;
    private RoundImageView adBanner;//搜索广告

    /**
     * Registered in onMyResume and removed in onPause; it jumps the result list back to its first
     * row.
     */
    private final PauseHost.ScrollToTopListener scrollToTopListener = new PauseHost.ScrollToTopListener() {
        @Override
        public void onScrollToTop(View view) {
            if(listView != null && listView.getRefreshableView() != null) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    };

    /**
     * Requests page pageNo for keyword and applies the result to the list. An empty keyword shows
     * an error and ends any running refresh without a request. Only a new search passes showLoad
     * as true; refresh and load-more pass false and keep the list's own indicator.
     */
    private void clearCallbacks(boolean showLoad) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showError("关键词不能为空!");
            listView.onRefreshComplete(false);
            return;
        }
        if (showLoad) {
            onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
        }
        // Fixed page size of 20 and content_type 1; the page number is sent as a decimal string,
        // e.g. page 3 becomes "3".
        Map<String, String> map = new HashMap<>();
        map.put("page_size", "20");
        map.put("page_no", pageNo + "");
        map.put("content_type", "1");
        map.put("module_id", moduleId);
        map.put("keyword", keyword);
        XimalayaApi.searchContent(map, new IDataCallBack<ResponseData<AlbumList>>() {

            @Override
            public void onSuccess(@Nullable ResponseData<AlbumList> object) {
                // A null response or an empty album list ends loading with no further pages. Only
                // on page 1 does it clear stale results and show the no-content view, so an empty
                // later page leaves the rows already shown.
                if (object == null || object.getData() == null || object.getData().getAlbums() == null || object.getData().getAlbums().size() == 0) {
                    listView.onRefreshComplete(false);
                    if (pageNo == 1) {
                        adapter.clear();
                        onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                    }
                    return;
                }
                onPageLoadingCompleted(BaseFragment.LoadState.OK);
                if (pageNo == 1) {
                    adapter.clear();
                }
                adapter.addListData(object.getData().getAlbums());
                // More pages exist while the requested page is below totalPage; e.g. page 2 of 3
                // keeps load-more enabled, while page 3 of 3 turns it off and shows the end
                // footer.
                boolean isHasMore = pageNo < object.getData().getTotalPage();
                listView.setHasMoreNoFooterView(true);
                if (isHasMore) {
                    listView.onRefreshComplete(true);
                    //没有更多的时候
                } else {
                    listView.onRefreshComplete(false);
                    listView.setFootViewText("没有更多内容了哦~");
                }
            }

            @Override
            public void onError(int code, String message) {
                // Any failure, including a failed load-more, empties the list and switches to the
                // network-error view.
                adapter.clear();
                listView.onRefreshComplete(false);
                onPageLoadingCompleted(BaseFragment.LoadState.NET_ERROR);
            }
        });
    }

    /**
     * 加载历史搜索词
     */
    private void initTitleBar() {
        // Restores saved history: the JSON array stored under the history key is parsed into
        // strings and appended to historyList, then drawn as tags. When parsing yields null
        // nothing is added.
        Gson gson = new Gson();
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext());
        String json = spUtil.getString("search_history_list_key");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> saveList = gson.fromJson(json, type);
        if ((saveList != null)) {
            historyList.addAll(saveList);
        }
        refreshHistoryView();
    }

    /**
     * 显示广告
     */
    private void showLoading() {
        //显示广告图
        adBanner = (RoundImageView) findViewById(R.id.iv_ad);
        // The banner is made visible only when the ad config holds a search banner, and clickable
        // only when its direct URL is non-empty. An impression event is sent each time a banner is
        // shown.
        DirectCustomerAd adData = AdManager.getInstance(getActivity()).getDirectCustomerAd();
        if (adData != null) {
            DirectCustomerAd.SearchBanner searchBanner = adData.getSearchBanner();
            if (searchBanner != null) {
                adBanner.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(mContext).loadImage(adBanner, searchBanner.getPicUrl(), -1);
                if (!TextUtils.isEmpty(searchBanner.getDirectUrl())) {
                    adBanner.setOnClickListener(v -> onBannerClicked(searchBanner, v));
                }
                //加载广告上报
                new TraceEventBuilder()
                        //加载广告后上报数据
                        .setMetaId(37541)
                        .setAction("slipPage")
                        .putParam("currPage", "searchPage")
                        .putParam("exploreType", "1")
                        .putParam("type", "直客")
                        .putParam("isAd", "true")
                        .send();
            }
        }
    }


    /**
     * The module id travels in the arguments bundle, which initUi reads back.
     */
    public static SearchFragment newInstance(String moduleId) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("module_id", moduleId);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    protected boolean showActionButton() {
        // Used as the hook that sets the title of the no-content view shown when a search finds
        // nothing.
        setNoContentTitle("暂无相关内容");
        return false;
    }

    /**
     * 关键字搜索
     */
    private void performSearch() {
        // The keyword always comes from the edit box; empty input shows an error and leaves
        // history, paging and the list unchanged.
        keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showError("关键词不能为空!");
            return;
        }
        //关闭输入法
        KeyboardUtils.hideKeyboard(this);
        // A new search always starts from page 1 so its response replaces the previous results.
        pageNo = 1;
        //可以重新提交保存历史词了
        historyDirty = true;
        //如果历史纪录中存在，先移除再加入
        historyList.remove(keyword);
        // Removing and then inserting at the front keeps history unique and newest-first; e.g. [a,
        // b, c] searching b gives [b, a, c].
        historyList.add(0, keyword);
        //在搜索列表中
        historyLayout.setVisibility(View.GONE);
        // Shows the full-page loading state, since the list may still hold the previous keyword's
        // results.
        clearCallbacks(true);
        //上报搜索
        if (!hasReportedSearch) {
            new TraceEventBuilder().pageView(37481, "searchFloatPage").send();
            hasReportedSearch = true;
        }
    }

    /**
     * 广告点击，跳转并上报
     */
    private void onBannerClicked(DirectCustomerAd.SearchBanner searchBanner, View v) {
        // Routing: a URL containing open_ui_sdk_scheme= opens the URI found after that marker; a
        // URL starting with // gets http: prefixed and opens in a hybrid page; any other URL opens
        // in the hybrid page as is. If nothing follows the marker, no navigation happens, but the
        // click event is still sent.
        String url = searchBanner.getDirectUrl();
        if (url.contains("open_ui_sdk_scheme")) {
            String[] split = searchBanner.getDirectUrl().split("open_ui_sdk_scheme=");
            if (split.length > 1) {
                AppNavigator.openUri(mContext, split[1]);
            }
        } else if (searchBanner.getDirectUrl().startsWith("//")) {
            startFragment(NativeHybridFragment.newInstance("http:" + searchBanner.getDirectUrl()));
        } else {
            startFragment(NativeHybridFragment.newInstance(searchBanner.getDirectUrl()));
        }
        new TraceEventBuilder()
                .click(37540)
                .putParam("currPage", "searchPage")
                .putParam("type", "直客")
                .putParam("isAd", "true")
                .send();
    }

    /**
     * 输入法搜索键触发关键字搜索
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search and consumes the event; other actions
        // return false for default handling. The click event carries keyword even when the input
        // was empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            //点击监听
            new TraceEventBuilder()
                    .click(37484)
                    .putParam("searchWord", keyword)
                    .putParam("currPage", "searchFloatPage")
                    .send();
            return true;
        }
        return false;
    }

    /**
     * 上报可见专辑的有效曝光
     */
    public void reportExposure() {
        //有效曝光
        long curTimeMillis = System.currentTimeMillis();
        // Exposure counts only when more than 1 s and less than one hour passed since lastIdleTime
        // and more than one row is on screen. Each album from the first visible position up to,
        // but not including, the last visible position with a non-zero id is recorded with whole
        // seconds elapsed; e.g. 4500 ms records 4.
        long timeStamp = curTimeMillis - lastIdleTime;
        int first = listView.getRefreshableView().getLastVisiblePosition() - listView.getRefreshableView().getFirstVisiblePosition();
        if (timeStamp > 1000 && timeStamp < 3600000 && first > 0) {
            // Nothing is recorded if the adapter holds fewer items than the last visible position.
            if (adapter.getListData() != null && adapter.getListData().size() >= listView.getRefreshableView().getLastVisiblePosition()) {
                for (int i = listView.getRefreshableView().getFirstVisiblePosition(); i < listView.getRefreshableView().getLastVisiblePosition(); i++) {
                    Album album = adapter.getListData().get(i);
                    if (album.getId() != 0) {
                        AlbumRecordManager.getInstance().recordExposure(String.valueOf(album.getId()), "", (int) (timeStamp / 1000), 4, album);
                    }
                }
            }
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_search;
    }

    /**
     * 弹起键盘，搜索框获取焦点
     */
    public void showSoftInput(Context context) {
        // toggleSoftInput flips the keyboard's current visibility; initUi calls this once as the
        // page opens.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        setTitle("内容搜索");
        if (getArguments() != null) {
            // Becomes an empty string when the key is absent, but stays null when there is no
            // arguments bundle at all.
            moduleId = getArguments().getString("module_id", "");
        }
        // Removed again in onDestroyView; it is added before the adapter exists, which is why each
        // player callback checks adapter for null.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
        listView = (RefreshLoadMoreListView) findViewById(R.id.framework_id_stickynavlayout_innerscrollview);
        historyLayout = findViewById(R.id.search_history_layout);
        historyFlow = (FlowLayout) findViewById(R.id.search_history_recycler);
        findViewById(R.id.search_delete_iv).setOnClickListener(this);
        findViewById(R.id.search_cancel_btn).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_et);
        // The adapter starts with no data; results arrive only through clearCallbacks.
        adapter = new SearchResultAdapter(mActivity, null);
        listView.setAdapter(adapter);
        // Only pull-from-start is enabled; further pages arrive through the onMore callback.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);
        //弹起输入法
        showSoftInput(mContext);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getStateHost() != null) {
                    // The scroll-to-top button shows once the first visible row is 20 or more,
                    // i.e. past the first page of results.
                    getStateHost().setScrollToTopVisible(firstVisibleItem >= 20);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //监听列表滑动，计算有效曝光
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Going idle starts a viewing period; starting a touch scroll ends it and
                    // reports exposure for the rows seen meanwhile.
                    lastIdleTime = System.currentTimeMillis();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    reportExposure();
                }
            }
        });
        searchEdit.requestFocus();
        // History is loaded after historyFlow is found, because refreshHistoryView returns early
        // while it is null.
        initTitleBar();
        showLoading();
        new TraceEventBuilder()
                .pageView(37477, "searchPage")
                .send();
    }

    @Override
    protected String getPageLogicName() {
        return "searchPage";
    }

    /**
     * Nothing to load on open; the no-network view's retry runs the last search again.
     */
    @Override
    protected void loadData() {
        // Restarts the last search from page 1 with the full-page loading view; without a keyword
        // there is nothing to do.
        if (!TextUtils.isEmpty(keyword)) {
            pageNo = 1;
            clearCallbacks(true);
        }
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    /**
     * Rebuilds the tags from historyList in order. With empty history the tags are removed but the
     * history layout's visibility is left as it was; otherwise the layout is shown.
     */
    public void refreshHistoryView() {
        if (historyFlow == null || mContext == null) {
            return;
        }
        if (historyList == null || historyList.size() == 0) {
            historyFlow.removeAllViews();
            return;
        }
        historyFlow.removeAllViews();
        //显示历史搜索词
        historyLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < historyList.size(); i++) {
            TextView textView = new TextView(mContext);
            // Every tag shares this id so onClick can recognize it, and the keyword is read back
            // from the view tag set below.
            textView.setId(R.id.main_tag_default_id);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
            textView.setMaxEms(10);
            textView.setTextColor(mContext.getResources().getColor(R.color.host_color_5e5e5e));
            textView.setBackgroundResource(R.drawable.search_history_grid_item_bg);
            String tag = historyList.get(i);
            textView.setText(tag);
            int paddingH = DensityUtil.dpToPx(mContext, 14);
            int paddingV = DensityUtil.dpToPx(mContext, 5);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtil.dpToPx(mContext, 12);
            // Margins go only on top and left, so tags in a row are separated by 12 dp on one side
            // each.
            lp.setMargins(margin, margin, 0, 0);
            textView.setTag(tag);
            textView.setOnClickListener(this);
            historyFlow.addView(textView, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard does not allow are ignored.
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.search_delete_iv) {
            //清除搜索词
            historyList.clear();
            // Marks history dirty so the emptied list is saved in onPause instead of the old
            // entries surviving.
            historyDirty = true;
            refreshHistoryView();
            //点击事件
            new TraceEventBuilder()
                    .click(37480)
                    .putParam("currPage", "searchPage")
                    .send();
        } else if (id == R.id.search_cancel_btn) {
            //关闭查詢
            back();
            new TraceEventBuilder()
                    .click(37483)
                    .putParam("currPage", "searchFloatPage")
                    .send();
        } else if (id == R.id.main_tag_default_id) {
            if (v.getTag() instanceof String) {
                String query = (String) v.getTag();
                // Tapping a tag fills the box, moves the cursor to the end and searches;
                // performSearch reads the same text and puts the keyword back at the front.
                searchEdit.setText(query);
                historyList.remove(query);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                performSearch();
                new TraceEventBuilder()
                        .click(37479)
                        .putParam("item", query)
                        .putParam("currPage", "searchPage")
                        .send();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
        // The exit event depends on the history layout: visible means the plain search page,
        // hidden means results were on screen.
        if (historyLayout.getVisibility() == View.VISIBLE) {
            new TraceEventBuilder()
                    .pageExit(37478, "searchPage")
                    .send();
        } else {
            new TraceEventBuilder()
                    .pageExit(37482, "searchFloatPage")
                    .send();
        }
    }

    @Override
    public void onMore() {
        // The callback appends this page because pageNo is now above 1.
        pageNo += 1;
        clearCallbacks(false);
    }


    @Override
    public void onMyResume() {
        super.onMyResume();
        if (getStateHost() != null) {
            getStateHost().addScrollToTopListener(scrollToTopListener);
        }
        // Restarts the exposure timer so the next report measures only time since resuming.
        lastIdleTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getStateHost() != null) {
            getStateHost().removeScrollToTopListener(scrollToTopListener);
        }
        //退出自动提交一次
        if (historyDirty) {
            // History is cut to its 10 newest entries by dropping from the end, then serialized
            // through AsyncGson, whose result callback saves the JSON. The flag is cleared first,
            // so a serialization error leaves this change unsaved.
            historyDirty = false;
            int maxSize = 10;
            while (historyList.size() > maxSize) {
                historyList.removeLast();
            }
            new AsyncGson<>().toJson(historyList, new AsyncGson.IResult() {
                @Override
                public void postResult(Object obj) {
                    saveHistory((String) obj);
                }

                @Override
                public void postException(Exception e) {
                }
            });
        }
        // Exposure for rows still on screen is reported as the page goes away, timed from the last
        // idle or resume.
        KeyboardUtils.hideKeyboard(this);
        //有效曝光上报
        reportExposure();
    }

    /**
     * Stores under the same key initTitleBar reads at start.
     */
    private void saveHistory(String json) {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(mContext);
        spUtil.saveString("search_history_list_key", json);
    }

    @Override
    public void onPlayStart() {
        // Start, pause, stop and track switch all redraw the list rows with the current player
        // state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayPause() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStop() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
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
    public void onRefresh() {
        // Pull-to-refresh jumps to the top and reloads page 1 without the full-page loading view,
        // keeping the pull indicator.
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
        pageNo = 1;
        clearCallbacks(false);
    }

}

/*
 * Shows a pull-to-refresh, paged list of albums or tracks for a category, a column or neither, 20
 * items per page, in the chosen sort order. loadData may first fetch recommended albums, always
 * waits for the second-index native ads to load, and then, after a 200 ms delay, initTitleBar
 * requests the page. The type of the response picks the adapter and can rewrite pageType. Album
 * pages get recommended albums spliced in every audioAdIndex items and ad placeholders every
 * adInterval positions. pageNo, firstLoad and the shared lists carry paging state between refresh
 * (onRefresh) and load-more (onMore), while player and scroll events redraw rows and send trace
 * and exposure records.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.calabash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.TrackListAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.AlbumListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PauseHost;

/**
 * As the refresh/load-more listener it receives pull-down as onRefresh and load-more as onMore; as
 * a player status listener it is registered only from onMyResume until onPause.
 */
public class CategoryOrColumnListFragment extends BaseFragment2 implements IRefreshLoadMoreListener, IXmPlayerStatusListener {

    /**
     * Created on the first non-empty successful response, either an AlbumListAdapter or a
     * TrackListAdapter by response type, and kept afterwards.
     */
    private BaseListAdapter adapter;
    private RefreshLoadMoreListView listView;
    /**
     * Holds the powered-by footer, which is visible only once the last page has been shown.
     */
    private View poweredByLayout;

    /**
     * One-based page number. onMore increments it before requesting, onRefresh resets it to 1, and
     * onError steps it back when a later page fails.
     */
    private int pageNo = 1;

    /**
     * Stays true until the first clearCallbacks call, so the loading, OK, no-content and net-error
     * page states are set only for the first load.
     */
    private boolean firstLoad = true;

    // 0 分类, 1 声音列表, 2 专栏, 3 不带分类/专栏id
    private int pageType = 2;
    /**
     * Sent as sortBy and also picks tabName; unrecognised values leave tabName null.
     */
    private String sortType = "week_score_plus";
    /**
     * Sent as category_id when pageType is 0, as column_id when pageType is 1 or 2, and not sent
     * when pageType is 3.
     */
    private String pageParamId = "";
    /**
     * Start time for exposure durations; reset when scrolling stops and on resume.
     */
    private long lastScrollTime;
    /**
     * The list AlbumListAdapter renders: fetched albums mixed with inserted recommended albums and
     * wrapped native ads, rebuilt from page 1 on refresh.
     */
    private final List<Album> albums = new ArrayList<>();

    // 广告位置
    private final List<Album> adAlbums = new ArrayList<>();
    /**
     * Index in adAlbums of the next ad to insert; reset to 0 on page 1 so a refresh reuses the ads
     * from the first one.
     */
    private int adInsertCursor = 0;
    /**
     * Spacing of ad slots in absolute item positions across pages; 0 disables ad insertion.
     */
    private int adInterval = 0;

    // 推荐位第几个位置插入
    private int audioAdIndex;
    // 需要拉取的推荐位广告数量
    private int audioAdCount;
    // 插入广告项
    private final List<Album> insertAlbums = new ArrayList<>();

    /**
     * -1 means the recommendation request carries no categoryId.
     */
    private int sourceId = -1;
    private String tabName;


    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_album_list;
    }

    /**
     * Reads the arguments, builds the list with its footer and listeners, wraps the currently
     * loaded native ads and picks the tracking tab name; it does not request any data.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {

        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType", 2);
            pageParamId = getArguments().getString("pageParamId", "");
            sortType = getArguments().getString("sortType", "week_score_plus");
            audioAdIndex = getArguments().getInt("showAudioAdIndex", 0);
            audioAdCount = getArguments().getInt("showAudioAdCount", 0);
            sourceId = getArguments().getInt("sourceId", -1);
        }
        listView = (RefreshLoadMoreListView) findViewById(R.id.refreshLoadMoreListView);
        // The footer is inflated without a parent and added to the inner list, so it sits below
        // the last row.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.main_layout_all_page_powered_by, null);
        poweredByLayout = footerView.findViewById(R.id.wrap_content_layout);
        listView.getRefreshableView().addFooterView(footerView);
        poweredByLayout.setVisibility(View.GONE);
        // Only pull-down refresh is driven by the pull gesture; loading more arrives through the
        // listener's onMore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);

        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle restarts the exposure clock; starting a touch scroll reports the rows
                // visible since the last idle, so each stretch of resting on a screen is counted
                // once.
                if (scrollState == SCROLL_STATE_IDLE) {
                    lastScrollTime = System.currentTimeMillis();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    reportExposure();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getStateHost() != null) {
                    // Shows the scroll-to-top control once the first visible row index reaches 20,
                    // which is one page deep.
                    getStateHost().setScrollToTopVisible(firstVisibleItem >= 20);
                }
            }
        });

        // Snapshot of the ad manager's ads at this moment: each INativeAd is wrapped in an
        // otherwise empty Album so it can sit in the album list. In this class adAlbums is filled
        // only here.
        adInterval = AdManager.getInstance(mContext).secondIndexShowIndex;
        List<INativeAd> ads = AdManager.getInstance(mContext).secondIndexAds;
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                Album album = new Album();
                album.iNativeAd = ads.get(i);
                adAlbums.add(album);
            }
        }
        // 根据排序方式确定埋点用的tab名称
        switch (sortType) {
            case "week_score_plus":
                tabName = "综合排序";
                break;
            case "updated_at":
                tabName = "最近更新";
                break;
            case "play_count":
                tabName = "播放最多";
                break;
        }

        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemClick(parent, view, position, id);
        });
    }

    /**
     * Starts a load for the current pageNo. Each path ends in loadSecondIndexAd, whose callback
     * schedules the page request, so the list is always requested after the ad load completes.
     */
    @Override
    protected void loadData() {
        // The full-page loading state is shown only before the first load finishes; refreshes and
        // later pages use the list's own indicators.
        if (firstLoad) {
            onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
        }
        // Recommended albums are fetched only on the first load or a refresh, and only when a
        // count was requested. The body is a one-element JSON array holding a map with pageSize
        // and, if sourceId is not -1, categoryId.
        if ((firstLoad || pageNo == 1) && audioAdCount > 0) {
            List<Map<String, Object>> batchParams = new ArrayList<>();
            Map<String, Object> audioParams = new HashMap();
            int categoryId = sourceId;

            int pageSize = audioAdCount;
            if (categoryId != -1)
                audioParams.put("categoryId", categoryId);

            audioParams.put("pageSize", pageSize);

            batchParams.add(audioParams);
            XimalayaApi.getBatchAudioAlbums(new Gson().toJson(batchParams), new IDataCallBack<ResponseData<List<AudioAlbumResp>>>() {
                @Override
                public void onSuccess(@Nullable ResponseData<List<AudioAlbumResp>> data) {
                    // Only the first result group is used. It replaces any leftovers, while an
                    // empty response keeps whatever insertAlbums still holds.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        insertAlbums.clear();
                        insertAlbums.addAll(data.getData().get(0).getAlbums());
                    }
                    // Success and failure both go on to the ad load and then the page request, so
                    // a failed recommendation request never blocks the list.
                    AdManager.getInstance(mContext).loadSecondIndexAd(this::onAudioAlbumsLoaded);
                }

                @Override
                public void onError(int i, String s) {
                    AdManager.getInstance(mContext).loadSecondIndexAd(this::onAudioAlbumsFailed);
                }

                private void onAudioAlbumsFailed() {
                    loadAlbumsDelayed();
                }

                private void onAudioAlbumsLoaded() {
                    loadAlbumsDelayed();
                }
            });
        } else {
            // Later pages skip recommendations but still wait for the ad load before requesting.
            AdManager.getInstance(mContext).loadSecondIndexAd(this::loadAlbumsDelayed);
        }
    }

    /**
     * The 200 ms post delays the page request in initTitleBar until after the ad-load callback.
     */
    private void loadAlbumsDelayed() {
        postDelayedTask(200L, this::initTitleBar);
    }

    /**
     * Performs the actual page request despite its name; the desc flag is always "true" and
     * page_size is fixed at 20, matching the 20 used for ad positions below.
     */
    private void initTitleBar() {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "20");
        params.put("page_no", "" + pageNo);
        params.put("desc", "true");
        params.put("sortBy", sortType);

        if (pageType == 0) {
            params.put("category_id", pageParamId);
        } else if (pageType != 3) {
            params.put("column_id", pageParamId);
        }

        /*
         * 根据返回的数据类型修正pageType
         * */
        XimalayaApi.getContentByType(pageType, params, new IDataCallBack<ResponseData<XimalayaResponse>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<XimalayaResponse> data) {
                if (data != null && data.getData() != null) {
                    boolean hasMore = false;
                    // An album response turns pageType 1 into 2 and keeps 0 and 3, so later
                    // requests and the column_id mapping follow the data actually returned.
                    if (data.getData() instanceof AlbumList) {
                        if (pageType != 0 && pageType != 3) {
                            pageType = 2;
                        }
                        // The adapter is bound to the albums list itself, so the code below
                        // mutates albums and then calls notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new AlbumListAdapter(mActivity, albums);
                            listView.setAdapter(adapter);
                        }
                        if (pageType == 3) {
                            ((AlbumListAdapter) adapter).sourceType = 3;
                        }

                        AlbumList data1 = (AlbumList) data.getData();
                        // An empty page clears the whole list, ends paging with no more data, and
                        // skips the footer handling below.
                        if (data1 == null || data1.getAlbums() == null || data1.getAlbums().size() == 0) {
                            if (albums != null) {
                                albums.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (firstLoad) {
                                onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                            }
                            clearCallbacks(false);
                            return;
                        }
                        if (firstLoad) {
                            onPageLoadingCompleted(BaseFragment.LoadState.OK);
                        }
                        // 如果是刷新
                        if (pageNo == 1) {
                            // Ads restart from the first one because the list is rebuilt from
                            // empty.
                            adInsertCursor = 0;
                            // 清空
                            albums.clear();
                        }
                        // 填充ad
                        List<Album> albumItems = new ArrayList<>();
                        List<Album> results = data1.getAlbums();
                        // Walks the page while dropping repeated ids. positionMap maps an id to
                        // its index in albumItems. After every audioAdIndex source items, counting
                        // duplicates, the head of insertAlbums is appended and flagged as an
                        // extension, or, if its id is already listed, the existing entry is
                        // flagged instead. The head is consumed either way. Example: audioAdIndex
                        // 3, page A–G, insertAlbums [X,Y] gives A B C X D E F Y G.
                        if (insertAlbums != null && insertAlbums.size() > 0) {
                            Map<Long, Integer> positionMap = new HashMap<>();
                            int i = 0;
                            while (i < results.size() && i < results.size()) {
                                if (!positionMap.containsKey(results.get(i).getId())) {
                                    albumItems.add(results.get(i));
                                    positionMap.put(results.get(i).getId(), albumItems.size() - 1);
                                }
                                i++;
                                if (i % audioAdIndex == 0 && insertAlbums.size() > 0) {
                                    if (!positionMap.containsKey(insertAlbums.get(0).getId())) {
                                        insertAlbums.get(0).setExtension(true);
                                        albumItems.add(insertAlbums.get(0));
                                        positionMap.put(insertAlbums.get(0).getId(), albumItems.size() - 1);
                                    } else {
                                        albumItems.get(positionMap.get(insertAlbums.get(0).getId())).setExtension(true);
                                    }
                                    // Consumed recommendations do not return for later pages; only
                                    // a refresh refills insertAlbums.
                                    insertAlbums.remove(0);
                                }
                            }
                        } else {
                            albumItems.addAll(results);
                        }

                        // index is the item's absolute position across pages, (pageNo-1)*20+i, and
                        // an ad goes before the item at each non-zero multiple of adInterval until
                        // the ads run out. Example: with adInterval 5, page 1 gets ads before
                        // items 5, 10 and 15, and page 2 gets one before its first item (index
                        // 20).
                        if (adAlbums != null && adAlbums.size() > 0) {
                            for (int i = 0; i < albumItems.size(); i++) {
                                int index = (pageNo - 1) * 20 + i;
                                if (adInterval != 0 &&
                                        index != 0 && index % adInterval == 0 && adAlbums.size() > adInsertCursor) {
                                    albums.add(adAlbums.get(adInsertCursor));
                                    adInsertCursor++;
                                }
                                albums.add(albumItems.get(i));
                            }
                        } else {
                            albums.addAll(albumItems);
                        }
                        adapter.notifyDataSetChanged();
                        // With pageNo 3 and 3 total pages, hasMore is false and the footer
                        // appears.
                        hasMore = pageNo < data1.getTotalPage();
                    } else if (data.getData() instanceof TrackList) {
                        // A track response always switches to pageType 1. The adapter then holds
                        // its own list, and addListData appends each page to it.
                        pageType = 1;

                        if (adapter == null) {
                            adapter = new TrackListAdapter(mActivity, null);
                            listView.setAdapter(adapter);
                        }
                        CommonTrackList data1 = (TrackList) data.getData();
                        if (data1 == null || data1.getTracks() == null || data1.getTracks().size() == 0) {
                            if (adapter != null) {
                                adapter.clear();
                            }
                            if (firstLoad) {
                                onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                            }
                            clearCallbacks(false);
                            return;
                        }
                        if (firstLoad) {
                            onPageLoadingCompleted(BaseFragment.LoadState.OK);
                        }
                        // 如果是刷新
                        if (pageNo == 1) {
                            adapter.clear();
                        }
                        // 填充数据
                        adapter.addListData(data1.getTracks());
                        hasMore = pageNo < data1.getTotalPage();
                    } else {
                        // An unknown response type clears the list and leaves hasMore false, so
                        // paging ends.
                        if (adapter != null) {
                            adapter.clear();
                        }
                        if (firstLoad) {
                            onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                        }
                    }
                    // With more pages the powered-by footer stays hidden; otherwise load-more is
                    // closed, its footer text is blanked and the powered-by footer is shown.
                    if (hasMore) {
                        if (poweredByLayout != null) {
                            poweredByLayout.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete(true);
                    } else {
                        listView.onRefreshComplete(false);
                        listView.setHasMoreNoFooterView(false);
                        listView.setFootViewText("");
                        if (poweredByLayout != null) {
                            poweredByLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Ends the refresh with the same hasMore value and marks the first load as
                    // done.
                    clearCallbacks(hasMore);
                } else {
                    // Null data clears the list only on page 1; a later page leaves the loaded
                    // items in place and stops paging.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            adapter.clear();
                        }
                        if (firstLoad) {
                            onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                        }
                    }
                    clearCallbacks(false);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed later page rolls pageNo back so the next onMore requests the same page
                // again, keeps the list and leaves load-more enabled.
                if (pageNo > 1) {
                    pageNo--;
                    clearCallbacks(true);
                    return;
                }
                // A failed first page or refresh empties the list; the net-error page state
                // appears only if nothing had loaded before.
                if (adapter != null) {
                    adapter.clear();
                }
                if (firstLoad) {
                    onPageLoadingCompleted(BaseFragment.LoadState.NET_ERROR);
                }
                clearCallbacks(false);
            }
        });
    }


    @Override
    public void onMore() {
        pageNo++;
        loadData();
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getStateHost() != null) {
            getStateHost().addScrollToTopListener(scrollToTopListener);
        }
        lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getStateHost() != null) {
            getStateHost().removeScrollToTopListener(scrollToTopListener);
        }
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
        reportExposure();
    }

    /**
     * Jumps the list to its first row when the host asks, and logs the click.
     */
    private PauseHost.ScrollToTopListener scrollToTopListener = new PauseHost.ScrollToTopListener() {
        @Override
        public void onScrollToTop(View view) {
            if (listView != null && listView.getRefreshableView() != null) {
                listView.getRefreshableView().setSelection(0);
            }
            new TraceEventBuilder()
                    .click(37420)
                    .putParam("currPage", "contentList")
                    .send();
        }
    };

    /**
     * Common end of every request path. After it runs, the full-page state calls guarded by
     * firstLoad are skipped.
     */
    private void clearCallbacks(boolean hasMore) {
        if (listView != null) {
            listView.onRefreshComplete(hasMore);
        }
        firstLoad = false;
    }

    @Override
    public void onPlayStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            Track track = PlayerControl.getCurrentTrack(mContext);
            if (track != null && track.getAlbum() != null) {
                SubordinatedAlbum album = track.getAlbum();
                new TraceEventBuilder()
                        .click(37419)
                        .putParam("tabName", tabName)
                        .putParam("albumId", album.getAlbumId() + "")
                        .putParam("trackId", track.getDataId() + "")
                        .putParam("albumTitle", album.getAlbumTitle())
                        .putParam("trackTitle", track.getTrackTitle())
                        .putParam("position", (finPosition(album.getAlbumId()) + 1) + "")
                        .putParam("currPage", "contentList")
                        .putParam("status", "播放")
                        .send();
            }
        }
    }

    @Override
    public void onPlayPause() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            Track track = PlayerControl.getCurrentTrack(mContext);
            if (track != null && track.getAlbum() != null) {
                SubordinatedAlbum album = track.getAlbum();
                new TraceEventBuilder()
                        .click(37419)
                        .putParam("tabName", tabName)
                        .putParam("albumId", album.getAlbumId() + "")
                        .putParam("trackId", track.getDataId() + "")
                        .putParam("albumTitle", album.getAlbumTitle())
                        .putParam("trackTitle", track.getTrackTitle())
                        .putParam("position", (finPosition(album.getAlbumId()) + 1) + "")
                        .putParam("currPage", "contentList")
                        .putParam("status", "暂停")
                        .send();
            }
        }
    }

    @Override
    public void onPlayStop() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
        pageNo = 1;
        loadData();
    }

    /**
     * Returns the last index in albums whose id matches, ad and inserted entries included, or 0
     * when none does; track pages have an empty albums list, so the result is always 0 there.
     */
    private int finPosition(long albumId) {
        int position = 0;
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getId() == albumId) {
                position = i;
            }
        }
        return position;
    }

    /**
     * The remaining player callbacks need no reaction from this list.
     */
    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    /**
     * Records how long the visible rows were on screen, counted from the last idle or resume and
     * truncated to seconds (2500 ms gives 2). Reports only for durations between 1 s and 1 hour
     * and when first and last visible positions differ. Source code 2 is sent for pageType 3, 3
     * otherwise.
     */
    public void reportExposure() {
        long currTime = System.currentTimeMillis();
        long duration = currTime - lastScrollTime;
        int itemCount = listView.getRefreshableView().getLastVisiblePosition() - listView.getRefreshableView().getFirstVisiblePosition();
        if (duration > 1000 && duration < 3600 * 1000 && itemCount > 0) {
            // Since first stays below last and the data size is at least last, each get(first) is
            // in range.
            if (adapter.getListData() != null && adapter.getListData().size() >= listView.getRefreshableView().getLastVisiblePosition()) {
                int first = listView.getRefreshableView().getFirstVisiblePosition();
                int last = listView.getRefreshableView().getLastVisiblePosition();
                // Visits visible positions from first up to but not including last, using them
                // directly as data indices; entries with id 0 are skipped.
                while (first < last) {
                    if (adapter.getListData().get(first) instanceof Album) {
                        Album album = (Album) adapter.getListData().get(first);
                        if (album.getId() != 0) {
                            AlbumRecordManager.getInstance().recordExposure(String.valueOf(album.getId()), "", (int) (duration / 1000), pageType == 3 ? 2 : 3, album);
                        }
                    } else if (adapter.getListData().get(first) instanceof Track) {
                        Track album = (Track) adapter.getListData().get(first);
                        if (album.getDataId() != 0) {
                            AlbumRecordManager.getInstance().recordExposure("", String.valueOf(album.getDataId()), (int) (duration / 1000), pageType == 3 ? 2 : 3, null);
                        }
                    }
                    first++;
                }
            }
        }

    }

    @Override
    public int getTitleContainerId() {
        return super.getTitleContainerId();
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return CategoryOrColumnListFragment.class.getSimpleName();
    }

    private void onItemClick(AdapterView<?> parent, View view, int _position, long id) {
        // List positions are offset by one from data indices, so a _position of 1 maps to data
        // index 0, and values outside 1..size are ignored.
        if (adapter.getListData() != null && adapter.getListData().size() > 0 && _position > 0 && _position <= adapter.getListData().size()) {
            int position = _position - 1;
            if (adapter.getListData().get(position) instanceof Album) {
                Album album = (Album) adapter.getListData().get(position);
                // An album click starts that album unless it is already the current one, then
                // opens its page; pageType 3 opens it with type 4.
                if (!PlayerControl.isCurrentAlbum(mContext, album.getId())) {
                    PlayerControl.playAlbum(mContext, album, false);
                }
                if (pageType == 3) {
                    AlbumPayUtils.openAlbumPageWithType(album.getId(), 4, album.isExtension, album.responseId);
                } else {
                    AlbumPayUtils.openAlbumPageWithFlag(album.getId(), album.isExtension, album.responseId);
                }
            } else {
                // A track click plays the whole loaded list starting from the clicked track.
                PlayerControl.playTracks(mContext, adapter.getListData(), position, true, null);
            }

            Album album = null;
            Track track = null;
            if (adapter.getListData().get(position) instanceof Album) {
                album = (Album) adapter.getListData().get(position);
            } else if (adapter.getListData().get(position) instanceof Track) {
                track = (Track) adapter.getListData().get(position);
            }
            // Clicks on inserted recommended albums are logged as an ad click. All other clicks
            // use the regular event, with "-1" for track fields when an album was clicked and
            // album fields taken from the track's album otherwise.
            if (album != null && album.isExtension) {
                new TraceEventBuilder()
                        .click(37521)
                        .putParam("albumId", "" + album.getId())
                        .putParam("currPage", "contentList")
                        .putParam("type", "二级列表页-声播")
                        .putParam("isAd", "true")
                        .send();
            } else {
                new TraceEventBuilder()
                        .click(37418)
                        .putParam("tabName", tabName)
                        .putParam("albumId", album != null ? album.getId() + "" : track != null && track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "")
                        .putParam("trackId", track != null ? "" + track.getDataId() : "-1")
                        .putParam("albumTitle", album != null ? "" + album.getAlbumTitle() : track != null && track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : "")
                        .putParam("trackTitle", track != null ? "" + track.getTrackTitle() : "-1")
                        .putParam("position", "" + (position + 1))
                        .putParam("currPage", "contentList").send();
            }
        }
    }
}

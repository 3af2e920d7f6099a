/*
 * Loads an album's details and then its tracks page by page into a pull-to-refresh list. The
 * list's header holds the cover, title, intro web view, page picker and related albums. loadData
 * fetches the album and, on success, records the browse, binds the header, and starts both the
 * first track page and the related-album load, or shows the off-the-shelf page instead. loadTracks
 * serves refresh, load-more and the page picker, and it updates currentPage and totalPage, which
 * onMore and the footer rely on. Every network callback checks canUpdateUi before touching views.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.album.AlbumPagerAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.album.AlbumTrackAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.album.RelativeRecommendAdapter;
import com.ximalaya.ting.android.miyataopensdk.fragment.OffTheShelfFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumCollectManager;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.RelatedAlbumCache;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AlbumTempleteModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.RichBean;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.miyataopensdk.framework.view.richwebview.LimitHeightWebViewLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The album page: the album's header, intro and related albums, its tracks twenty to a page with
 * a page-range picker, in the order last chosen on the play list, and the buy bar of a paid album.
 */
public class AlbumFragment extends BaseFragment2 implements IRefreshLoadMoreListener {
    /**
     * The number of tracks per request and per picker page; loadTracks and bindPages use the same
     * value so page numbers line up.
     */
    private static final int PAGE_SIZE = 20;

    private long albumId;
    private int businessType;
    private boolean isExtension;
    private String responseId;

    private Album album;
    /**
     * true means ascending. It is read in initUi from the per-album key and is not changed
     * elsewhere in this class.
     */
    private boolean asc = true;
    /**
     * The last page loaded. It starts at 1 and moves only when a track request succeeds.
     */
    private int currentPage = 1;
    /**
     * The page count from the last track response; currentPage < totalPage means more pages can be
     * loaded.
     */
    private int totalPage = 1;

    private RefreshLoadMoreListView listView;
    private AlbumTrackAdapter trackAdapter;
    private AlbumPagerAdapter pagerAdapter;
    private RelativeRecommendAdapter relativeAdapter;

    private ImageView coverImage;
    private TextView titleText;
    private TextView tagText;
    private TextView playCountText;
    private TextView subscribeText;
    private TextView trackCountText;
    private GridView pagerGrid;
    private LimitHeightWebViewLayout introLayout;
    private View relativeLayout;
    private View priceBar;
    private TextView buyRedText;
    private TextView buyBlueText;

    /**
     * @param businessType the source of the visit, recorded with the album browse
     * @param isExtension  whether a sponsored place opened the album
     * @param responseId   the id of the answer that placed a sponsored album
     */
    public static AlbumFragment newInstance(long albumId, int businessType, boolean isExtension, String responseId) {
        Bundle args = new Bundle();
        args.putLong("albumId", albumId);
        args.putInt("businessType", businessType);
        args.putBoolean("isExtension", isExtension);
        args.putString("responseId", responseId);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_album;
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    @Override
    protected String getPageLogicName() {
        return "album";
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            albumId = args.getLong("albumId");
            businessType = args.getInt("businessType");
            isExtension = args.getBoolean("isExtension");
            responseId = args.getString("responseId");
        }
        // The key is the prefix plus the album id, so album 123 reads key_is_asc123, and a missing
        // key means ascending.
        asc = SharedPreferencesUtil.getInstance(mContext).getBoolean("key_is_asc" + albumId, true);

        listView = findViewById(R.id.framework_album_track_list);
        priceBar = findViewById(R.id.framework_album_price_layout);
        buyRedText = findViewById(R.id.bottom_tv_red);
        buyBlueText = findViewById(R.id.bottom_tv_blue);
        // Both buy texts share one handler, which acts on whichever text was tapped.
        buyRedText.setOnClickListener(this::onBuyClick);
        buyBlueText.setOnClickListener(this::onBuyClick);

        ListView list = listView.getRefreshableView();
        // Inflated against the inner ListView with attachToRoot false so it gets list layout
        // params, and then added as a header.
        View header = LayoutInflater.from(mContext).inflate(R.layout.framework_album_header, list, false);
        coverImage = header.findViewById(R.id.framework_album_cover_iv);
        titleText = header.findViewById(R.id.framework_album_title_tv);
        tagText = header.findViewById(R.id.main_item_album_tag);
        playCountText = header.findViewById(R.id.framework_album_play_count_tv);
        subscribeText = header.findViewById(R.id.framework_album_subscribe_tv);
        introLayout = header.findViewById(R.id.framework_album_intro_layout);
        trackCountText = header.findViewById(R.id.framework_album_track_count_tv);
        pagerGrid = header.findViewById(R.id.framework_album_pager_grid);
        subscribeText.setOnClickListener(v -> toggleSubscribe());
        // Tapping the range text shows or hides the page grid.
        header.findViewById(R.id.framework_album_pager_tv).setOnClickListener(v ->
                pagerGrid.setVisibility(pagerGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The grid position maps to a PageInfo whose index is passed as the page number to
        // loadTracks.
        pagerGrid.setOnItemClickListener((parent, view, position, id) ->
                selectPage(((AlbumPagerAdapter.PageInfo) pagerAdapter.getItem(position)).getIndex()));
        relativeLayout = header.findViewById(R.id.framework_album_relative_layout);
        RecyclerView relativeList = header.findViewById(R.id.framework_album_relative_rv);
        relativeList.setLayoutManager(new LinearLayoutManager(mContext));
        relativeAdapter = new RelativeRecommendAdapter();
        relativeList.setAdapter(relativeAdapter);
        list.addHeaderView(header);

        trackAdapter = new AlbumTrackAdapter(mContext);
        trackAdapter.setAlbumInfo(true, albumId);
        trackAdapter.setListView(list);
        pagerAdapter = new AlbumPagerAdapter(mContext, null);
        pagerGrid.setAdapter(pagerAdapter);

        // Only pull-from-start is enabled; further pages come through onMore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);
        listView.setAdapter(trackAdapter);
    }

    @Override
    protected void loadData() {
        // The loading state stays up until the detail answer arrives.
        onPageLoadingCompleted(LoadState.LOADING);
        XimalayaApi.getAlbumDetail(albumId, new IDataCallBack<ResponseData<Album>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<Album> data) {
                if (!canUpdateUi()) {
                    return;
                }
                // A reply without an album counts as no content rather than as a network error.
                if (data == null || data.getData() == null) {
                    onPageLoadingCompleted(LoadState.NO_CONTENT);
                    return;
                }
                album = data.getData();
                // An off-shelf album stops here, with no browse record, no tracks and no related
                // albums.
                if (album.isOfflineVisible()) {
                    showOffTheShelf();
                    return;
                }
                // The launch flags are copied onto the album before it is recorded, so the browse
                // record carries them.
                album.isExtension = isExtension;
                album.responseId = responseId;
                AlbumRecordManager.getInstance().recordAlbumBrowse(String.valueOf(albumId), businessType, album);
                onPageLoadingCompleted(LoadState.OK);
                // The header is bound before page 1 loads because bindPages needs the album's
                // track count.
                bindAlbum();
                loadTracks(1, true);
                loadRelativeAlbums();
            }

            @Override
            public void onError(int code, String message) {
                if (canUpdateUi()) {
                    onPageLoadingCompleted(LoadState.NET_ERROR);
                }
            }
        });
    }

    /**
     * An album taken off the shelf has no tracks to list: the removed-album page, with a related
     * album, stands in their place.
     */
    private void showOffTheShelf() {
        // OK clears the loading state; the list then hides and the child fragment fills the
        // container.
        onPageLoadingCompleted(LoadState.OK);
        setTitle(album.getAlbumTitle());
        listView.setVisibility(View.GONE);
        findViewById(R.id.off_the_shelf_container).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets the swap run even if this callback arrives after the state
        // has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.off_the_shelf_container, OffTheShelfFragment.newInstance(albumId))
                .commitAllowingStateLoss();
    }

    private void bindAlbum() {
        setTitle(album.getAlbumTitle());
        titleText.setText(album.getAlbumTitle());
        ImageLoader.getInstance(mContext).loadImage(coverImage, album.getValidCover(), R.drawable.host_default_album);
        AlbumPayUtils.setAlbumBadge(tagText, album);
        playCountText.setText(FormatUtils.formatCount(album.getPlayCount()));
        trackCountText.setText("共" + album.getTotalTrackCount() + "集");
        updateSubscribe();
        AlbumTempleteModel templeteModel = new AlbumTempleteModel();
        // The intro goes through the template model into a RichBean for the web layout, and an
        // empty intro hides the layout.
        templeteModel.setIntroRich(album.getAlbumIntro());
        if (!TextUtils.isEmpty(templeteModel.getIntroRich())) {
            RichBean richBean = new RichBean();
            richBean.content = templeteModel.getIntroRich();
            introLayout.setVisibility(View.VISIBLE);
            introLayout.setAlbumId(albumId);
            introLayout.setRichContent(richBean, false, null);
        } else {
            introLayout.setVisibility(View.GONE);
        }
        AlbumPayUtils.updatePriceViews(album, priceBar, buyRedText, buyBlueText);
        relativeAdapter.setCurrentAlbum(album);
        relativeAdapter.setCurrentUid(album.getUid());
        bindPages();
    }

    private void bindPages() {
        // Picker pages are built from the page size, the album's track count and the order, and
        // the selected page is the last one loaded.
        List<AlbumPagerAdapter.PageInfo> pages = AlbumPagerAdapter.buildPages(PAGE_SIZE, album.getTotalTrackCount(), asc);
        pagerAdapter.setPageSize(PAGE_SIZE);
        pagerAdapter.setSelectedPage(currentPage);
        pagerAdapter.setListData(pages);
    }

    /**
     * Loads one page of tracks; the first page of an order, or a picked page, replaces the list.
     */
    private void loadTracks(final int page, final boolean replace) {
        Map<String, String> params = new HashMap<>();
        params.put("album_id", String.valueOf(albumId));
        // desc is the inverse of asc, sent as text, so asc true sends desc=false.
        params.put("desc", String.valueOf(!asc));
        XimalayaApi.getTrackList(page, PAGE_SIZE, params, new IDataCallBack<ResponseData<TrackList>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<TrackList> data) {
                if (!canUpdateUi()) {
                    return;
                }
                TrackList trackList = data != null ? data.getData() : null;
                // A missing list ends the refresh with no more pages and keeps the current rows
                // and page numbers.
                if (trackList == null || trackList.getTracks() == null) {
                    listView.onRefreshComplete(false);
                    return;
                }
                // Page numbers change only on success, so after a failure onMore asks for the same
                // next page again.
                currentPage = page;
                totalPage = trackList.getTotalPage();
                for (Track track : trackList.getTracks()) {
                    // Each track gets its watch-ad flag from AdManager for this album before the
                    // adapter sees it.
                    track.setNeedWatchAd(AdManager.getInstance(mContext).shouldShowUrgeAd(track, album));
                }
                if (replace) {
                    trackAdapter.setListData(trackList.getTracks());
                } else {
                    trackAdapter.addListData(trackList.getTracks());
                }
                // For example, page 2 of 5 gives true and page 5 of 5 gives false, after which
                // onMore stops asking.
                boolean hasMore = currentPage < totalPage;
                listView.onRefreshComplete(hasMore);
                listView.setHasMoreNoFooterView(hasMore);
                pagerAdapter.setSelectedPage(currentPage);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                if (canUpdateUi()) {
                    // The footer is reset from the unchanged page numbers.
                    listView.onRefreshComplete(currentPage < totalPage);
                    ToastUtil.showError(TextUtils.isEmpty(message) ? "网络错误" : message);
                }
            }
        });
    }

    private void loadRelativeAlbums() {
        RelatedAlbumCache.getInstance().loadRelatedAlbums(3, albumId, new IDataCallBack<List<Album>>() {
            @Override
            public void onSuccess(@Nullable List<Album> albums) {
                // An empty result hides the related section, while null leaves it as it was.
                if (canUpdateUi() && albums != null) {
                    relativeAdapter.setAlbums(albums);
                    relativeLayout.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }

            // A failed load leaves the related section as it was.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void selectPage(int page) {
        // The picker closes, and the picked page replaces the list.
        pagerGrid.setVisibility(View.GONE);
        loadTracks(page, true);
    }

    private void updateSubscribe() {
        subscribeText.setText(album.isHasSubscribed() ? "已收藏" : "收藏");
    }

    private void toggleSubscribe() {
        // The album must be loaded, and taps that the click guard rejects are dropped.
        if (album == null || !ClickGuard.getInstance().isClickAllowed(subscribeText)) {
            return;
        }
        // A signed-out user is sent to web sign-in instead of subscribing.
        if (!LoginInfoHolder.isLoggedIn()) {
            LoginInfoHolder.loginWeb();
            return;
        }
        // Asks for the opposite of the current state. The label changes only when the result
        // arrives, and it follows isCollect.
        AlbumCollectManager.collectAlbum(this, !album.isHasSubscribed(), albumId, new AlbumCollectManager.SubscribeCallback() {
            @Override
            public void onResult(boolean isFirstSubscribe, boolean isCollect) {
                if (!canUpdateUi()) {
                    return;
                }
                album.setHasSubscribed(isCollect);
                updateSubscribe();
                if (isCollect) {
                    ToastUtil.showInfo("收藏成功 可在“我的-收藏”查看");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (canUpdateUi()) {
                    ToastUtil.showError(TextUtils.isEmpty(msg) ? "收藏失败！" : msg);
                }
            }
        });
    }

    private void onBuyClick(View v) {
        if (album != null && ClickGuard.getInstance().isClickAllowed(v)) {
            AlbumPayUtils.bindBuyButton((TextView) v, album);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh before the album has loaded retries the whole page; after that, it reloads
        // only page 1.
        if (album == null) {
            loadData();
        } else {
            loadTracks(1, true);
        }
    }

    @Override
    public void onMore() {
        // Without an album or further pages, the footer closes with nothing more to load.
        if (album != null && currentPage < totalPage) {
            loadTracks(currentPage + 1, false);
        } else {
            listView.onRefreshComplete(false);
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // The null checks cover calls that come before initUi has set the views.
        if (introLayout != null) {
            introLayout.onWebViewResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (introLayout != null) {
            introLayout.onWebViewPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (trackAdapter != null) {
            // Detaches the adapter from the ListView and frees the intro's web view before the
            // view is destroyed.
            trackAdapter.setListView(null);
        }
        if (introLayout != null) {
            introLayout.onDestroy();
        }
        super.onDestroyView();
    }
}

/*
 * Shows the user's subscribed albums in a paged pull-to-refresh list. It fetches 20 albums per
 * page through XimalayaApi.getSubscribedAlbums and feeds each page into the AlbumListAdapter.
 * pageNo is the shared paging state: onRefresh resets it to 1 and onMore raises it, then both call
 * loadData, whose callback clears the adapter only for page 1. An empty result, an error, or login
 * type 3 without a third-party binding hides the list, shows a policy view inflated from a stub,
 * and reports a count of 0 to a MineFragment parent. initUi registers collect, player-status and
 * scroll-to-top listeners that onDestroy removes.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.AlbumListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumCollectManager;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.HashMap;
import java.util.Map;

import unnamed.PauseHost;

public class SubscribeFragment extends BaseFragment2 implements View.OnClickListener, IRefreshLoadMoreListener, IXmPlayerStatusListener {

    /**
     * footerView is attached below the list once in initUi; noMoreView inside it stays GONE until
     * the last page has loaded.
     */
    private View footerView, noMoreView;
    private RefreshLoadMoreListView listView;
    private AlbumListAdapter adapter;
    /**
     * 1-based page index sent as page_no; onRefresh and onError set it back to 1, and onMore
     * advances it.
     */
    private int pageNo = 1;
    /**
     * Makes the full-page LOADING state appear only on the first loadData, so later refreshes and
     * page loads keep the current rows on screen.
     */
    private boolean loadingStarted;
    /**
     * Stays null until clearCallbacks first inflates noContentStub, which is why onSuccess checks
     * it before hiding it.
     */
    private View policyView;
    private ViewStub noContentStub;

    /**
     * Jumps the inner list to its first row when the host asks to scroll to top.
     */
    private PauseHost.ScrollToTopListener scrollToTopListener = new PauseHost.ScrollToTopListener() {
        @Override
        public void onScrollToTop(View v) {
            if (listView != null && listView.getRefreshableView() != null) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    };

    /**
     * Inflates noContentStub at most once, since a non-null policyView marks it as done, and wires
     * both policy links to onClick. It then shows policyView and hides the list. With isListEmpty
     * true, the top line is shown with the no-more-content text; with false (the error path), that
     * line is made INVISIBLE.
     */
    private void clearCallbacks(boolean isListEmpty) {
        if (noContentStub != null && policyView == null) {
            policyView = noContentStub.inflate();
            policyView.findViewById(R.id.mine_layout_policy).setVisibility(View.VISIBLE);
            policyView.findViewById(R.id.main_tv_privacy_policy).setOnClickListener(this);
            policyView.findViewById(R.id.main_tv_user_service_agreement).setOnClickListener(this);
            // Pads 18dp above and 10dp below, converted to pixels for the screen density.
            policyView.setPadding(0, DensityUtil.dp2px(mContext, 18.0F), 0, DensityUtil.dp2px(mContext, 10.0F));
        }

        if (isListEmpty) {
            policyView.findViewById(R.id.main_power_layout_top).setVisibility(View.VISIBLE);
            ((TextView) policyView.findViewById(R.id.main_power_tv_top)).setText("没有更多内容了");
        } else {
            policyView.findViewById(R.id.main_power_layout_top).setVisibility(View.INVISIBLE);
        }
        policyView.setVisibility(View.VISIBLE);

        // The list stays hidden until a non-empty page arrives in onSuccess, which sets it VISIBLE
        // again.
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the total to tab index 0 of the parent when the parent is a MineFragment; with any
     * other parent nothing happens.
     */
    private void updateParentCount(int totalCount) {
        if (getParentFragment() instanceof MineFragment) {
            ((MineFragment) getParentFragment()).updateTabTitle(0, totalCount);
        }
    }

    /**
     * Any change to an album's collected state reloads from page 1, whichever album changed and
     * whether it was added or removed. The reload is skipped when the UI can't be updated or
     * initUi has not yet created the adapter.
     */
    private final AlbumCollectManager.SubscribeListener eventListener = new AlbumCollectManager.SubscribeListener() {
        @Override
        public void onCollectChanged(boolean hasCollected, long objectId) {
            if (canUpdateUi() && adapter != null) {
                onRefresh();
            }
        }
    };

    /**
     * Sets up the empty state shown for NO_CONTENT: title, action label, color and bordered
     * background. Returning true enables the action button, whose clicks reach onActionClick.
     */
    @Override
    protected boolean showActionButton() {
        setNoContentTitle("暂时还没有收藏任何内容哦~");
        setActionText("收听精彩内容");
        setActionTextColor(getResourcesSafe().getColor(R.color.framework_color_fc603c));
        setBackgroundResId(R.drawable.framework_bg_rect_stroke_fc603c_radius_4);
        return true;
    }


    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_subscribe;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Every listener registered here is removed again in onDestroy; the two must stay paired.
        AlbumCollectManager.addListener(eventListener);
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
        if (getStateHost() != null) {
            getStateHost().addScrollToTopListener(scrollToTopListener);
        }

        listView = (RefreshLoadMoreListView) findViewById(R.id.framework_id_stickynavlayout_innerscrollview);

        footerView = LayoutInflater.from(mContext).inflate(R.layout.main_layout_all_page_powered_by, null);
        noMoreView = footerView.findViewById(R.id.wrap_content_layout);
        noMoreView.setVisibility(View.GONE);
        // The footer is added before setAdapter, an order that older ListView versions require.
        listView.getRefreshableView().addFooterView(footerView);
        noContentStub = (ViewStub) findViewById(R.id.mine_nocontent_view_stub);
        footerView.findViewById(R.id.mine_layout_policy).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.main_tv_privacy_policy).setOnClickListener(this);
        footerView.findViewById(R.id.main_tv_user_service_agreement).setOnClickListener(this);
        adapter = new AlbumListAdapter(mActivity, null);
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled; further pages arrive through onMore of the load-more
        // listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getStateHost() != null) {
                    // The scroll-to-top control appears once the first visible row index reaches
                    // 20, the size of one page.
                    getStateHost().setScrollToTopVisible(firstVisibleItem >= 20);
                }
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> onAlbumItemClick(parent, view, position, id));
    }

    @Override
    protected void loadData() {
        // Login type 3 without a stored third-party binding shows the empty state at once, with no
        // network request, and reports 0 albums.
        boolean isThirdLoginBind = SharedPreferencesUtil.getInstance(mContext).getBoolean("isThirdLoginBind");
        if (LoginManager.getInstance().loginType == 3 && !isThirdLoginBind) {
            adapter.clear();
            onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
            clearCallbacks(true);
            updateParentCount(0);
            return;
        }

        if (!loadingStarted) {
            onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
            loadingStarted = true;
        }


        Map<String, String> params = new HashMap<>();
        params.put("page_size", "20");
        // For example, pageNo 3 sends page_no "3" with page_size "20", asking for the third block
        // of 20 albums.
        params.put("page_no", pageNo + "");

        XimalayaApi.getSubscribedAlbums(params, new IDataCallBack<ResponseData<AlbumList>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<AlbumList> responseData) {
                // A null response, missing data, or an empty album list all take the else branch
                // below, which clears the adapter and shows the empty state.
                if (responseData != null && responseData.getData() != null && responseData.getData().getAlbums() != null && responseData.getData().getAlbums().size() != 0) {
                    if (policyView != null) {
                        policyView.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    onPageLoadingCompleted(BaseFragment.LoadState.OK);
                    updateParentCount(responseData.getData().getTotalCount());
                    // Page 1 replaces the rows, as on a refresh; later pages append to them.
                    if (pageNo == 1) {
                        adapter.clear();
                    }
                    adapter.addListData(responseData.getData().getAlbums());

                    // For example, with totalPage 3, pages 1 and 2 finish with more available,
                    // while page 3 finishes with false, blanks the load-more footer text and
                    // reveals noMoreView.
                    if (pageNo < responseData.getData().getTotalPage()) {
                        if (noMoreView != null) {
                            noMoreView.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete(true);
                    } else {
                        listView.onRefreshComplete(false);
                        listView.setHasMoreNoFooterView(false);
                        listView.setFootViewText("");
                        if (noMoreView != null) {
                            noMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    adapter.clear();
                    onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                    clearCallbacks(true);
                    updateParentCount(0);
                }
            }

            @Override
            public void onError(int code, String msg) {
                adapter.clear();
                pageNo = 1;
                updateParentCount(0);
                clearCallbacks(false);
                onPageLoadingCompleted(BaseFragment.LoadState.NET_ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickGuard rejects for this view, so quick repeats don't open the page
        // twice.
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        int id = v.getId();
        // Each policy link opens its document in a NativeHybridFragment.
        if (id == R.id.main_tv_privacy_policy) {
            NativeHybridFragment privacySettingFragment = NativeHybridFragment.newInstance("https://open.example/doc/detailQuickStart?categoryId=18&articleId=78");
            startFragment(privacySettingFragment);
        } else if (id == R.id.main_tv_user_service_agreement) {
            startFragment(NativeHybridFragment.newInstance("https://passport.example/page/register_rule"));
        }
    }

    private void onAlbumItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list's header, so albums start at 1
        if (adapter.getListData() != null && adapter.getListData().size() > 0
                && position > 0 && position <= adapter.getListData().size()) {
            Album album = (Album) adapter.getListData().get(position - 1);
            // playAlbum is skipped for the album that is already current; the album page opens
            // either way.
            if (!PlayerControl.isCurrentAlbum(mContext, album.getId())) {
                PlayerControl.playAlbum(mContext, album, false);
            }
            AlbumPayUtils.openAlbumPage(album.getId());

            // Logs the click with the tab name, album id and title.
            new TraceEventBuilder().click(37491)
                    .putParam("tabName", "收藏")
                    .putParam("albumId", album.getId() + "")
                    .putParam("albumTitle", album.getAlbumTitle())
                    .putParam("currPage", "mySpace")
                    .send();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumCollectManager.removeListener(eventListener);
        if (getStateHost() != null) {
            getStateHost().removeScrollToTopListener(scrollToTopListener);
        }

        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
    }

    @Override
    public void onMore() {
        // Advances to the next page before loading; loadData's callback then appends the results.
        this.pageNo++;
        loadData();
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPlayPause() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStart() {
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
    public void onRefresh() {
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
        this.pageNo = 1;
        loadData();
    }

    @Override
    protected void onActionClick(View v) {
        back();

        new TraceEventBuilder().click(37492)
                .putParam("currPage", "mySpace")
                .send();
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return "SubscribeFragment";
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {

    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onPlayProgress(int i, int i1) {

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

}

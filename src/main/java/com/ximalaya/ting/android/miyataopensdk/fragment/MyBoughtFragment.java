/*
 * Lists the user's purchased albums in a pull-to-refresh list with a policy footer, and reports
 * the album count to a parent MineFragment for its "已购" tab. initUi wires the list, adapter,
 * footer, scroll listener and player listener. loadData fetches all purchased albums in one
 * request, replaces the adapter contents, and switches between the list, an empty view inflated on
 * first need, and the error state. Player start, pause and stop events redraw the rows. A
 * scroll-to-top listener stays registered with the state host for the fragment's lifetime.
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
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.HashMap;
import java.util.List;

import unnamed.PauseHost;

public class MyBoughtFragment extends BaseFragment2 implements View.OnClickListener, IRefreshLoadMoreListener, IXmPlayerStatusListener{

    /**
     * Footer added under the list, holding the privacy policy and user agreement links.
     */
    private View policyView;
    /**
     * Part of the footer kept hidden until at least one album has loaded.
     */
    private View wrapContentLayout;
    private RefreshLoadMoreListView listView;
    private AlbumListAdapter albumAdapter;

    /**
     * Set after the first load shows the loading page. Later refreshes then keep the current
     * content instead of showing the loading page again. Nothing resets it.
     */
    private boolean loading;

    private ViewStub noContentStub;
    private View noContentView;

    /**
     * Shows the empty-content view in place of the list. The stub is inflated only once; that view
     * gets its own policy links wired to onClick and 18dp top and 10dp bottom padding. initUi must
     * have found the stub, because noContentView is used below without a check. showTip true, used
     * for an empty result, shows the "没有更多内容了" header. False, used on error, makes that header
     * INVISIBLE so it still takes its space.
     */
    private void clearCallbacks(boolean showTip) {
        if (noContentStub != null && noContentView == null) {
            noContentView = noContentStub.inflate();

            View powerLayout = noContentView.findViewById(R.id.mine_layout_policy);
            powerLayout.setVisibility(View.VISIBLE);
            noContentView.findViewById(R.id.main_tv_privacy_policy).setOnClickListener(this);
            noContentView.findViewById(R.id.main_tv_user_service_agreement).setOnClickListener(this);
            noContentView.setPadding(0, DensityUtil.dp2px(mContext, 18.0F), 0, DensityUtil.dp2px(mContext, 10.0F));
        }

        if (showTip) {
            noContentView.findViewById(R.id.main_power_layout_top).setVisibility(View.VISIBLE);
            ((TextView)noContentView.findViewById(R.id.main_power_tv_top)).setText("没有更多内容了");
        } else {
            noContentView.findViewById(R.id.main_power_layout_top).setVisibility(View.INVISIBLE);
        }

        noContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Configures the base page's no-content state: its title, its action text, and the accent text
     * color and stroked background. Returning true asks for the action button, whose click
     * onActionClick handles by going back.
     */
    @Override
    protected boolean showActionButton() {
        setNoContentTitle("暂无相关内容");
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
        // Registered here and removed in onDestroy, so the rows redraw on player state changes
        // only while this fragment exists.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
        if (getStateHost() != null) {
            getStateHost().addScrollToTopListener(scrollToTopListener);
        }
        listView = (RefreshLoadMoreListView) findViewById(R.id.framework_id_stickynavlayout_innerscrollview);
        policyView = LayoutInflater.from(mContext).inflate(R.layout.main_layout_all_page_powered_by, null);
        wrapContentLayout = policyView.findViewById(R.id.wrap_content_layout);
        wrapContentLayout.setVisibility(View.GONE);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.getRefreshableView().addFooterView(policyView);
        noContentStub = (ViewStub) findViewById(R.id.mine_nocontent_view_stub);

        View powerLayout = policyView.findViewById(R.id.mine_layout_policy);
        powerLayout.setVisibility(View.VISIBLE);
        policyView.findViewById(R.id.main_tv_privacy_policy).setOnClickListener(this);
        policyView.findViewById(R.id.main_tv_user_service_agreement).setOnClickListener(this);

        albumAdapter = new AlbumListAdapter(mActivity, null);
        albumAdapter.setNoPermission(true);
        listView.setAdapter(albumAdapter);
        // Only pull-down refresh is enabled, because one response already holds the whole
        // purchased list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (getStateHost() != null) {
                    getStateHost().setScrollToTopVisible(i >= 20);
                }
            }
        });
        listView.setOnItemClickListener(this::onAlbumItemClick);
    }

    @Override
    protected void loadData() {
        // Only the first load shows the loading page; see the loading field.
        if (!loading) {
            onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
            loading = true;
        }
        XimalayaApi.getPurchasedAlbums(new HashMap<>(), new IDataCallBack<ResponseData<List<Album>>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<List<Album>> listResponseData) {
                // The adapter is cleared on every response, so a refresh replaces the list rather
                // than appending to it.
                albumAdapter.clear();
                if (listResponseData == null ||
                        listResponseData.getData() == null ||
                        listResponseData.getData().size() == 0) {
                    // A null or empty result shows the base NO_CONTENT state, the empty view with
                    // its tip, and a count of 0 on the parent tab.
                    onPageLoadingCompleted(BaseFragment.LoadState.NO_CONTENT);
                    MyBoughtFragment.this.clearCallbacks(true);
                    notifyParentCount(0);
                    return;
                }
                if (noContentView != null) {
                    noContentView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
                onPageLoadingCompleted(BaseFragment.LoadState.OK);
                albumAdapter.addListData(listResponseData.getData());
                // Ends the refresh and turns off the load-more footer, since no further page
                // exists.
                listView.onRefreshComplete(false);
                listView.setHasMoreNoFooterView(false);
                listView.setFootViewText("");
                if (wrapContentLayout != null) {
                    wrapContentLayout.setVisibility(View.VISIBLE);
                }

                // Reports the adapter's count after adding; for example, 5 albums set the parent
                // tab to "已购(5)".
                notifyParentCount(albumAdapter.getCount());
            }

            @Override
            public void onError(int i, String s) {
                // An error empties the list, sets the parent count to 0, shows the empty view
                // without its tip, and sets NET_ERROR.
                albumAdapter.clear();
                notifyParentCount(0);
                MyBoughtFragment.this.clearCallbacks(false);
                onPageLoadingCompleted(BaseFragment.LoadState.NET_ERROR);
            }
        });
    }

    @Override
    @Nullable
    protected String getPageLogicName() {
        return "MyBoughtFragment";
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops clicks it does not allow for this view. The footer and the empty view
        // both route their two policy links here, and each link opens a web page in a hybrid
        // fragment.
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.main_tv_privacy_policy) {
            startFragment(NativeHybridFragment.newInstance("https://open.soundsea.example/doc/detailQuickStart?categoryId=18&articleId=78"));
        } else if (id == R.id.main_tv_user_service_agreement) {
            startFragment(NativeHybridFragment.newInstance("https://passport.soundsea.example/page/register_rule"));
        }
    }

    private void notifyParentCount(int count) {
        // Uses key 1, so in MineFragment's two-tab layout this updates the second tab, and in the
        // one-tab layout the only tab. Nothing happens under any other parent.
        if (getParentFragment() instanceof MineFragment) {
            ((MineFragment)getParentFragment()).updateTabTitle(1, count);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getStateHost() != null) {
            getStateHost().removeScrollToTopListener(scrollToTopListener);
        }
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
    }

    @Override
    public void onMore() {
        // Load-more reloads the whole list.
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
        // Player state changes redraw the rows so each album's play state matches the player.
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStart() {
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStop() {
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Jumps to the first row before reloading, so the refreshed list is shown from the top.
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
        loadData();
    }

    @Override
    protected void onActionClick(View v) {
        back();
    }

    private void onAlbumItemClick(AdapterView adapterView, View view, int i, long l) {
        // Position i counts one leading row before the albums, so the album index is i-1. For
        // example, i=1 opens the first album (index 0), while i=0 and positions past the last
        // album, such as the footer, are ignored. An album marked offline-visible only shows an
        // error toast. Otherwise the album starts playing unless it is already the current album,
        // its page opens, and a click is logged.
        if (albumAdapter.getListData() !=null && albumAdapter.getListData().size() > 0){
            // 列表第一项不是专辑，位置需减一
            int realPos = i - 1;
            if (i > 0 && i <= albumAdapter.getListData().size()){
                Album trackM = (Album) albumAdapter.getListData().get(realPos);
                if (trackM.isOfflineVisible()) {
                    ToastUtil.showError("该专辑当前已无法收听，可登录声海App联系客服沟通权益退款");
                    return;
                }
                if (!PlayerControl.isCurrentAlbum(mContext, trackM.getId())) {
                    PlayerControl.playAlbum(mContext, trackM, false);
                }
                AlbumPayUtils.openAlbumPage(trackM.getId());
                new TraceEventBuilder()
                        .click(37491)
                        .putParam("tabName", "已购")
                        .putParam("albumId", trackM.getId() + "")
                        .putParam("albumTitle", trackM.getAlbumTitle())
                        .putParam("currPage", "mySpace")
                        .send();
            }
        }
    }

    /**
     * The other player callbacks need no list update.
     */
    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {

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

    /**
     * Registered with the state host in initUi and removed in onDestroy. When the host calls it,
     * it scrolls the list back to its first row.
     */
    private PauseHost.ScrollToTopListener scrollToTopListener = new PauseHost.ScrollToTopListener() {
        @Override
        public void onScrollToTop(View view) {
            if (listView != null && listView.getRefreshableView() != null) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    };

    @Override
    public void onSoundPlayComplete() {

    }
}

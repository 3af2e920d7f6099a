/*
 * Drives a playback page. It loads the playing track's info through
 * PlayPageProvider.PlayPageManager, then fills the title, cover, intro, album stats and subscribe
 * button, and builds a related-album list with extra albums from the SDK audio ad config mixed in.
 * While resumed, it registers with the player for status and ad callbacks and with a local
 * broadcast, and forwards them to lazily created seek-bar, play-control, play-mode and VIP
 * helpers. onPause undoes those registrations and reports page exit and exposure time. The shared
 * currentSound field is replaced on each successful load and read by click handlers, subscribe
 * callbacks and the notify-ad card.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.RecommendAdapter;
import com.ximalaya.ting.android.miyataopensdk.fragment.OffTheShelfFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumCollectManager;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.RelatedAlbumCache;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SdkAudioAd;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DataCallback;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.RichSeekBar;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.Logger;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PlayControlPanel;
import unnamed.PlayModePanel;
import unnamed.PlaySeekBarPresenter;
import unnamed.VipStubHelper;

/**
 * Serves as its own listener for clicks, ad status and player status. The two player listeners are
 * added in onMyResume and removed in onPause, so player callbacks only reach the page between
 * those two calls.
 */
public class PlayFragment extends BaseFragment2 implements View.OnClickListener,
        IXmAdsStatusListener, IXmPlayerStatusListener {
    /**
     * Each helper stays null until its getter below first runs; use the getter rather than the
     * field.
     */
    private PlaySeekBarPresenter seekBarHelper;
    private PlayControlPanel playAreaHelper;
    private PlayModePanel playStatHelper;
    private VipStubHelper vipStubHelper;

    private TextView introText;
    private TextView checkAllText;
    private View introLayout;
    private TextView trackTitleText;
    private TextView albumNameText;
    private TextView subscribeText;
    private TextView playCountText;
    private TextView trackCountText;

    private RoundImageView coverImage;
    private ImageView albumCoverImage;

    private View recommendLayout;
    private NestedScrollView scrollView;
    private RecommendAdapter recommendAdapter;

    private RelativeLayout adLayout;
    private FrameLayout offTheShelfContainer;

    /**
     * Set at the end of onMyResume; reportListenDuration measures the time on the page from this
     * value when the page pauses.
     */
    private long startTime;

    /**
     * True after the last sound-info load failed. loadData reloads only while it is set, and the
     * next successful load clears it.
     */
    private boolean hasLoadError;

    /**
     * Taken from the SDK audio ad config on a successful load that has both a config and a sound.
     * Its show count sizes the extra-album request and its show index spaces the inserts;
     * otherwise it keeps its last value.
     */
    private SdkAudioAd.RelativeAudio relativeAudio;
    private PlayingSoundInfo currentSound;
    /**
     * Extra albums for the current category. updatePageViews takes them from the front and removes
     * each one it considers, so a later refresh reuses only those left over unless a new fetch
     * refills the list.
     */
    private final List<Album> extraAlbums = new ArrayList<>();
    /**
     * Hides the notify card. It is posted with the card's play seconds as the delay, and removed
     * before each repost and in onDestroy, so at most one hide is pending.
     */
    Runnable hideAdRunnable = new Runnable() {
        @Override
        public void run() {
            adLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Registered for the framework_broadcast_update_btn_status action in onMyResume and
     * unregistered in onPause. Each broadcast refreshes the play buttons and the play mode.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!canUpdateUi()) {
                return;
            }
            getPlayAreaHelper().updateButtonStatus();
            getPlayStatHelper().refreshPlayMode();
        }
    };

    /**
     * Keeps the subscribe button in step with subscribe changes made elsewhere, and ignores events
     * for any album other than the one shown. Added in initUi and removed in onDestroy.
     */
    private final AlbumCollectManager.SubscribeListener subscribeListener = new AlbumCollectManager.SubscribeListener() {
        @Override
        public void onCollectChanged(boolean hasSubscribe, long albumId) {
            if (!canUpdateUi()) {
                return;
            }
            if (null == currentSound
                    || currentSound.albumId != albumId) {
                return;
            }

            currentSound.albumHasSubscribed = hasSubscribe;
            updateSubscribeButton();
        }
    };

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_play_layout;
    }

    @Override
    protected String getPageLogicName() {
        return "PlayFragment";
    }

    @Override
    protected void loadData() {
        // Reloads only a page whose last load failed; in the normal case onMyResume has already
        // loaded it.
        if (!hasLoadError) {
            return;
        }

        // Gives the manager the player's current track id before loading, the same way onMyResume
        // does, because loadSoundInfo receives only a callback and the trace flag.
        PlayPageProvider.PlayPageManager.getInstance().setCurrentTrackId(getCurrentTrackId());
        clearCallbacks(true);

    }

    /**
     * Loads sound info for the manager's current track id and redraws the page on success; trace
     * decides whether the page-view event is sent and is also passed to loadSoundInfo. The loading
     * state appears only when no sound is shown yet, so on a track switch the old content stays
     * until the new one arrives.
     */
    private void clearCallbacks(boolean trace) {

        // 隐藏下架提示容器
        offTheShelfContainer.setVisibility(View.GONE);

        if (null == currentSound) {

            onPageLoadingCompleted(LoadState.LOADING);
        }

        PlayPageProvider.PlayPageManager.getInstance().loadSoundInfo(new DataCallback<PlayingSoundInfo>() {
            @Override
            public void onSuccess(@Nullable PlayingSoundInfo info) {
                if (!canUpdateUi()) {
                    return;
                }
                // Success clears the error flag so that loadData stops retrying.
                hasLoadError = false;
                onPageLoadingCompleted(LoadState.OK);
                scrollView.setVisibility(View.VISIBLE);
                // A null info keeps the previous currentSound, so the page is redrawn with the old
                // track's data.
                if (null != info) {

                    currentSound = info;
                    if (!handleCopyRightStatus(info.copyRightStatus))
                        return;
                }
                //跟新广告

                if (null != AdManager.getInstance(mContext).getSdkAudioAd() && null != currentSound) {

                    // relativeAudio is refreshed only on this path; without an ad config or a
                    // sound it keeps its earlier value.
                    relativeAudio = AdManager.getInstance(mContext).getSdkAudioAd().getRelativeAudio();

                    // The request body is a JSON array holding one object. For example, categoryId
                    // 12 with show count 3 gives an object with categoryId 12 and pageSize 3; a
                    // categoryId of -1 is left out, so only pageSize is sent.
                    final List<Map<String, Object>> maps = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    if (currentSound.categoryId != -1) {
                        map.put("categoryId", currentSound.categoryId);
                    }
                    map.put("pageSize", relativeAudio.getShowCount());
                    maps.add(map);
                    // Both outcomes end in updatePageViews, so the track is drawn whether or not
                    // the extra albums arrive.
                    XimalayaApi.getBatchAudioAlbums(new Gson().toJson(maps), new IDataCallBack<ResponseData<List<AudioAlbumResp>>>() {
                        @Override
                        public void onSuccess(@Nullable ResponseData<List<AudioAlbumResp>> listResponseData) {

                            // Only the first response entry's albums are kept. An empty or null
                            // response leaves the earlier extraAlbums as they were.
                            if (null != listResponseData && null != listResponseData.getData() && listResponseData.getData().size() > 0) {
                                extraAlbums.clear();
                                extraAlbums.addAll(listResponseData.getData().get(0).getAlbums());
                            }
                            updatePageViews();
                        }

                        @Override
                        public void onError(int i, String s) {
                            updatePageViews();
                        }
                    });
                } else {
                    updatePageViews();
                }

                // trace is true when called from onMyResume and loadData and false on track
                // switches, so the page-view event is sent on each entry to the page but not on
                // each switch.
                if (trace) {
                    final Track t = PlayingSoundInfo.trackInfo2Track(currentSound);
                    if (t != null) {
                        new TraceEventBuilder()
                                .pageView(37437, "soundPlayPage")
                                .putParam("currTrackName", currentSound.title)
                                .putParam("albumType", AlbumPayUtils.getTrackPayLabel(t).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(t))
                                .putParam("trackType", AlbumPayUtils.getTrackPayLabel(t))
                                .putParam("currTrackId", currentSound.trackId + "")
                                .putParam("currAlbumId", currentSound.albumId + "")
                                .putParam("currAlbumName", currentSound.albumTitle)
                                .send();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // The flag lets loadData retry, and the scroll content is hidden behind the
                // network-error state.
                hasLoadError = true;
                onPageLoadingCompleted(LoadState.NET_ERROR);
                scrollView.setVisibility(View.GONE);
            }
        }, trace);

    }

    @Override
    protected void loadingViewCallback(LoadingState state) {

    }

    /**
     * Looks up the views, wires the click listeners and the recommendation list, and creates three
     * of the player helpers at once; the VIP helper stays lazy until updatePageViews or a switch
     * needs it.
     */
    @Override
    protected void initUi(@Nullable Bundle savedInstanceState) {
        offTheShelfContainer = (FrameLayout) findViewById(R.id.off_the_shelf_container);
        scrollView = (NestedScrollView) findViewById(R.id.framework_play_area);
        coverImage = (RoundImageView) findViewById(R.id.framework_play_cover_iv);
        albumCoverImage = (ImageView) findViewById(R.id.framework_iv_play_album_cover);
        trackTitleText = (TextView) findViewById(R.id.framework_play_track_title_tv);
        albumNameText = (TextView) findViewById(R.id.framework_tv_play_album_name);
        subscribeText = (TextView) findViewById(R.id.framework_tv_play_album_subscribe);
        introText = (TextView) findViewById(R.id.framework_tv_play_info_short);
        introLayout = findViewById(R.id.framework_tv_play_info_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.framework_play_recommend_recycler);
        recommendLayout = findViewById(R.id.framework_play_recommend_layout);
        playCountText = (TextView) findViewById(R.id.framework_tv_play_album_play_count);
        trackCountText = (TextView) findViewById(R.id.framework_tv_play_album_track_count);
        //广告部分
        adLayout = (RelativeLayout) findViewById(R.id.rl_ad);

        View jumpToXmly = findViewById(R.id.framework_layout_jump_to_xmly);
        jumpToXmly.setOnClickListener(this);
        // The jump entry keeps its layout visibility unless a config model exists with
        // toastInTrackPage set.
        if (XmUISdk.getConfigModel() != null && XmUISdk.getConfigModel().toastInTrackPage)
            jumpToXmly.setVisibility(View.VISIBLE);


        checkAllText = (TextView) findViewById(R.id.framework_tv_play_info_check_all);
        checkAllText.setOnClickListener(this);

        albumNameText.setOnClickListener(this);
        albumCoverImage.setOnClickListener(this);
        subscribeText.setOnClickListener(this);

        // Turns off change animations so adapter updates redraw rows without the default
        // cross-fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.setAdapter(recommendAdapter = new RecommendAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Only the seek-bar helper needs an explicit init; the other two getters are called just
        // to create their helpers.
        getSeekBarHelper().init();
        getPlayAreaHelper();
        getPlayStatHelper();

        AlbumCollectManager.addListener(subscribeListener);

        // A blank title shows until a load sets the album title.
        setTitle(" ");
    }

    @Override
    protected View getNoContentView() {
        return null;
    }

    @Override
    protected boolean shouldKeepFragment() {
        return true;
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when the UI cannot update or ClickGuard does not allow this view.
        if (!canUpdateUi() || !ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.framework_tv_play_album_subscribe) {
            toggleSubscribe();

        } else if ( id == R.id.framework_iv_play_album_cover
                || id == R.id.framework_tv_play_album_name) {
            PlayingSoundInfo curr = getCurrentSound();
            if (curr == null) {
                return;
            }

            AlbumPayUtils.openAlbumPage(curr.albumId);
            Track t = PlayingSoundInfo.trackInfo2Track(curr);
            // albumType sends a fixed substitute label when the track pay label equals the fixed
            // string compared here, and sends the pay label itself otherwise. Every trace event on
            // this page uses the same mapping.
            new TraceEventBuilder()
                    .click(37449)
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", currentSound.title)
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(t).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("currTrackId", currentSound.trackId + "")
                    .putParam("currAlbumId", currentSound.albumId + "")
                    .putParam("currAlbumName", currentSound.albumTitle)
                    .send();
        } else if (id == R.id.framework_tv_play_info_check_all) {
            // A maxLines of 8 marks the collapsed state. A tap expands the intro to
            // Integer.MAX_VALUE lines and swaps the text and arrow; the next tap restores 8. Any
            // other starting value is treated as expanded, so the first tap collapses to 8. The
            // toggle runs before the null check, so it works even with no sound loaded.
            if (introText.getMaxLines() == 8) {
                checkAllText.setText("收起全部");

                checkAllText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.framework_tv_play_info_all_close, 0);

                introText.setMaxLines(Integer.MAX_VALUE);
            } else {
                introText.setMaxLines(8);
                checkAllText.setText("展开全部");
                checkAllText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.framework_tv_play_info_all, 0);
            }
            PlayingSoundInfo curr = getCurrentSound();
            if (curr == null) {
                return;
            }
            Track t = PlayingSoundInfo.trackInfo2Track(curr);
            new TraceEventBuilder()
                    .click(37450)
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", currentSound.title)
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(t).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("currTrackId", currentSound.trackId + "")
                    .putParam("currAlbumId", currentSound.albumId + "")
                    .putParam("currAlbumName", currentSound.albumTitle)
                    .send();
        } else if (id == R.id.framework_layout_jump_to_xmly) {
            AppNavigator.openMainApp(this);
        }
    }

    /**
     * Redraws every view that depends on the track from currentSound and reloads related albums
     * when needed; a null currentSound clears the texts and images instead. Called after each
     * sound-info load, whether or not the extra-album fetch succeeded.
     */
    private void updatePageViews() {

        if (!canUpdateUi()) {
            return;
        }
        // 相关推荐视图

        // The cache outlives the page: a new page (the library opened again) fills its list from it.
        if (currentSound != null && (currentSound.albumId != RelatedAlbumCache.getInstance().getLastAlbumId()
                || recommendAdapter.getItemCount() == 0)) {
            // Scrolls back to the top only when the related list is fetched again, that is, when
            // the album changed or the list is empty.
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
            // Asks the cache for related albums of the current album, passing 3 through unchanged.
            RelatedAlbumCache.getInstance().loadRelatedAlbums(3, currentSound.albumId, new IDataCallBack<List<Album>>() {
                @Override
                public void onSuccess(@Nullable List<Album> albums) {
                    if (!canUpdateUi()) {
                        return;
                    }
                    if (null != albums && albums.size() > 0) {
                        if (recommendLayout.getVisibility() != View.VISIBLE) {
                            recommendLayout.setVisibility(View.VISIBLE);
                        }
                        // Merges in the extras. Each related album is added once, skipping
                        // duplicate ids. After every showIndex-th related entry, duplicates
                        // included in the count, the first extra is inserted and marked as an
                        // extension. Example: show index 2, related A,B,C,D and extras X,Y give
                        // A,B,X,C,D,Y.
                        List<Album> albums1 = new ArrayList<>();
                        if (extraAlbums != null && extraAlbums.size() > 0) {
                            // Maps each album id to its position in albums1. The map is used to
                            // skip duplicates and to mark an entry that is already in the list.
                            Map<Long, Integer> index = new HashMap<>();
                            int number = 0;
                            for (int i = 0; i < albums.size(); i++) {
                                if (!index.containsKey(albums.get(i).getId())) {
                                    albums1.add(albums.get(i));
                                    index.put(albums.get(i).getId(), albums1.size() - 1);
                                }
                                number++;
                                // 每隔 showIndex 个推荐专辑插入一个额外专辑
                                if (relativeAudio.getShowIndex() != 0 && number % relativeAudio.getShowIndex() == 0) {
                                    // Once the extras run out, any later insert points add
                                    // nothing.
                                    if (extraAlbums.size() > 0) {
                                        // An extra that is the current album is dropped without
                                        // being inserted; an extra already in the list only gets
                                        // its existing entry marked as an extension.
                                        if (extraAlbums.get(0).getId() != currentSound.albumId) {
                                            if (!index.containsKey(extraAlbums.get(0).getId())) {
                                                extraAlbums.get(0).setExtension(true);
                                                albums1.add(extraAlbums.get(0));
                                                index.put(extraAlbums.get(0).getId(), albums1.size() - 1);
                                            } else {
                                                albums1.get(index.get(extraAlbums.get(0).getId())).setExtension(true);
                                            }
                                        }
                                        // The extra is removed even when it was skipped, so each
                                        // one is considered at most once.
                                        extraAlbums.remove(0);
                                    }
                                }
                            }
                        } else {
                            // Without extras the related list is shown as it is, duplicates
                            // included.
                            albums1.addAll(albums);
                        }
                        recommendAdapter.setAlbums(albums1);
                    } else {
                        // A null or empty result hides the whole section.
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (!canUpdateUi()) {
                        return;
                    }
                    recommendLayout.setVisibility(View.GONE);
                }
            });
        }
        // 会员及试听提示区域
        getVipStubHelper().refresh();

        // 曲目简介，跟随播放item的切换而变化
        if (currentSound != null) {
            // The notify card is shown again on each redraw of a loaded sound, which restarts its
            // hide timer.
            showPlayNotifyAd();
            setTitle(currentSound.albumTitle);
            if (!TextUtils.isEmpty(currentSound.albumIntro)) {
                introLayout.setVisibility(View.VISIBLE);
                introText.setText(currentSound.albumIntro);
            } else {
                introLayout.setVisibility(View.GONE);
            }
            trackTitleText.setText(currentSound.title);
            ImageLoader.getInstance(mContext).loadImage(coverImage, currentSound.getValidCover(), R.drawable.framework_default_album);

        } else {
            introLayout.setVisibility(View.GONE);
            trackTitleText.setText("");
            coverImage.setImageDrawable(null);
        }

        // This call also hides the button when no sound is loaded.
        updateSubscribeButton();

        // 专辑信息，跟随播放item的切换而变化
        if (currentSound != null) {
            albumNameText.setText(currentSound.albumTitle);
            ImageLoader.getInstance(mContext).loadImage(albumCoverImage,
                    currentSound.getAlbumValidCover(), R.drawable.framework_default_album);
            playCountText.setVisibility(View.VISIBLE);
            playCountText.setText(FormatUtils.formatCount(currentSound.albumPlayCount));
            // A total of 0 hides the count with INVISIBLE so the row keeps its layout; for
            // example, 120 shows as "120集".
            if (currentSound.totalTrackCount != 0) {
                trackCountText.setVisibility(View.VISIBLE);
                trackCountText.setText(currentSound.totalTrackCount + "集");
            } else {
                trackCountText.setVisibility(View.INVISIBLE);
            }
        } else {
            playCountText.setVisibility(View.INVISIBLE);
            trackCountText.setVisibility(View.INVISIBLE);
            albumNameText.setText("");
            albumCoverImage.setImageResource(R.drawable.framework_default_album);
        }
    }

    @Override
    public void onBufferProgress(int progress) {
        if (!canUpdateUi()) {
            return;
        }
        getSeekBarHelper().setBufferProgress(progress);
    }

    /**
     * Buffering start and stop only toggle the loading indicator.
     */
    @Override
    public void onBufferingStart() {
        if (!canUpdateUi()) {
            return;
        }
        getPlayAreaHelper().showLoading(true);
    }

    @Override
    public void onBufferingStop() {
        if (!canUpdateUi()) {
            return;
        }
        getPlayAreaHelper().showLoading(false);
    }

    /**
     * Seeking was turned off in onStartPlayAds and is turned back on when the ads end.
     */
    @Override
    public void onCompletePlayAds() {
        if (!canUpdateUi()) {
            return;
        }
        getSeekBarHelper().setSeekEnabled(true);
        getPlayAreaHelper().showStoppedState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending hide so it cannot run against this page after destroy; it also
        // releases the manager and removes the subscribe listener added in initUi.
        MainHandlerUtil.removeCallbacks(hideAdRunnable);
        PlayPageProvider.PlayPageManager.getInstance().release();
        AlbumCollectManager.removeListener(subscribeListener);
    }

    @Override
    public boolean onError(XmPlayerException e) {
        if (canUpdateUi()) {
            getPlayAreaHelper().showStoppedState();
        }
        return false;
    }

    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {
        //不处理
    }

    @Override
    public void onMyResume() {
        super.onMyResume();

        // Audition tracking stays active only between onMyResume and onPause.
        PlaybackTracker.getInstance().setAuditionActive(true);

        // Syncs the seek bar to the player's position right away, before progress callbacks
        // resume.
        getSeekBarHelper().setProgress(getPlayerManager().getPlayCurrPositon(),
                getPlayerManager().getDuration());

        getPlayerManager().addPlayerStatusListener(this);
        getPlayerManager().addAdsStatusListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("framework_broadcast_update_btn_status");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(statusReceiver, filter);

        // Each resume runs a fresh load with trace on, so the page-view event is sent every time
        // the page returns.
        long currentTrackId = getCurrentTrackId();
        PlayPageProvider.PlayPageManager.getInstance().setCurrentTrackId(currentTrackId);
        clearCallbacks(true);

        getPlayAreaHelper().onPageResume();
        getPlayStatHelper().onPageResume();
        updateSubscribeButton();

        // Start of the time window that reportListenDuration reports on pause.
        startTime = System.currentTimeMillis();
    }

    /**
     * The player page is hidden, not paused, when it closes: it leaves the player as on a pause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a resumed page is paused here.
        if (hidden && isResumed()) {
            onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onMyResume: the audition flag, the player and ad
        // listeners, the play-mode helper and the broadcast receiver.
        PlaybackTracker.getInstance().setAuditionActive(false);

        getPlayerManager().removePlayerStatusListener(this);
        getPlayerManager().removeAdsStatusListener(this);

        getPlayStatHelper().onPagePause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(statusReceiver);

        // The page-exit event is sent only when the current sound converts to a track.
        Track t = PlayingSoundInfo.trackInfo2Track(currentSound);

        if (t != null) {
            new TraceEventBuilder()
                    .pageExit(37438, "soundPlayPage")
                    .putParam("currTrackName", currentSound.title)
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(t).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(t))
                    .putParam("currTrackId", currentSound.trackId + "")
                    .putParam("currAlbumId", currentSound.albumId + "")
                    .putParam("currAlbumName", currentSound.albumTitle)
                    .send();
        }
        // Reports exposure for the recommended albums shown since the last resume.
        reportListenDuration();
    }

    /**
     * Pause, stop, completion and the exception error all show the same stopped state.
     */
    @Override
    public void onPlayPause() {
        if (!canUpdateUi()) {
            return;
        }
        getPlayAreaHelper().showStoppedState();
    }

    /**
     * On each progress tick the seek bar moves first, then the play panel reacts.
     */
    @Override
    public void onPlayProgress(int currPos, int duration) {
        if (!canUpdateUi()) {
            return;
        }
        getSeekBarHelper().setProgress(currPos, duration);
        getPlayAreaHelper().onProgressChanged();
    }

    /**
     * Turns seeking back on in case an ad had turned it off.
     */
    @Override
    public void onPlayStart() {
        if (!canUpdateUi()) {
            return;
        }

        getSeekBarHelper().setSeekEnabled(true);
        getPlayAreaHelper().updatePlayState();
    }

    @Override
    public void onPlayStop() {
        if (!canUpdateUi()) {
            return;
        }
        getPlayAreaHelper().showStoppedState();
    }

    @Override
    public void onSoundPlayComplete() {
        if (!canUpdateUi()) {
            return;
        }
        getPlayAreaHelper().showStoppedState();
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        if (!canUpdateUi()) {
            return;
        }
        if (curModel instanceof Track) {
            // Reloads only when the player moved to a track other than the one the manager holds.
            // trace is false, so switches send no page-view event.
            if (curModel.getDataId() != PlayPageProvider.PlayPageManager.getInstance().getCurrentTrackId()) {
                PlayPageProvider.PlayPageManager.getInstance().setCurrentTrackId(curModel.getDataId());
                clearCallbacks(false);
            }
        }

        // A null current model that follows an audition track, while the player status is 0,
        // counts as the audition having ended and shows the audition-over prompt.
        if (curModel == null && lastModel instanceof Track
                && ((Track) lastModel).isAudition()) {

            if (XmPlayerManager.getInstance(mContext).getPlayerStatus() == 0) {
                Logger.e("PlayPage", "onAudioAuditionOver");

                getVipStubHelper().showAuditionOver(true);
            }
        }

        // Runs for every switch, including one to a null model.
        getSeekBarHelper().onSoundChanged(curModel);
        getPlayAreaHelper().updateNavigationEnabled();
    }


    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onStartGetAdsInfo() {

    }

    @Override
    public void onStartPlayAds(Advertis advertis, int position) {
        if (!canUpdateUi()) {
            return;
        }
        // While an ad plays, seeking is off and the play button shows stopped; onCompletePlayAds
        // and onError(int, int) turn seeking back on.
        getSeekBarHelper().setSeekEnabled(false);
        getPlayAreaHelper().showStoppedState();
        getPlayAreaHelper().showLoading(false);
    }

    @Override
    public void onAdsStopBuffering() {
    }

    @Override
    public void onAdsStartBuffering() {
    }

    @Override
    public void onError(int what, int extra) {
        if (!canUpdateUi()) {
            return;
        }
        getSeekBarHelper().setSeekEnabled(true);
        getPlayAreaHelper().showLoading(false);
    }

    /**
     * 获取进度条帮助类
     */
    public PlaySeekBarPresenter getSeekBarHelper() {
        // Built once on first call around the framework_seek_bar view; initUi calls init on it.
        if (seekBarHelper == null) {
            RichSeekBar richSeekBar = (RichSeekBar) findViewById(R.id.framework_seek_bar);
            seekBarHelper = new PlaySeekBarPresenter(richSeekBar, this);
        }
        return seekBarHelper;
    }

    /**
     * 获取播放区域帮助类
     */
    public PlayControlPanel getPlayAreaHelper() {
        if (playAreaHelper == null) {
            // Wraps framework_play_area, which is the same view this page holds as scrollView.
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.framework_play_area);
            playAreaHelper = new PlayControlPanel(mContext, this, viewGroup);
        }
        return playAreaHelper;
    }

    /**
     * 获取播放模式区域帮助类
     */
    public PlayModePanel getPlayStatHelper() {
        if (playStatHelper == null) {
            playStatHelper = new PlayModePanel(this, mContext);
        }
        return playStatHelper;
    }

    /**
     * 获取vip模块帮助类
     */
    public VipStubHelper getVipStubHelper() {
        if (vipStubHelper == null) {
            // Both ViewStubs go to the helper on first use, which is either updatePageViews or an
            // audition-over switch.
            ViewStub stubCoverVip = (ViewStub) findViewById(R.id.framework_play_cover_vip_layout);
            ViewStub stubAuditionVip = (ViewStub) findViewById(R.id.framework_play_vg_audition_layout);

            vipStubHelper = new VipStubHelper(this, stubCoverVip, stubAuditionVip);
        }
        return vipStubHelper;
    }

    public boolean isLoggedIn() {
        return LoginInfoHolder.isVip2();
    }

    /**
     * A logged-out user is sent to web login and nothing is toggled. Otherwise the request asks
     * for the opposite of the current subscribe state for the current album.
     */
    private void toggleSubscribe() {
        if (!LoginInfoHolder.isLoggedIn()) {
            LoginInfoHolder.loginWeb();
            return;
        }

        if (null == currentSound) {
            return;
        }
        AlbumCollectManager.collectAlbum(
                this,
                !currentSound.albumHasSubscribed,
                currentSound.albumId,
                new AlbumCollectManager.SubscribeCallback() {

                    @Override
                    public void onResult(boolean originHasSubscribed, boolean currentHasSubscribed) {
                        if (!canUpdateUi()) {
                            return;
                        }
                        if (null == currentSound) {
                            return;
                        }

                        // Stores the state reported by the callback before the redraw, so the
                        // button shows currentHasSubscribed and not the requested value. The toast
                        // appears only on a change from unsubscribed to subscribed.
                        currentSound.albumHasSubscribed = currentHasSubscribed;

                        if (currentHasSubscribed && !originHasSubscribed) {
                            ToastUtil.showInfo("收藏成功 可在“我的-收藏”查看");
                        }
                        updateSubscribeButton();
                        Track t = PlayingSoundInfo.trackInfo2Track(getCurrentSound());
                        new TraceEventBuilder()
                                .click(37448)
                                .putParam("status", currentHasSubscribed ? "收藏" : "取消收藏")
                                .putParam("currPage", "soundPlayPage")
                                .putParam("currTrackName", currentSound.title)
                                .putParam("albumType", AlbumPayUtils.getTrackPayLabel(t).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(t))
                                .putParam("trackType", AlbumPayUtils.getTrackPayLabel(t))
                                .putParam("currTrackId", currentSound.trackId + "")
                                .putParam("currAlbumId", currentSound.albumId + "")
                                .putParam("currAlbumName", currentSound.albumTitle)
                                .send();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (!canUpdateUi()) {
                            return;
                        }
                        // An empty error message falls back to a fixed failure text.
                        ToastUtil.showError(TextUtils.isEmpty(error)
                                ? "收藏失败！" : error);
                    }
                }
        );
    }

    /**
     * For statuses 8, 9 and 15, pauses playback, shows the off-the-shelf fragment and returns
     * false; any other status returns true and the caller goes on. For 8 and 9 the album id is
     * passed, or 0 without a sound; for 15 it is always 0. commitAllowingStateLoss lets the
     * replace run even when the async load finishes after state was saved.
     */
    private boolean handleCopyRightStatus(int status) {
        if (status == 9 || status == 8) {
            PlayerControl.pausePlayback(getContext());
            offTheShelfContainer.setVisibility(View.VISIBLE);
            onPageLoadingCompleted(LoadState.OK);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.off_the_shelf_container,
                    OffTheShelfFragment.newInstanceForTrack(currentSound != null ? currentSound.albumId : 0, true));
            transaction.commitAllowingStateLoss();
            return false;
        } else if (status == 15) {
            PlayerControl.pausePlayback(getContext());
            offTheShelfContainer.setVisibility(View.VISIBLE);
            onPageLoadingCompleted(LoadState.OK);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.off_the_shelf_container,
                    OffTheShelfFragment.newInstanceForTrack(0, true));
            transaction.commitAllowingStateLoss();
            return false;
        }
        return true;
    }

    /**
     * Visibility is turned on only when the config reports hasPm(); otherwise a loaded sound
     * leaves the button's earlier visibility as it was, and a null sound hides the button.
     */
    private void updateSubscribeButton() {
        if (null != currentSound) {
            if (XmUISdk.getConfigModel() != null && XmUISdk.getConfigModel().hasPm()) {
                subscribeText.setVisibility(View.VISIBLE);
            }
            if (currentSound.albumHasSubscribed) {
                subscribeText.setText("已收藏");
                subscribeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.framework_icon_subscribe, 0, 0, 0);
            } else {
                subscribeText.setText("收藏");
                subscribeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.framework_icon_un_subscribe, 0, 0, 0);
            }
        } else {
            subscribeText.setVisibility(View.GONE);
        }
    }

    /**
     * Null before the first successful load, so callers must check it.
     */
    public PlayingSoundInfo getCurrentSound() {
        return currentSound;
    }

    private Track getCurrentTrack() {
        return XmPlayerManager.getInstance(mContext).getCurrSoundIgnoreKind(true);
    }

    /**
     * Returns 0 when the player has no current sound.
     */
    public long getCurrentTrackId() {
        PlayableModel model = getCurrentTrack();
        if (model != null) {
            return model.getDataId();
        } else {
            return 0L;
        }
    }

    public XmPlayerManager getPlayerManager() {
        return XmPlayerManager.getInstance(mContext);
    }

    /**
     * Shows the direct-customer notify card for getPlaySec() seconds; for example, 5 gives a 5000
     * ms delay before hideAdRunnable hides it. currentSound must be non-null, and updatePageViews
     * calls this only when it is.
     */
    private void showPlayNotifyAd() {
        DirectCustomerAd adInfo = AdManager.getInstance(getActivity()).getDirectCustomerAd();
        if (null != adInfo) {
            DirectCustomerAd.PlayNotifyCard playNotifyCard = adInfo.getPlayNotifyCard();

            // 未配置专辑列表时对所有专辑展示，否则仅对列表中的专辑展示
            boolean need = playNotifyCard != null
                    && !(playNotifyCard.getAlbumIds() != null
                    && playNotifyCard.getAlbumIds().size() > 0
                    && (currentSound.albumId == 0 || !playNotifyCard.getAlbumIds().contains(currentSound.albumId)));
            // With a non-empty id list, an album id of 0 never qualifies, even if 0 is in the
            // list.
            if (!need) {
                return;
            }

            // A play time of zero or less shows nothing.
            if (playNotifyCard.getPlaySec() <= 0) {
                return;
            }

            adLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance(mContext).loadImage((ImageView) findViewById(R.id.iv_ad), playNotifyCard.getPicUrl(), -1);
            // Removes any earlier pending hide before posting, so the timer restarts from this
            // showing.
            MainHandlerUtil.removeCallbacks(hideAdRunnable);
            postDelayedSafely(hideAdRunnable, playNotifyCard.getPlaySec() * 1000);

            new TraceEventBuilder()
                    .setMetaId(37535)
                    .setAction("slipPage")
                    .putParam("currTrackId", currentSound.trackId + "")
                    .putParam("currAlbumId", currentSound.albumId + "")
                    .putParam("currPage", "soundPlayPage")
                    .putParam("exploreType", "1")
                    .putParam("type", "直客")
                    .putParam("isAd", "true")
                    .send();

            // The close listener is set again on each showing. It hides the card without
            // cancelling the pending runnable, which later sets GONE again.
            findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Records one exposure per recommended album shown, using the whole seconds spent on the page;
     * for example, 75,500 ms gives 75. Durations of 1 s or less, or of an hour or more, are not
     * reported, and neither are albums with id 0.
     */
    public void reportListenDuration() {
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 1000 && duration < 60 * 60 * 1000 && recommendAdapter.getAlbums() != null
                && recommendAdapter.getAlbums().size() > 0) {
            for (int i = 0; i < recommendAdapter.getAlbums().size(); i++) {
                Album album = recommendAdapter.getAlbums().get(i);
                if (album.getId() != 0) {
                    AlbumRecordManager.getInstance().recordExposure(String.valueOf(album.getId()), "", (int) (duration / 1000), 6, album);
                }
            }
        }
    }
}

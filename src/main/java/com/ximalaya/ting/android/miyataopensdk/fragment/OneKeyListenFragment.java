/*
 * A paged screen that loads a scene's channels, shows one tab per channel and plays the selected
 * channel's tracks through the shared player. loadData fetches the channels, builds one
 * detail-page holder per channel and picks the tab whose channel matches the sound now playing.
 * selectChannel, called from page changes or directly, updates the background, calls playChannel
 * and sends trace events. playChannel and onPlayStart share two LRU caches keyed by channel id,
 * one for fetched track lists and one for the last played index. Player status events, registered
 * in onResume and removed in onPause, are passed on to the visible detail page.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.TabCommonAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.OneKeyChannelModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.MyViewPager;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class OneKeyListenFragment  extends BaseFragment2 implements IXmPlayerStatusListener {

    /**
     * Fetched track lists per channel id, at most 16 entries; playChannel reuses an entry instead
     * of requesting the channel again.
     */
    private LruCache<Long, CommonTrackList> trackListCache;
    /**
     * Last player index per channel id, written in onPlayStart and read by playChannel to resume a
     * cached list at that track.
     */
    private LruCache<Long, Integer> trackIndexCache;

    private String sceneId;
    private String sceneName;
    /**
     * Copy of the channels from the last successful load; stays null until then, so selectChannel
     * does nothing before data arrives.
     */
    private List<OneKeyChannelModel> channelList;

    private MyViewPager viewPager;
    private ImageView bgImageView;
    private PagerSlidingTabStrip tabStrip;
    private List<TabCommonAdapter.FragmentHolder> fragmentHolders;
    private TabCommonAdapter adapter;

    private OneKeyChannelModel currentChannel;
    /**
     * Tab index of the last selection; it is set even when no channel exists there, and every
     * lookup of the visible detail page uses it.
     */
    private int currentPosition;

    /**
     * Sets the scene id and name as arguments; initUi reads them back under the same keys, with
     * empty-string defaults.
     */
    public static OneKeyListenFragment newInstance(String sceneId, String sceneName) {
        OneKeyListenFragment fragment = new OneKeyListenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_scene_id", sceneId);
        bundle.putString("key_scene_name", sceneName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_one_key_listen;
    }


    @Override
    protected void initUi(Bundle savedInstanceState) {
        setTitle("私人FM");
        // List play mode makes the player move through the channel's track list in order.
        XmPlayerManager.getInstance(mContext).setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
        if (getArguments() != null) {
            sceneId = getArguments().getString("key_scene_id", "");
            sceneName = getArguments().getString("key_scene_name", "");
        }
        // Each cache holds 16 channels at most; the least recently used entry is evicted when a
        // seventeenth is added.
        trackListCache = new LruCache<>(16);
        trackIndexCache = new LruCache<>(16);
        viewPager = (MyViewPager) findViewById(R.id.onekey_viewpager);
        bgImageView = (ImageView) findViewById(R.id.onekey_bg_iv);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.onekey_indicator);
        fragmentHolders = new ArrayList<>();
        // The adapter shares the fragmentHolders list, so loadData can add holders later and then
        // notify the adapter.
        adapter = new TabCommonAdapter(getChildFragmentManager(), fragmentHolders);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping or tapping a tab selects the channel for that page, which also restarts
                // playback for it.
                selectChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void loadData() {
        onPageLoadingCompleted(LoadState.LOADING);
        Map<String, String> params = new HashMap<>();
        // sceneId is null here if no arguments were set, because initUi only reads it when
        // arguments exist.
        params.put("scene_id", sceneId);
        XimalayaApi.getOneKeyChannels(params, new IDataCallBack<ResponseData<List<OneKeyChannelModel>>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<List<OneKeyChannelModel>> data) {
                // A null response, null data or an empty channel list all show the no-content
                // state, and no tabs are built.
                if (data == null || data.getData() == null || data.getData().size() == 0) {
                    onPageLoadingCompleted(LoadState.NO_CONTENT);
                    return;
                }
                channelList = new ArrayList<>(data.getData().size());
                channelList.addAll(data.getData());
                onPageLoadingCompleted(LoadState.OK);
                // Finds the channel of the sound now playing so the screen opens on that channel's
                // tab instead of the first one.
                Track curSound = XmPlayerManager.getInstance(mContext).getCurrSoundIgnoreKind(true);
                long channelId = 0l;
                if (curSound != null) {
                    channelId = curSound.getChannelId();
                }
                int index = 0;
                // If several channels share the playing channel's id, the last one wins; with no
                // match the index stays 0.
                for (int i = 0; i < data.getData().size(); i++) {
                    if (channelId == data.getData().get(i).getChannelId()) {
                        index = i;
                    }
                    fragmentHolders.add(new TabCommonAdapter.FragmentHolder(OneKeyListenDetailFragment.class, data.getData().get(i).getChannelName(), null));
                }
                adapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
                // When the pager moves to a non-zero page, onPageSelected calls selectChannel.
                // Page 0 is already current, so no page-change event fires and the channel must be
                // selected directly. For example, a match at index 2 selects through the listener,
                // while index 0 takes the else branch.
                if (index != 0) {
                    tabStrip.setCurrentItem(index);
                    viewPager.setCurrentItem(index, false);
                } else {
                    selectChannel(0);
                }
            }

            @Override
            public void onError(int code, String message) {
                onPageLoadingCompleted(LoadState.NET_ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page-change listener is removed after the other resources are released, so later
        // pager events cannot select a channel.
        releaseResources();
        viewPager.setOnPageChangeListener(null);

        // The page-exit event is sent only if a channel was selected during this screen's life.
        if (currentChannel!=null){
            new TraceEventBuilder().pageExit(37398,"privateFM")
                    .putParam("sceneId",sceneId)
                    .putParam("sceneName",sceneName)
                    .putParam("channelId",""+currentChannel.getChannelId())
                    .putParam("channelName",currentChannel.getChannelName())
                    .send();
        }
    }

    @Override
    protected boolean isSlideable() {
        return false;
    }

    /**
     * Records the position, then loads the channel's cover as the background, starts its playback
     * and sends a page-view and a click event.
     */
    private void selectChannel(int position) {
        currentPosition = position;
        // Rejects a negative position, a position past the end of the list, or a missing or empty
        // list; currentPosition has already been updated at that point.
        if (channelList == null || channelList.size() <= position || channelList.size() <= 0 || position < 0) {
            return;
        }
        currentChannel = channelList.get(position);
        ImageLoader.getInstance(mContext).loadImage(bgImageView, currentChannel.getRectCoverUrl(), R.drawable.one_key_default_bg);
        playChannel();

        new TraceEventBuilder().pageView(37397,"privateFM")
                .putParam("sceneId",sceneId)
                .putParam("sceneName",sceneName)
                .putParam("channelId",""+currentChannel.getChannelId())
                .putParam("channelName",currentChannel.getChannelName())
                .putParam("currPage","privateFM")
                .send();

        new TraceEventBuilder().click(37399)
                .putParam("channelId",""+currentChannel.getChannelId())
                .putParam("channelName",currentChannel.getChannelName())
                .putParam("currPage","privateFM")
                .send();
    }


    @Override
    public void onPlayStart() {
        // The detail page may not exist yet, for example just after the tabs are built; in that
        // case the update is posted to run later through showLoading.
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            OneKeyListenDetailFragment one = (OneKeyListenDetailFragment) fragment;
            one.refreshTrackInfo();
            one.clearCallbacks(true);
            one.channelModel=currentChannel;
            one.channelTitle=sceneId;
        }else{
            postSafely(this::showLoading);
        }

        if (currentChannel != null) {
            // Stores the player's current index under the selected channel, so coming back to a
            // cached channel resumes at this track.
            trackIndexCache.put(currentChannel.getChannelId(), XmPlayerManager.getInstance(mContext).getCurrentIndex());
        }
    }
    /**
     * Deferred form of onPlayStart's page update: it looks up the page again and does nothing if
     * it still does not exist.
     */
    private void showLoading(){
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            OneKeyListenDetailFragment one = (OneKeyListenDetailFragment) fragment;
            one.refreshTrackInfo();
            one.clearCallbacks(true);
            one.channelModel=currentChannel;
            one.channelTitle=sceneId;
        }
    }

    @Override
    public void onPlayPause() {
        // On pause the detail page is told playback is off; if the page is missing, initTitleBar
        // repeats this check later.
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            ((OneKeyListenDetailFragment) fragment).clearCallbacks(false);
        }else{
            postSafely(this::initTitleBar);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so player events that occur
        // while the screen is paused are not received.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
        boolean isPlaying = XmPlayerManager.getInstance(mContext).isPlaying();
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            OneKeyListenDetailFragment one = (OneKeyListenDetailFragment) fragment;
            one.refreshTrackInfo();
            one.clearCallbacks(isPlaying);
            one.channelModel=currentChannel;
            one.channelTitle=sceneId;
        }else{
            // isPlaying is read now, and the deferred call passes that value on even if the player
            // state changes before it runs.
            postSafely(()->clearCallbacks(isPlaying));
        }

    }
    /**
     * Pushes the play state and the current channel and scene id into the visible detail page, if
     * one exists.
     */
    private void clearCallbacks(boolean isPlay){
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            OneKeyListenDetailFragment one = (OneKeyListenDetailFragment) fragment;
            one.refreshTrackInfo();
            one.clearCallbacks(isPlay);
            one.channelModel=currentChannel;
            one.channelTitle=sceneId;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {


    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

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
        // Every player error shows the same error toast, whatever the exception.
        ToastUtil.showError("播放失败！");
        return false;
    }

    @Override
    public void onPlayStop() {

    }

    // Plays the cached list of the channel, resumes it if already playing it, or fetches its tracks.
    private void playChannel() {
        // Uses three sources, in order: a cached track list, the player itself when it already
        // holds this channel, or a network request.
        if (currentChannel == null) {
            return;
        }
        Track curSound = PlayerControl.getCurrentTrack(mContext);
        boolean playSameChannel = curSound != null && curSound.getChannelId() == currentChannel.getChannelId();

        if (trackListCache.get(currentChannel.getChannelId()) != null) {
            CommonTrackList<Track> trackList = trackListCache.get(currentChannel.getChannelId());
            int index = 0;
            if (trackIndexCache.get(currentChannel.getChannelId()) != null) {
                index = trackIndexCache.get(currentChannel.getChannelId());
            }
            // A stored index outside the cached list falls back to the first track; for example,
            // index 25 with a 20-track list plays track 0.
            if (index < 0 || index > trackList.getTracks().size() - 1) {
                index = 0;
            }
            PlayerControl.playTrackList(mContext, trackList, index, false, null);
        } else {
            // The player is already on this channel but its list is not cached, so playback
            // resumes instead of fetching the tracks again.
            if (playSameChannel) {
                PlayerControl.startPlayback(mContext);
            } else {
                // The channel is captured so that a response arriving after the user has switched
                // tabs can still be matched to the channel that requested it.
                final OneKeyChannelModel requestChannel = currentChannel;
                Map<String, String> params = new HashMap<>();
                params.put("scene_id", sceneId);
                params.put("channel_id", requestChannel.getChannelId() + "");
                // Each request asks for 20 tracks.
                params.put("page_size", "20");
                XimalayaApi.getOneKeyTracks(params, new IDataCallBack<ResponseData<List<Track>>>() {
                    @Override
                    public void onSuccess(@Nullable ResponseData<List<Track>> data) {
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            onPageLoadingCompleted(LoadState.NO_CONTENT);
                            return;
                        }
                        // The same params map is extended and attached to the track list, so it
                        // carries the scene, channel, page size and last track id along with the
                        // tracks.
                        params.put("track_base_url", "https://open.example/h5-site/one_click_listen/tracks");
                        params.put("channel_name", requestChannel.getChannelName());
                        // Each track is tagged with its channel and scene, so the channel-id
                        // checks here and in loadData can match the playing sound to a tab.
                        for (Track track : data.getData()) {
                            track.setChannelId(requestChannel.getChannelId());
                            track.setChannelName(requestChannel.getChannelName());
                            track.setSceneId(sceneId);
                            track.setSceneName(sceneName);
                        }
                        if (data.getData() != null && data.getData().size() > 0) {
                            // The id of the last track fetched is stored as pre_track_id in the
                            // params attached to the list.
                            params.put("pre_track_id", data.getData().get(data.getData().size() - 1).getDataId() + "");
                        }
                        CommonTrackList<Track> trackList = new CommonTrackList<>();
                        trackList.setTracks(data.getData());
                        trackList.setParams(params);
                        // The list is cached before the current-channel check, so a late response
                        // still fills the cache for its channel without starting playback.
                        trackListCache.put(requestChannel.getChannelId(), trackList);
                        if (requestChannel != currentChannel) {
                            return;
                        }
                        PlayerControl.playTrackList(mContext, trackList, 0, false, null);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Shows the server message when there is one, otherwise a generic network
                        // error.
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showError("网络加载失败！");
                        } else {
                            ToastUtil.showError(message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Deferred form of onPlayPause: it marks the visible detail page as not playing, if that page
     * exists by then.
     */
    private void initTitleBar(){
        Fragment fragment = adapter.getRealFragment(currentPosition);
        if (fragment instanceof OneKeyListenDetailFragment){
            OneKeyListenDetailFragment one = (OneKeyListenDetailFragment) fragment;
            one.clearCallbacks(false);
        }
    }

    @Override
    public int getTitleContainerId(){
        return R.id.framework_vg_title_bar;
    }

    @Override
    protected String getPageLogicName() {
        return "privateFM";
    }
}

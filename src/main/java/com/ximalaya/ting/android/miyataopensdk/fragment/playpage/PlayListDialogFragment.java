/*
 * Shows the player's queue in a scrolling dialog and lets the user flip its sort order and cycle
 * the play mode. When the current track belongs to an album, tracks are fetched from the server 20
 * per page, and the loaded pages form a window from firstPage to lastPage: pulling from the top
 * prepends an earlier page, and load-more appends a later one. Without an album, the player's own
 * play list is shown as is. Sort order is saved per album, and play mode is saved under
 * "play_mode", sent to the player and announced by a local broadcast. A player status listener,
 * registered only between onResume and onPause, keeps the rows current and grows the window when
 * playback moves to a track outside it.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.PlayPageTrackAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ViewHelper;
import com.ximalaya.ting.android.miyataopensdk.framework.view.dialog.BaseScrollDialogFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pulltorefresh.library.PullToRefreshBase;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PlayListDialogFragment extends BaseScrollDialogFragment implements View.OnClickListener, IRefreshLoadMoreListener {

    private RefreshLoadMoreListView listView;
    private TextView sortText; // 排序
    private ImageView sortIcon; // 排序图标
    private ImageView modeIcon; // 播放模式图标
    private TextView modeText; // 播放模式
    private PlayPageTrackAdapter adapter;
    /**
     * True when the list is in descending order; it is stored per album as the inverse flag
     * "key_is_asc" + albumId.
     */
    private boolean descending; // 是否逆序
    private TextView titleText;
    private Track currentTrack;

    private View topBar;
    /**
     * Chooses the data source: paged album requests when true, the player's local play list when
     * false.
     */
    private boolean hasAlbum;
    private long albumId;
    /**
     * Set at the start of loadData and cleared when a request finishes or fails; onRefresh uses it
     * to avoid starting a second load.
     */
    private boolean loading;
    /**
     * firstPage and lastPage are the 1-based, inclusive range of album pages held by the adapter.
     */
    private int firstPage = 1;
    private int lastPage = 1;
    /**
     * Page of the request in flight; loadData takes it from firstPage when prepending and from
     * lastPage when appending.
     */
    private int currentPage;
    /**
     * Taken from the most recent track response; stays 0 until the first page arrives.
     */
    private int totalPages;
    /**
     * Album detail, fetched once per dialog and used to decide each track's watch-ad flag.
     */
    private Album album;
    /**
     * Direction of the next load: true inserts the page above the loaded rows, false adds it below
     * them.
     */
    private boolean prepend = true;
    /**
     * Makes the list scroll to the current track only after the first page has been applied.
     */
    private boolean firstLoad = true;


    public static PlayListDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        PlayListDialogFragment fragment = new PlayListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests page currentPage (20 per page) of albumId in the order given by descending, which
     * is sent as the string "true" or "false".
     */
    private void loadAlbumTracks() {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(albumId));
        map.put("desc", String.valueOf(descending));
        XimalayaApi.getTrackList(currentPage, 20, map, new IDataCallBack() {
            void handleTrackList(ResponseData<TrackList> trackList) {
                if (!canUpdateUi()) return;
                if (trackList == null) return;

                // A response code of 14 is treated as the album being unavailable: the error toast
                // is shown and the refresh ends without any change to the list.
                if(trackList.getCode() == 14){
                    ToastUtil.showError("该专辑暂时无法收听，先收听其他精彩内容吧");
                    listView.onRefreshComplete();
                    loading = false;
                    return;
                }

                TrackList trackListData = trackList.getData();
                // An empty or missing page means there is nothing more to load, so the footer is
                // hidden.
                if (trackListData == null || trackListData.getTracks() == null || trackListData.getTracks().size() == 0) { //无更多数据
                    listView.onRefreshComplete();
                    listView.setHasMoreNoFooterView(false);
                } else {
                    // Each track inherits the current track's business type, and once album detail
                    // is known, AdManager sets its need-watch-ad flag against that album.
                    for (int j = 0; j < trackListData.getTracks().size(); j++) {
                        if (currentTrack != null) {
                            trackListData.getTracks().get(j).setBusinessType(currentTrack.getBusinessType());
                        }
                        if (album != null) {
                            trackListData.getTracks().get(j).setNeedWatchAd(AdManager.getInstance(getActivity()).shouldShowUrgeAd(trackListData.getTracks().get(j), album));
                        }
                    }
                    applyTrackList(trackListData);
                }

                loading = false;
            }

            @Override
            public void onError(int code, String message) {
                listView.onRefreshComplete();
                listView.setHasMoreNoFooterView(false);

                loading = false;
            }

            @Override
            public void onSuccess(Object object) {
                // The response is cast unchecked to a track-list response before handling.
                handleTrackList((ResponseData<TrackList>) object);
            }
        });
    }

    private void applyTrackList(TrackList trackListData) {
        // totalPages is refreshed on every page, so footer and paging checks use the latest server
        // count.
        totalPages = trackListData.getTotalPage();
        if (prepend) {
            adapter.addListData(0, trackListData.getTracks());
        } else {
            // Appending only happens when the adapter already holds rows; a later page that
            // arrives for an empty adapter is dropped.
            if (adapter.getListData() != null && adapter.getListData().size() > 0) {
                adapter.addListData(adapter.getListData().size(), trackListData.getTracks());
            }
        }

        if (currentTrack != null && firstLoad) {
            // Scrolls to the adapter index of the playing track once, after the first page lands,
            // so the user opens the dialog on the current item.
            ViewHelper.scrollToPosition(listView.getRefreshableView(), adapter.indexOf(currentTrack));
        }
        firstLoad = false;

        listView.onRefreshComplete();
        // The footer stays while the requested page is not the last one; for example, with
        // totalPages 5, loading page 5 hides it.
        listView.setHasMoreNoFooterView(trackListData.getTotalPage() != currentPage);
    }

    /**
     * Flips the order, updates the label and asks the player to permute its play list, then
     * rebuilds the visible list to match.
     */
    private void toggleSort() {
        descending = !descending;
        updateSortUi();
        XmPlayerManager.getInstance(getActivity()).permutePlayList();
        if (hasAlbum) {
            // Stores the ascending flag, the inverse of descending, so initUi restores this order
            // the next time the album is shown.
            SharedPreferencesUtil.getInstance(getActivity()).saveBoolean("key_is_asc" + albumId, !descending);
            // The window restarts at page 1 in the new order, rather than at the playing track's
            // page as in initUi, and the adapter is cleared before reloading so no rows in the old
            // order remain.
            currentPage = firstPage = lastPage = 1;
            prepend = true;
            adapter.clear();
            loadData();

        } else {
            if (adapter.getListData() != null && adapter.getListData().size() > 0) {
                List<Track> listData = adapter.getListData();
                // Without an album, the adapter's own list object is reversed in place and then
                // passed back to it.
                Collections.reverse(listData);
                adapter.setListData(listData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cycles list → single loop → random → list loop → list, starting from the mode saved in
     * preferences; an unknown saved value falls to the default branch and moves to list.
     */
    private void switchPlayMode(Context context){
        PlayMode playMode;
        int modeTextId;
        int modeValue = SharedPreferencesUtil.getInstance(context).getInt("play_mode", PlayMode.PLAY_MODEL_LIST.ordinal());
        switch (PlayMode.getIndex(modeValue)) {
            case PLAY_MODEL_LIST:
                playMode = PlayMode.PLAY_MODEL_SINGLE_LOOP;
                modeTextId = R.string.framework_play_model_single_loop;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                playMode = PlayMode.PLAY_MODEL_RANDOM;
                modeTextId = R.string.framework_play_model_random;
                break;
            case PLAY_MODEL_RANDOM:
                playMode = PlayMode.PLAY_MODEL_LIST_LOOP;
                modeTextId = R.string.framework_play_model_list_loop;
                break;
            case PLAY_MODEL_LIST_LOOP:
            default:
                playMode = PlayMode.PLAY_MODEL_LIST;
                modeTextId = R.string.framework_play_model_list;
                break;

        }
        // The new mode goes to the player first and is then saved, so the player and the
        // "play_mode" preference agree.
        XmPlayerManager.getInstance(getActivity()).setPlayMode(playMode);
        modeValue = playMode.ordinal();
        SharedPreferencesUtil.getInstance(context).saveInt("play_mode", modeValue);
        // The label, icon and toast change only while the UI can be updated, but the broadcast
        // below is always sent.
        if (canUpdateUi()) {
            modeText.setText(modeTextId);
            modeIcon.setImageResource(getPlayModeIcon(modeValue));
            ToastUtil.showToast(getString(R.string.framework_str_play_mode_toast, getStringSafe(modeTextId)));
        }

        sendUpdateButtonBroadcast();
    }

    private void sendUpdateButtonBroadcast() {
        // 通过本地广播通知按钮刷新状态
        Intent intent = new Intent();
        intent.setAction("framework_broadcast_update_btn_status");
        // Sent on the app context's LocalBroadcastManager, so only receivers registered with that
        // same manager for this action get it.
        LocalBroadcastManager.getInstance(XmUISdk.getInstance().getAppContext()).sendBroadcast(intent);
    }

    /**
     * The text shows the current order: 正序 when ascending and 倒序 when descending.
     */
    private void updateSortUi() {
        if (!descending) {
            sortIcon.setImageResource(R.drawable.framework_play_list_sort_desc);
            sortText.setText("正序");
        } else {
            sortIcon.setImageResource(R.drawable.framework_play_list_sort_asc);
            sortText.setText("倒序");
        }
    }

    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        modeIcon.setVisibility(View.VISIBLE);
        modeText.setVisibility(View.VISIBLE);
        // INVISIBLE hides the title but keeps its layout space, unlike GONE.
        titleText.setVisibility(View.INVISIBLE);
        sortText.setVisibility(View.VISIBLE);
        sortIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public float contentRatio() {
        return super.contentRatio();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_dialog_frag_play_list;
    }

    @Override
    public View getInnerScrollView() {
        // Hands the track list to the base dialog as its inner scroll view.
        return listView;
    }

    @Override
    public void initUi() {
        listView = (RefreshLoadMoreListView) findViewById(R.id.framework_play_list_lv);
        sortText = (TextView) findViewById(R.id.framework_sort);
        sortIcon = (ImageView) findViewById(R.id.framework_play_sort_iv);
        modeText = (TextView) findViewById(R.id.framework_play_mode);
        modeIcon = (ImageView) findViewById(R.id.framework_play_mode_iv);
        topBar = findViewById(R.id.framework_playlist_topbar);
        titleText = (TextView) findViewById(R.id.framework_tv_title);
        showControls();

        // getPlayModeTextRes also rewrites "play_mode" to the player's actual mode, so it must run
        // before the preference is read on the next line for the icon.
        modeText.setText(getPlayModeTextRes(getActivity()));
        int modeValue = SharedPreferencesUtil.getInstance(getActivity()).getInt("play_mode", PlayMode.PLAY_MODEL_LIST.ordinal());
        modeIcon.setImageResource(getPlayModeIcon(modeValue));
        modeText.setOnClickListener(this);
        modeIcon.setOnClickListener(this);
        sortText.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        findViewById(R.id.framework_play_close).setOnClickListener(this);

        adapter = new PlayPageTrackAdapter(getActivity(), this);
        // Only pull-from-start refresh is enabled; later pages come through onMore from the
        // load-more listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshLoadMoreListener(this);
        listView.setAdapter(adapter);

        // The player must have a current sound, and it must be a Track, because it is dereferenced
        // right away.
        currentTrack = (Track) XmPlayerManager.getInstance(getActivity()).getCurrSound();
        hasAlbum = currentTrack.getAlbum() != null;
        if (hasAlbum) {
            albumId = Objects.requireNonNull(currentTrack.getAlbum()).getAlbumId();
            // With no stored flag the default is ascending, so descending starts false.
            descending = !SharedPreferencesUtil.getInstance(getActivity()).getBoolean("key_is_asc" + albumId, true);

            if (!descending) {
                // 按每页20条计算当前声音所在的页
                firstPage = lastPage = currentTrack.getOrderNum() % 20 == 0 ? currentTrack.getOrderNum() / 20 : currentTrack.getOrderNum() / 20 + 1;
            } else {
                // In descending order the window starts at page 1, since the order number counts
                // positions in ascending order.
                firstPage = lastPage = 1;
            }
        }

        updateSortUi();
    }

    @Override
    public void loadData() {
        loading = true;
        if (hasAlbum) {
            // Which end of the window is requested depends on prepend, which the caller sets
            // before calling loadData.
            currentPage = prepend ? firstPage : lastPage;
            if (album == null) {
                XimalayaApi.getAlbumDetail(albumId, new IDataCallBack() {
                    void handleAlbum(@Nullable ResponseData<Album> album) {
                        if (album != null) {
                            if (album.getData() != null) {
                                PlayListDialogFragment.this.album = album.getData();
                                // The album copies isExtension and responseId from the tracker's
                                // album when one is present, and otherwise uses false and "".
                                PlayListDialogFragment.this.album.isExtension = (PlaybackTracker.getInstance().album != null) && PlaybackTracker.getInstance().album.isExtension;
                                PlayListDialogFragment.this.album.responseId = PlaybackTracker.getInstance().album != null ? PlaybackTracker.getInstance().album.responseId : "";
                            }
                            // Tracks are requested even when the detail data is null; album then
                            // stays null, so the next loadData fetches the detail again.
                            loadAlbumTracks();
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable Object object) {
                        handleAlbum((ResponseData<Album>) object);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listView.onRefreshComplete();
                        listView.setHasMoreNoFooterView(false);
                        loading = false;
                    }
                });

            } else {
                loadAlbumTracks();
            }

        } else {

            // Without an album, the player's list is renumbered 1..n in place on the same Track
            // objects and shown as one block, so loading finishes at once.
            List<Track> playList = XmPlayerManager.getInstance(getActivity()).getPlayList();
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    Track track = playList.get(i);
                    track.setOrderNum(i + 1);
                }

                adapter.setListData(playList);
            }

            loading = false;

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The sort control has no ClickGuard check, unlike close and play mode, so repeated taps
        // each flip the order.
        if (viewId == R.id.framework_sort || viewId == R.id.framework_play_sort_iv) {
            toggleSort();
            Track track = PlayerControl.getCurrentTrack(getContext());
            if (track != null && getTag() != null && getTag().equals("PlayPage")) {
                // Trace events are sent only when the dialog was shown with the tag "PlayPage" and
                // a current track exists; the pay label 整条试听 is reported as 免费 for albumType.
                new TraceEventBuilder().setMetaId(37460).setAction("dialogClick")
                        .putParam("item", descending ? "正序" : "倒序")
                        .putParam("currPage", "soundPlayPage")
                        .putParam("currTrackName", track.getTrackTitle())
                        .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("currTrackId", "" + track.getDataId())
                        .putParam("currAlbumId", track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "")
                        .putParam("currAlbumName", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : "")
                        .send();
            }

        } else if (viewId == R.id.framework_play_close) {
            // ClickGuard decides whether this click on the view is allowed; a rejected click is
            // ignored.
            if (!ClickGuard.getInstance().isClickAllowed(v)) {
                return;
            }

            dismiss();
        } else if (viewId == R.id.framework_play_mode || viewId == R.id.framework_play_mode_iv) {
            if (!ClickGuard.getInstance().isClickAllowed(v)) {
                return;
            }

            switchPlayMode(getActivity());

            Track track = PlayerControl.getCurrentTrack(getContext());
            if (track != null && getTag() != null && getTag().equals("PlayPage")) {
                // status reads modeText, which switchPlayMode has just changed when the UI could
                // be updated, so it reports the new mode.
                new TraceEventBuilder().setMetaId(37459).setAction("dialogClick")
                        .putParam("status", modeText.getText().toString())
                        .putParam("currPage", "soundPlayPage")
                        .putParam("currTrackName", track.getTrackTitle())
                        .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("currTrackId", "" + track.getDataId())
                        .putParam("currAlbumId", track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "")
                        .putParam("currAlbumName", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : "")
                        .send();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends the close trace event after the base dismissal, under the same PlayPage tag rule
        // as the click events.
        Track track = PlayerControl.getCurrentTrack(getContext());
        if (track != null && getTag() != null && getTag().equals("PlayPage")) {
            new TraceEventBuilder().setMetaId(37462).setAction("dialogClick")
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", track.getTrackTitle())
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                    .putParam("currTrackId", "" + track.getDataId())
                    .putParam("currAlbumId", track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "")
                    .putParam("currAlbumName", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : "")
                    .send();
        }
    }

    @Override
    public void onMore() {
        // Load-more always appends; when lastPage has reached totalPages, only the footer is
        // hidden, 500 ms later.
        prepend = false;

        if (lastPage == totalPages) {
            listView.postDelayed(this::hideFooter, 500);

        } else {
            lastPage += 1;

            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here matches the add in onResume, so player callbacks reach the
        // dialog only while it is resumed.
        XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(playerStatusListener);

    }

    @Override
    public void onRefresh() {
        // During a load, the pull only ends its indicator after 500 ms and requests nothing.
        if (loading) {
            listView.postDelayed(this::finishRefresh, 500);
            return;
        }

        prepend = true;
        // currentPage is the last page requested, not firstPage; if it is 1, there is nothing
        // earlier to fetch.
        if (currentPage == 1) {
            listView.postDelayed(this::finishRefreshBackward, 500);

        } else {
            // Example: with pages 3..5 loaded and page 5 requested last, a pull sets firstPage to
            // 2 and inserts page 2 at the top.
            if (firstPage > 1) {
                firstPage -= 1;
                loadData();

            } else {
                listView.postDelayed(this::finishRefreshForward, 500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(playerStatusListener);
    }

    private void hideFooter() {
        listView.setHasMoreNoFooterView(false);
    }

    private void finishRefresh() {
        listView.onRefreshComplete();
    }

    private void finishRefreshForward() {
        listView.onRefreshComplete();
        // Ends the refresh and keeps the footer only while lastPage is below totalPages;
        // finishRefreshBackward does the same.
        listView.setHasMoreNoFooterView(lastPage != totalPages);
    }

    private void finishRefreshBackward() {
        listView.onRefreshComplete();
        listView.setHasMoreNoFooterView(lastPage != totalPages);
    }

    /**
     * Registered in onResume and removed in onPause; it reads and changes the same paging fields
     * as the UI callbacks.
     */
    private final IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            // adapter is null until initUi runs, so callbacks that arrive earlier are skipped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // Only Track sounds are handled, and only while the UI can be updated.
            if (!canUpdateUi() || !(curModel instanceof Track)) {
                return;
            }

            currentTrack = (Track) curModel;
            // When the new sound is outside the loaded pages, the window is extended by one page
            // toward the new sound before loadData runs.
            if (adapter.containItem(currentTrack)) {
                adapter.notifyDataSetChanged();

            } else {
                if (hasAlbum && adapter.getListData() != null && adapter.getListData().size() > 0) {
                    // prepend is true when the new track lies above the first row: ascending with
                    // first order 21 and new order 5 gives (5 < 21) != false, which is true;
                    // descending with first order 100 gives (5 < 100) != true, which is false, so
                    // it appends.
                    prepend = (currentTrack.getOrderNum() < adapter.getListData().get(0).getOrderNum()) != descending;
                    if (prepend && firstPage > 1) {
                        firstPage -= 1;
                    } else if (!prepend && lastPage < totalPages) {
                        lastPage += 1;
                    } else {
                        // When the window cannot grow in the needed direction, nothing is loaded.
                        return;
                    }
                }
                // Without an album, this reloads the whole player list, and prepend does not
                // matter.
                loadData();
            }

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
        public boolean onError(XmPlayerException exception) {
            // Returns false for every player error and takes no other action.
            return false;
        }
    };

    /**
     * Uses the player's real mode as the source of truth, rewrites the stored preference when it
     * differs, and maps it to a label; an unknown value gets the list-loop label.
     */
    private int getPlayModeTextRes(Context context){
        XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        PlayMode currPlayMode = playerManager.getPlayMode();
        int textId;
        int modeValue = SharedPreferencesUtil.getInstance(context).getInt("play_mode", PlayMode.PLAY_MODEL_LIST.ordinal());
        if(modeValue != currPlayMode.ordinal()){
            SharedPreferencesUtil.getInstance(context).saveInt("play_mode",currPlayMode.ordinal());
            modeValue = currPlayMode.ordinal();
        }
        switch (PlayMode.getIndex(modeValue)) {
            case PLAY_MODEL_LIST:
                textId = R.string.framework_play_model_list;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                textId = R.string.framework_play_model_single_loop;
                break;
            case PLAY_MODEL_RANDOM:
                textId = R.string.framework_play_model_random;
                break;
            case PLAY_MODEL_LIST_LOOP:
            default:
                textId = R.string.framework_play_model_list_loop;
                break;
        }
        return textId;
    }

    /**
     * Maps a saved mode ordinal to its icon; unknown values get the list icon.
     */
    private int getPlayModeIcon(int modeValue){

        int drawableResId;
        switch (PlayMode.getIndex(modeValue)) {
            case PLAY_MODEL_SINGLE_LOOP:
                drawableResId = R.drawable.framework_ic_play_list_entry_play_mode_single_loop;
                break;
            case PLAY_MODEL_RANDOM:
                drawableResId = R.drawable.framework_ic_play_list_entry_play_mode_random;
                break;
            case PLAY_MODEL_LIST_LOOP:
                drawableResId = R.drawable.framework_ic_play_list_entry_play_mode_list_loop;
                break;
            case PLAY_MODEL_LIST:
            default:
                drawableResId = R.drawable.framework_ic_play_list_entry_play_mode_list;
                break;
        }

        return drawableResId;

    }
}

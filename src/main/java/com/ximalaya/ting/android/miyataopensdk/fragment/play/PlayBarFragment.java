/*
 * Drives a compact play bar that mirrors the shared XmPlayerManager: it shows the current track or
 * radio with its cover, title, subtitle and a ring of play progress, and it hides itself when no
 * sound is loaded. Refreshes go through showLoading, which reads the play state, position and
 * current model and then binds a Track or Radio. clearCallbacks sets the play icon level and spins
 * the cover only while audio plays and the bar, not the full player, is on screen. Status
 * callbacks are added in onResume and removed in onPause, and while the player service is not
 * connected the fragment waits on a connect listener before refreshing or playing. Clicks toggle
 * play, open a play list, close the bar or open a player page, and a click on a Track also sends a
 * trace event.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.OneKeyListenFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.OneKeyPlayListDialogFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayListDialogFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.player.PlayerManager;
import com.ximalaya.ting.android.miyataopensdk.framework.view.bar.RoundProgressBar;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.auth.utils.StringUtil;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class PlayBarFragment extends BaseFragment2 implements View.OnClickListener, XmPlayerManager.IConnectListener, IXmPlayerStatusListener {
    private FrameLayout progressContainer;
    private RoundProgressBar progressBar;
    private ImageView playIcon;
    private RoundImageView coverImage;
    /**
     * Loaded once in initUi and reused each time the cover spin starts; while it is still null,
     * clearCallbacks skips the spin.
     */
    private Animation rotateAnimation;
    private TextView titleText2;
    private TextView subtitleText;
    /**
     * When set, onConnected runs startPlaybackWhenReady before its refresh; startPlaybackWhenReady
     * clears it again.
     */
    private boolean waitingForConnect = false;
    /**
     * True only while the current model's kind is "track"; onPlayProgress ignores progress ticks
     * otherwise, so a radio keeps the empty 0 of 100 ring that showLoading set.
     */
    private boolean isTrackKind;
    /**
     * Root of the bar's visible content; showLoading switches it between GONE and VISIBLE, and a
     * tap on it reaches the default branch of onClick, which opens the player page.
     */
    private View container;

    /**
     * The bar supplies no loading, network-error or empty-content view, and hasTitleBar below
     * reports no title bar.
     */
    @Nullable
    @Override
    protected View getLoadingView() {
        return null;
    }

    @Nullable
    @Override
    protected View getNetworkErrorView() {
        return null;
    }

    @Nullable
    @Override
    protected View getNoContentView() {
        return null;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Applies a play state to the bar. The cover animation is cleared first so spins never stack,
     * then restarted only when playing, the play bar is shown and the full player is not. Outside
     * MainActivity both flags stay false, so the cover never spins there. The icon level becomes 2
     * when playing and 1 otherwise, e.g. clearCallbacks(false) from onPlayPause shows level 1.
     */
    public void clearCallbacks(boolean isPlaying) {
        // Returns early when the views cannot be touched, leaving the icon and animation as they
        // were.
        if (!canUpdateUi()) {
            return;
        }
        boolean isPlayBarShow = false;
        boolean isPlayerShow = false;
        if (getActivity() instanceof MainActivity) {
            isPlayBarShow = ((MainActivity) getActivity()).isPlayBarShown();
            isPlayerShow = ((MainActivity) getActivity()).isPlayerShown();

        }
        if (coverImage != null) {
            coverImage.clearAnimation();
            if (isPlaying && isPlayBarShow && !isPlayerShow) {
                if (rotateAnimation != null) {
                    coverImage.startAnimation(rotateAnimation);
                }
                // The slip-page trace goes out each time the spin restarts, so every refresh while
                // playing and visible sends it again.
                reportSlipPageEvent();
            }
        }
        updatePlayIconLevel(isPlaying ? 2 : 1);
    }

    /**
     * Sends nothing for a radio or a missing sound. albumId falls back from the track's own id,
     * when that is 0, to its album's id, and to "-1" when there is no album; e.g. albumId 0 with a
     * null album sends "-1". currPage is the managed current fragment's page name, or "homePage"
     * when there is none.
     */
    public void reportSlipPageEvent() {
        PlayableModel playSound = XmPlayerManager.getInstance(getActivity()).getCurrSound();
        Track curSound = playSound instanceof Track ? (Track) playSound : null;
        if (curSound != null) {
            BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
            new TraceEventBuilder().setMetaId(37391).setAction("slipPage").putParam("trackId", curSound.getDataId() + "")
                    .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                    .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                    .putParam("exploreType", "1").send();
        }
    }

    /**
     * Resets the icon to level 0 only when the player has no current sound; a loaded sound leaves
     * the icon unchanged.
     */
    public void initTitleBar() {
        if (XmPlayerManager.getInstance(mContext).getCurrSound() == null) {
            updatePlayIconLevel(0);
        }
    }

    /**
     * A negative position or a total of 0 or less is ignored and leaves the ring as it was.
     */
    private void updateProgress(int current, int total) {
        if (progressBar != null && current >= 0 && total > 0) {
            progressBar.setMax(total);
            progressBar.setProgress(current);
        }
    }

    /**
     * Rebuilds the bar from the player in a fixed order: play state, then visibility, then
     * progress, then text and cover.
     */
    public void showLoading() {
        if (!canUpdateUi()) {
            return;
        }
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext());
        PlayableModel model;
        // update play state
        boolean bPlaying = xmPlayerManager.isPlaying();
        clearCallbacks(bPlaying);
        // update play model
        model = xmPlayerManager.getCurrSound();
        if (model == null) {
            // With no current sound, the bar is hidden and isTrackKind is cleared, so later
            // progress ticks are dropped; the ring is reset to 0 of 100.
            container.setVisibility(View.GONE);
            isTrackKind = false;
            updateProgress(0, 100);
            return;
        } else if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // update progress state
        if ("track".equals(model.getKind())) {
            isTrackKind = true;
            int currPos = xmPlayerManager.getPlayCurrPositon();
            // A position of 0 falls back to the saved history position for the sound's id, so a
            // resumed track shows its earlier progress before playback reports any; e.g. position
            // 0, history 90000 and duration 300000 fill 30 percent of the ring.
            if (currPos == 0) {
                currPos = xmPlayerManager.getHistoryPos(model.getDataId());
            }
            updateProgress(currPos, xmPlayerManager.getDuration());
        } else {
            // Non-track kinds such as a radio get an empty ring, which onPlayProgress then leaves
            // alone.
            isTrackKind = false;
            updateProgress(0, 100);
        }
        // update data
        if (model instanceof Track) {
            bindTrack((Track) model);
        } else if (model instanceof Radio) {
            bindRadio((Radio) model);
        } else {
            // Any other model type keeps the previous text and cover on the bar and shows an error
            // toast.
            ToastUtil.showError("还未处理的歌曲类型");
        }
    }

    /**
     * The icon is a level-list drawable: level 0 is used with no sound (initUi, initTitleBar), 1
     * when paused and 2 when playing, as passed in from clearCallbacks. The resource is set only
     * when the view has no drawable, and the second check skips setLevel if there is still none.
     */
    public void updatePlayIconLevel(int state) {
        if (playIcon != null) {
            if (playIcon.getDrawable() == null) {
                playIcon.setImageResource(R.drawable.host_theme_global_play_level_list);
            }
            if (playIcon.getDrawable() != null) {
                playIcon.getDrawable().setLevel(state);
            }
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.host_fra_play_bar;
    }

    @Override
    protected boolean shouldSkipSlide() {
        // The bar opts out of slide handling.
        return true;
    }

    @Override
    protected boolean isSlideable() {
        return false;
    }

    /**
     * A scene track opens the one-key listen page with its scene id and name, and any other sound
     * goes through startPlaybackWhenReady. Reading the sound and starting the page run inside
     * try/catch, so an exception there is only printed and no page opens.
     */
    protected void openPlayerPage() {
        if (isSceneTrack()) {// 场景
            Track track = null;
            try {
                PlayableModel curSound = XmPlayerManager.getInstance(getActivity()).getCurrSound();
                if (curSound instanceof Track) {
                    track = (Track) curSound;
                    if (track.getChannelId() > 0 && !TextUtils.isEmpty(track.getSceneId())) {
                        startFragment(OneKeyListenFragment.newInstance(track.getSceneId(), track.getSceneName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {// 普通
            startPlaybackWhenReady();
        }
    }

    @Override
    protected String getPageLogicName() {
        return "播放条";
    }

    @Override
    protected void onActionClick(View v) {

    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // All click targets wired here route through onClick: the container opens the player page,
        // the progress ring toggles play, the list icon opens a play list and the close icon
        // refreshes main navigation.
        progressContainer = (FrameLayout) findViewById(R.id.main_fl_play_progress);
        ImageView ivPlayBarClose = (ImageView) findViewById(R.id.main_iv_play_bar_close);
        progressBar = (RoundProgressBar) findViewById(R.id.host_round_progressbar_play_progress);
        playIcon = (ImageView) findViewById(R.id.main_play_icon_img);
        coverImage = (RoundImageView) findViewById(R.id.main_riv_bottom_cover);
        titleText2 = (TextView) findViewById(R.id.main_tv_track_title);
        container = findViewById(R.id.playbar_container);
        container.setOnClickListener(this);
        subtitleText = (TextView) findViewById(R.id.main_tv_duration_and_album_title);
        ImageView ivPlayTabulation = (ImageView) findViewById(R.id.main_iv_play_tabulation);
        ivPlayTabulation.setOnClickListener(this);
        // The icon starts at level 0 until a refresh reports a play state.
        updatePlayIconLevel(0);
        progressContainer.setOnClickListener(this);
        ivPlayBarClose.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.host_play_rotate);
    }

    /**
     * Refreshes at once when the player service is connected. Otherwise it registers this fragment
     * as a connect listener and starts the manager, and onConnected performs the refresh; that
     * listener is removed in onDestroy, not after its first call.
     */
    @Override
    protected void loadData() {
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(mContext);
        if (xmPlayerManager.isConnected()) {
            showLoading();
        } else {
            xmPlayerManager.addOnConnectedListerner(this);
            xmPlayerManager.init(true);
        }
    }

    /**
     * Clears waitingForConnect first, so a call made from onConnected is not repeated. An empty
     * play list ends here with nothing played and no transition. When not connected, a one-shot
     * listener that removes itself runs the same steps after init(true).
     */
    private void startPlaybackWhenReady() {
        waitingForConnect = false;
        final XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(getActivity());
        if (xmPlayerManager.isConnected()) {
            if (xmPlayerManager.getPlayListSize() == 0) {
                return;
            }
            resumePlayback(xmPlayerManager);
            transitionFromMain(getContainerView(), 1, PlayerManager.TYPE_AUTO_WITH_PLAY_STATUS);
        } else {
            xmPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    xmPlayerManager.removeOnConnectedListerner(this);
                    if (xmPlayerManager.getPlayListSize() == 0) {
                        return;
                    }
                    resumePlayback(xmPlayerManager);
                    transitionFromMain(getContainerView(), 1, PlayerManager.TYPE_AUTO_WITH_PLAY_STATUS);
                }
            });
            xmPlayerManager.init(true);
        }
    }

    /**
     * Calls play only when nothing is playing, so opening the player from the bar never restarts
     * or pauses a sound that is already playing.
     */
    private void resumePlayback(XmPlayerManager xmPlayerManager) {
        if (!xmPlayerManager.isPlaying()) {
            xmPlayerManager.play();
        }
    }

    /**
     * Uses the small cover URL unless it is blank, then the large one, with the default album
     * drawable passed to the loader. The title is the radio name and the subtitle the program
     * name.
     */
    private void bindRadio(Radio radio) {
        if (radio == null) {
            return;
        }
        String albumCover = radio.getCoverUrlSmall();
        if (StringUtil.isBlank(albumCover)) {
            albumCover = radio.getCoverUrlLarge();
        } else {
            albumCover = radio.getCoverUrlSmall();
        }

        ImageLoader.getInstance(mContext).loadImage(coverImage, albumCover, R.drawable.host_default_album);
        titleText2.setText(radio.getRadioName());
        subtitleText.setText(radio.getProgramName());
    }

    private void bindTrack(Track track) {
        if (track == null) {
            return;
        }
        String albumCover = track.getCoverUrlSmall();
        if (StringUtil.isBlank(albumCover)) {
            albumCover = track.getCoverUrlMiddle();
        } else {
            albumCover = track.getCoverUrlSmall();
        }

        ImageLoader.getInstance(mContext).loadImage(coverImage, albumCover, R.drawable.host_default_album);
        titleText2.setText(!TextUtils.isEmpty(track.getTrackTitle()) ? track.getTrackTitle() : "抱歉，该声音暂无版权");
        // The subtitle is the formatted duration, then two spaces, then the channel name for a
        // scene track or the album title otherwise; e.g. "03:05" with album "A" gives "03:05  A".
        // A duration that formats to "00:00" is dropped, leaving "  A", and a missing album title
        // leaves "03:05  ".
        String duration = StringUtil.formatTimeLength(track.getDuration());
        String text = "";
        String albumTitle = "";
        text += duration;
        if (text.equals("00:00")) {
            text = "";
        }
        if (isSceneTrack()) {
            text = text + "  " + track.getChannelName();
        } else {
            if (track.getAlbum() != null) {
                if (!TextUtils.isEmpty(track.getAlbum().getAlbumTitle())) {
                    albumTitle = track.getAlbum().getAlbumTitle();
                }
            }
            text = text + "  " + albumTitle;
        }
        subtitleText.setText(text);
    }

    public void updateBarVisibility(boolean isVisibility) {
        if (progressContainer == null) {
            return;
        }
    }

    /**
     * Every branch needs the click guard to pass and a current sound, so with nothing loaded all
     * taps are ignored. Each action runs first, then a trace with that branch's own click id is
     * sent only for a Track, with albumId and currPage chosen as in reportSlipPageEvent.
     */
    @Override
    public void onClick(View v) {
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        PlayableModel playSound = XmPlayerManager.getInstance(getActivity()).getCurrSound();
        if (playSound == null) {
            return;
        }
        final XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(getActivity());
        if (v.getId() == R.id.main_fl_play_progress) {
            // When connected, the toggle happens at once, and the status param reads isPlaying
            // right after the toggle call.
            if (xmPlayerManager.isConnected()) {
                if (xmPlayerManager.getCurrSound() != null) {
                    PlayerControl.togglePlayPause(mContext);
                    if (!(playSound instanceof Track)) {
                        return;
                    }
                    Track curSound = (Track) playSound;
                    BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
                    new TraceEventBuilder().click(37392)
                            .putParam("trackId", curSound.getDataId() + "")
                            .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                            .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                            .putParam("status", XmPlayerManager.getInstance(mContext).isPlaying() ? "播放" : "暂停")
                            .send();
                }
            } else {
                // When not connected, a one-shot listener does the same toggle and trace once the
                // service connects, using the playSound read at click time.
                xmPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                    @Override
                    public void onConnected() {
                        xmPlayerManager.removeOnConnectedListerner(this);
                        if (xmPlayerManager.getCurrSound() != null) {
                            PlayerControl.togglePlayPause(mContext);
                            if (!(playSound instanceof Track)) {
                                return;
                            }
                            Track curSound = (Track) playSound;
                            BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
                            new TraceEventBuilder().click(37392)
                                    .putParam("trackId", curSound.getDataId() + "")
                                    .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                                    .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                                    .putParam("status", XmPlayerManager.getInstance(mContext).isPlaying() ? "播放" : "暂停")
                                    .send();
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.main_iv_play_tabulation) {
            // Scene tracks use the one-key play list dialog, and other tracks use the normal play
            // list, which needs a track; a radio opens neither.
            if (!(playSound instanceof Track)) {
                return;
            }
            if (isSceneTrack()) {
                OneKeyPlayListDialogFragment.newInstance().show(getChildFragmentManager(), "OneKeyPlayListDialogFragment");
            } else {
                PlayListDialogFragment.newInstance().show(getChildFragmentManager(), "PlayBar");
            }
            Track curSound = (Track) playSound;
            BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
            new TraceEventBuilder().click(37393)
                    .putParam("trackId", curSound.getDataId() + "")
                    .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                    .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                    .send();
        } else if (v.getId() == R.id.main_iv_play_bar_close) {
            // Main navigation is refreshed for any sound type; only the trace is limited to
            // tracks.
            refreshMainNav();
            if (!(playSound instanceof Track)) {
                return;
            }
            Track curSound = (Track) playSound;
            BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
            new TraceEventBuilder().click(37394)
                    .putParam("trackId", curSound.getDataId() + "")
                    .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                    .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                    .send();
        } else {
            // Opens the player page for any sound; a radio always takes the non-scene path, since
            // isSceneTrack is false for it.
            openPlayerPage();
            if (!(playSound instanceof Track)) {
                return;
            }
            Track curSound = (Track) playSound;
            BaseFragment2 currentFragment = (BaseFragment2) getManageFragment().getCurrentFragment();
            new TraceEventBuilder().click(37390)
                    .putParam("trackId", curSound.getDataId() + "")
                    .putParam("albumId", curSound.getAlbumId() == 0 ? (curSound.getAlbum() == null ? "-1" : curSound.getAlbum().getAlbumId() + "") : curSound.getAlbumId() + "")
                    .putParam("currPage", currentFragment != null ? currentFragment.getPageName() : "homePage")
                    .send();
        }
    }

    /**
     * Runs for the listener registered in loadData: it refreshes the bar, first starting playback
     * when waitingForConnect is set. Nothing happens once the views cannot be updated.
     */
    @Override
    public void onConnected() {
        if (!canUpdateUi()) {
            return;
        }
        if (waitingForConnect) {
            startPlaybackWhenReady();
        }
        showLoading();
    }

    /**
     * Stops the spin and unregisters the connect listener added by loadData; the one-shot
     * listeners from clicks remove themselves when they fire.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverImage != null) {
            coverImage.clearAnimation();
        }
        XmPlayerManager.getInstance(getActivity()).removeOnConnectedListerner(this);
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
    }

    /**
     * Status listening follows the resumed state: it is removed here and added back in onResume,
     * and the cover stops spinning while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(this);
        if (coverImage != null) {
            coverImage.clearAnimation();
        }
    }

    /**
     * The current play state is applied before loadData, so the icon and spin are right even while
     * loadData waits for a connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(this);
        clearCallbacks(XmPlayerManager.getInstance(getActivity()).isPlaying());
        loadData();
    }

    @Override
    public void onBufferProgress(int percent) {

    }

    /**
     * Only tracks follow playback progress, and updateProgress still drops a duration of 0 or
     * less.
     */
    @Override
    public void onPlayProgress(int currPos, int duration) {
        if (progressBar != null) {
            if (isTrackKind) {
                updateProgress(currPos, duration);
            }
        }
    }

    /**
     * An error triggers a full refresh so the bar shows the player's state after it; the method
     * always returns false.
     */
    @Override
    public boolean onError(XmPlayerException e) {
        showLoading();
        return false;
    }

    /**
     * Pause, stop and completion all show the paused icon and stop the spin without re-reading the
     * model.
     */
    @Override
    public void onPlayPause() {
        clearCallbacks(false);
    }

    @Override
    public void onPlayStop() {
        clearCallbacks(false);
    }

    @Override
    public void onSoundPlayComplete() {
        clearCallbacks(false);
    }

    @Override
    public void onSoundPrepared() {

    }

    /**
     * The new sound is rebound from the player's current sound, not from curModel.
     */
    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        showLoading();
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    /**
     * showLoading already applies isPlaying(); the clearCallbacks(true) after it sets the playing
     * icon and spin whatever that call read.
     */
    @Override
    public void onPlayStart() {
        showLoading();
        clearCallbacks(true);
    }

    /**
     * whether the track is the scene.
     *
     * @return boolean
     */
    private boolean isSceneTrack() {
        // The player is read on each call, so the answer follows the current sound: a positive
        // channel id and a non-empty scene id are both needed, and radios, a missing sound and
        // other models return false.
        PlayableModel curSound = XmPlayerManager.getInstance(getActivity()).getCurrSound();
        if (curSound instanceof Track) {
            return ((Track) curSound).getChannelId() > 0 && !TextUtils.isEmpty(((Track) curSound).getSceneId());
        } else {
            return false;
        }
    }
}

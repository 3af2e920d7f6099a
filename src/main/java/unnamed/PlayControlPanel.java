package unnamed;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayPageProvider;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AnimationUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlaybackControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

/**
 * 播放控制面板组件
 * 负责管理播放器的控制按钮、快进快退等操作
 */
public class PlayControlPanel {

    /**
     * Used for every player, playback and animation call; set once in the constructor.
     */
    private Context context;
    private ViewGroup backwardLayout;
    private ImageView backwardIcon;
    private ViewGroup forwardLayout;
    private ImageView forwardIcon;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;
    private View loadingView;
    private PlayFragment playFragment;

    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click rejected by the guard stops here, with no action, no tracking event and no
            // haptic feedback.
            if (!ClickGuard.getInstance().isClickAllowed(view)) {
                return;
            }

            boolean hasCopyRight = hasCopyRight();
            if (!hasCopyRight) {
                ToastUtil.showError(PlayPageProvider.PlayPageManager.getInstance().getNoCopyrightTip());
                return;
            }

            // 快退按钮
            if (view == backwardLayout) {
                // The seek runs before the track is read, so the event describes the track as it
                // is after the action.
                seekBackward();
                // With no current track the seek still happens but no tracking event is sent.
                Track track = PlayerControl.getCurrentTrack(context);
                if (track != null) {
                    TraceEventBuilder traceEvent = new TraceEventBuilder()
                            .click(37441)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", track.getTrackTitle());
                    
                    // A pay label of 整条试听 is reported as 免费 under albumType, while trackType below
                    // keeps the raw label.
                    String albumTypeLabel = AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") 
                            ? "免费" 
                            : AlbumPayUtils.getTrackPayLabel(track);
                    
                    // Album id and title fall back to empty strings when the track has no album;
                    // the numeric ids become strings by concatenation with "".
                    traceEvent.putParam("albumType", albumTypeLabel)
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", track.getDataId() + "")
                            .putParam("currAlbumId", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumId() + "" 
                                    : "")
                            .putParam("currAlbumName", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumTitle() 
                                    : "")
                            .send();
                }
            } 
            // 快进按钮
            else if (view == forwardLayout) {
                // Forward uses this class's own clamped 15-second step, unlike backward, which
                // delegates the whole seek to PlaybackControl.
                seekForward();
                Track track = PlayerControl.getCurrentTrack(context);
                if (track != null) {
                    TraceEventBuilder traceEvent = new TraceEventBuilder()
                            .click(37442)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", track.getTrackTitle());
                    
                    String albumTypeLabel = AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") 
                            ? "免费" 
                            : AlbumPayUtils.getTrackPayLabel(track);
                    
                    traceEvent.putParam("albumType", albumTypeLabel)
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", track.getDataId() + "")
                            .putParam("currAlbumId", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumId() + "" 
                                    : "")
                            .putParam("currAlbumName", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumTitle() 
                                    : "")
                            .send();
                }
            } 
            // 上一首按钮
            else if (view == prevButton) {
                // The track is read after switching, so the event reports the track now selected
                // rather than the one just left.
                PlaybackControl.playPrevious(context);
                Track track = PlayerControl.getCurrentTrack(context);
                if (track != null) {
                    TraceEventBuilder traceEvent = new TraceEventBuilder()
                            .click(37445)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", track.getTrackTitle());
                    
                    String albumTypeLabel = AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") 
                            ? "免费" 
                            : AlbumPayUtils.getTrackPayLabel(track);
                    
                    traceEvent.putParam("albumType", albumTypeLabel)
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", track.getDataId() + "")
                            .putParam("currAlbumId", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumId() + "" 
                                    : "")
                            .putParam("currAlbumName", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumTitle() 
                                    : "")
                            .send();
                }
            } 
            // 下一首按钮
            else if (view == nextButton) {
                // As with previous, the event carries the track selected after the switch.
                PlaybackControl.playNext(context);
                Track track = PlayerControl.getCurrentTrack(context);
                if (track != null) {
                    TraceEventBuilder traceEvent = new TraceEventBuilder()
                            .click(37446)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", track.getTrackTitle());
                    
                    String albumTypeLabel = AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") 
                            ? "免费" 
                            : AlbumPayUtils.getTrackPayLabel(track);
                    
                    traceEvent.putParam("albumType", albumTypeLabel)
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", track.getDataId() + "")
                            .putParam("currAlbumId", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumId() + "" 
                                    : "")
                            .putParam("currAlbumName", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumTitle() 
                                    : "")
                            .send();
                }
            } 
            // 播放/暂停按钮
            else if (view == playButton) {
                // The fragment's current sound is handed to tryPlay, so the toggle acts on what
                // the page shows.
                PlaybackControl.tryPlay(context, playFragment.getCurrentSound());
                Track track = PlayerControl.getCurrentTrack(context);
                if (track != null) {
                    // The status parameter reads isPlaying after tryPlay has returned, so it
                    // reports the player state at that moment rather than the state before the
                    // tap.
                    TraceEventBuilder traceEvent = new TraceEventBuilder()
                            .click(37447)
                            .putParam("status", XmPlayerManager.getInstance(context).isPlaying() 
                                    ? "播放" 
                                    : "暂停")
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", track.getTrackTitle());
                    
                    String albumTypeLabel = AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") 
                            ? "免费" 
                            : AlbumPayUtils.getTrackPayLabel(track);
                    
                    traceEvent.putParam("albumType", albumTypeLabel)
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", track.getDataId() + "")
                            .putParam("currAlbumId", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumId() + "" 
                                    : "")
                            .putParam("currAlbumName", track.getAlbum() != null 
                                    ? track.getAlbum().getAlbumTitle() 
                                    : "")
                            .send();
                }
            }
            
            // 触发震动反馈
            if (view != null) {
                // Feedback runs for every click that passed both checks, including one on a view
                // that matched none of the branches.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    };

    /**
     * 构造函数
     */
    public PlayControlPanel(Context context, PlayFragment playFragment, ViewGroup contentView) {
        // Both fields are set before bindViews because the shared click listener reads them once
        // clicks arrive.
        this.context = context;
        this.playFragment = playFragment;
        bindViews(contentView);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListener(View view) {
        // A view missing from the layout arrives here as null and is just left without a listener.
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * 播放按钮未选中时更新播放状态
     */
    private void ensurePlayState() {
        // The play button's selected flag is the cached playing state; only when it shows not
        // playing is the player queried again, so ticks while it already shows playing cost
        // nothing.
        boolean isPlaying = playButton.isSelected();
        if (!isPlaying) {
            updatePlayState();
        }
    }

    /**
     * 快进15秒
     */
    private void seekForward() {
        // Clearing first lets a quick second tap restart the rotation instead of stacking on the
        // running one; true selects the forward direction.
        if (forwardIcon != null) {
            AnimationUtil.clearAnimation(forwardIcon);
            AnimationUtil.rotateOnce(context, forwardIcon, true);
        }
        int currentPosition = XmPlayerManager.getInstance(context).getPlayCurrPositon();
        int forwardTime = 15000;
        int maxDuration = XmPlayerManager.getInstance(context).getDuration();
        // Example: position 100000 ms, duration 110000 ms gives min(115000, 110000) = 110000, so
        // the seek stops at the end instead of passing it.
        int newPosition = Math.min(currentPosition + forwardTime, maxDuration);
        PlaybackControl.seekTo(context, newPosition);
    }

    /**
     * 快退15秒
     */
    private void seekBackward() {
        if (backwardIcon != null) {
            AnimationUtil.clearAnimation(backwardIcon);
            // false selects the backward rotation; the size of the backward step is decided inside
            // PlaybackControl.seekBackward, not here.
            AnimationUtil.rotateOnce(context, backwardIcon, false);
        }
        PlaybackControl.seekBackward(context);
    }

    /**
     * 检查是否有版权
     */
    private boolean hasCopyRight() {
        PlayingSoundInfo soundInfo = playFragment.getCurrentSound();
        if (soundInfo != null && soundInfo.trackInfo2Track() != null) {
            return soundInfo.trackInfo2Track().isHasCopyRight();
        }
        return false;
    }

    /**
     * 更新播放按钮状态
     */
    public void updatePlayState() {
        // Returns early when the play button was not found, so callers need not check it.
        if (playButton == null) {
            return;
        }
        
        boolean isPlaying = XmPlayerManager.getInstance(context).isPlaying();
        playButton.setSelected(isPlaying);
        // The description names the action a tap would take: pause while playing, play otherwise.
        playButton.setContentDescription(isPlaying ? "暂停" : "播放");
        
        boolean isLoading = XmPlayerManager.getInstance(context).isLoading();
        // The loading animation is driven by the player's loading flag alone, independently of
        // whether it is playing.
        if (isLoading) {
            showLoading(true);
        } else {
            showLoading(false);
        }
    }

    /**
     * 绑定视图
     */
    public void bindViews(ViewGroup contentView) {
        // findViewById yields null for an id that is absent, which the null checks in
        // bindClickListener, seekForward, seekBackward and updateNavigationEnabled tolerate; a
        // view of another type would fail the cast.
        backwardLayout = (ViewGroup) contentView.findViewById(R.id.framework_vg_play_backward_btn);
        backwardIcon = (ImageView) contentView.findViewById(R.id.framework_iv_backward_15_second_circle);
        forwardLayout = (ViewGroup) contentView.findViewById(R.id.framework_vg_play_forward_btn);
        forwardIcon = (ImageView) contentView.findViewById(R.id.framework_iv_forward_15_second_circle);
        prevButton = (ImageView) contentView.findViewById(R.id.framework_iv_play_prev_btn);
        nextButton = (ImageView) contentView.findViewById(R.id.framework_iv_play_next_btn);
        playButton = (ImageView) contentView.findViewById(R.id.framework_iv_play_btn_center_icon);
        loadingView = contentView.findViewById(R.id.framework_iv_play_btn_loading);

        // The forward and backward listeners go on the container layouts rather than the icons,
        // which is why onClick compares the clicked view with backwardLayout and forwardLayout.
        bindClickListener(backwardLayout);
        bindClickListener(forwardLayout);
        bindClickListener(prevButton);
        bindClickListener(nextButton);
        bindClickListener(playButton);
    }

    /**
     * 显示/隐藏加载动画
     */
    public void showLoading(boolean show) {
        if (show) {
            // The animation starts before the view becomes visible; on hiding, the view is made
            // invisible before its animation is cleared, and INVISIBLE keeps its layout space.
            AnimationUtil.startLoadingAnimation(context, loadingView);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            AnimationUtil.clearAnimation(loadingView);
        }
    }

    /**
     * 更新上一首/下一首按钮的可用状态
     */
    public void updateNavigationEnabled() {
        // Start from the player's own answers about whether a neighbouring sound exists in the
        // list.
        boolean hasNext = XmPlayerManager.getInstance(context).hasNextSound();
        boolean hasPrev = XmPlayerManager.getInstance(context).hasPreSound();
        
        // 列表循环且播放列表非空时，上一首/下一首总是可用
        if (XmPlayerManager.getInstance(context).getPlayMode() == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP
                && !XmPlayerManager.getInstance(context).getPlayList().isEmpty()) {
            // Example: list loop with three sounds while on the last one, the player reports no
            // next, yet both buttons are forced on; with an empty list the player's answers stand.
            hasPrev = true;
            hasNext = true;
        }
        
        // The enabled flags are applied only when both buttons were found.
        if (nextButton != null && prevButton != null) {
            nextButton.setEnabled(hasNext);
            prevButton.setEnabled(hasPrev);
        }
    }

    /**
     * 刷新所有控件状态
     */
    public void onPageResume() {
        // Refreshes the play button and loading state first, then the previous/next availability.
        updatePlayState();
        updateNavigationEnabled();
    }

    /**
     * 隐藏加载动画并更新播放状态
     */
    public void showStoppedState() {
        // Loading is hidden first, but updatePlayState may show it again if the player still
        // reports loading.
        showLoading(false);
        updatePlayState();
    }

    /**
     * 播放按钮未选中时更新播放状态
     */
    public void onProgressChanged() {
        // Goes through the cheap path, which re-reads the player only while the button shows not
        // playing.
        ensurePlayState();
    }

    /**
     * 刷新UI
     */
    public void updateButtonStatus() {
        // Performs the same two refreshes as onPageResume, in the same order.
        updatePlayState();
        updateNavigationEnabled();
    }
}

/*
 * Shows the current track of a one-key listening channel with the next track's title, a play/pause
 * button, a next button and a button that opens the play-list dialog. All display data comes from
 * XmPlayerManager and PlayerControl. initUi binds the views, fills the text through
 * refreshTrackInfo and sets the play/pause icon through clearCallbacks; both are public and can be
 * called again to redraw. onClick filters taps through ClickGuard, runs the player action and
 * sends a tracking event that carries the channel fields when channelModel is set.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.OneKeyPlayListDialogFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.OneKeyChannelModel;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

/**
 * 一键听
 */

public class OneKeyListenDetailFragment extends BaseFragment2 implements View.OnClickListener {

    private TextView trackNameText;
    private TextView nextTrackText;
    private TextView playListButton;
    private TextView playButton;
    private TextView nextButton;
    /**
     * May be null; tracking events then send channelId "-1" and an empty channel name.
     */
    public OneKeyChannelModel channelModel;
    public String channelTitle;

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_one_key_listen_detail;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        trackNameText = findViewById(R.id.onekey_track_name);
        nextTrackText = findViewById(R.id.onekey_next_track_name);
        playListButton = findViewById(R.id.onekey_play_list);
        playButton = findViewById(R.id.onekey_play_btn);
        nextButton = findViewById(R.id.onekey_next);

        playListButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextTrackText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        if (XmPlayerManager.getInstance(mContext).getCurrSound() != null) {
            // Converts the saved play position from milliseconds to seconds, so 95000 shows as 95.
            // refreshTrackInfo, called next, replaces this text with the current track's duration
            // or an empty string.
            int historyPos = XmPlayerManager.getInstance(mContext).getHistoryPos(XmPlayerManager.getInstance(mContext).getCurrSound().getDataId());
            int duration = historyPos / 1000;
            playButton.setText(FormatUtils.formatDuration(duration));
        }
        refreshTrackInfo();
        clearCallbacks(XmPlayerManager.getInstance(mContext).isPlaying());
    }

    @Override
    protected void loadData() {

    }

    /**
     * Sets only the top drawable of the play button: the pause icon while playing, the play icon
     * otherwise.
     */
    public void clearCallbacks(boolean isPlaying) {
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, isPlaying ? R.drawable.onekey_pause_icon : R.drawable.onekey_play_icon, 0, 0);
    }

    /**
     * Fills three fields: the current track title (empty if there is none), the track at the next
     * index in the player's list, and the current track's duration as the play button text. When
     * no next title exists, the label is made INVISIBLE rather than GONE, so the layout keeps its
     * space.
     */
    public void refreshTrackInfo() {
        Track currentTrack = PlayerControl.getCurrentTrack(mContext);
        if (currentTrack != null && !TextUtils.isEmpty(currentTrack.getTrackTitle())) {
            trackNameText.setText(currentTrack.getTrackTitle());
        } else {
            trackNameText.setText("");
        }
        XmPlayerManager player = XmPlayerManager.getInstance(mContext);
        Track nextTrack = player.getTrack(player.getCurrentIndex() + 1);
        if (nextTrack != null && !TextUtils.isEmpty(nextTrack.getTrackTitle())) {
            nextTrackText.setVisibility(View.VISIBLE);
            nextTrackText.setText("下一首：" + nextTrack.getTrackTitle());
        } else {
            nextTrackText.setVisibility(View.INVISIBLE);
        }
        if (currentTrack != null) {
            playButton.setText(FormatUtils.formatDuration(currentTrack.getDuration()));
        } else {
            playButton.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard can reject a tap, and a rejected tap neither runs a player action nor sends
        // an event.
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        if (v.getId() == R.id.onekey_play_list) {
            OneKeyPlayListDialogFragment dialogFragment = new OneKeyPlayListDialogFragment();
            dialogFragment.show(getChildFragmentManager(), "OneKeyPlayListDialogFragment");
            new TraceEventBuilder().click(37400)
                    .putParam("channelId", channelModel != null ? channelModel.getChannelId() + "" : "-1")
                    .putParam("channelName", channelModel != null ? channelModel.getChannelName() : "")
                    .putParam("currTrackId", PlayerControl.getCurrentTrackId(mContext) + "")
                    .putParam("currPage", "privateFM")
                    .send();
        } else if (v.getId() == R.id.onekey_play_btn) {
            // The "status" parameter reads isPlaying after the toggle call.
            PlayerControl.togglePlayPause(mContext);
            new TraceEventBuilder().click(37402)
                    .putParam("channelId", channelModel != null ? channelModel.getChannelId() + "" : "-1")
                    .putParam("channelName", channelModel != null ? channelModel.getChannelName() : "")
                    .putParam("currTrackId", PlayerControl.getCurrentTrackId(mContext) + "")
                    .putParam("status", XmPlayerManager.getInstance(mContext).isPlaying() ? "播放" : "暂停")
                    .putParam("currPage", "privateFM")
                    .send();
        } else if (v.getId() == R.id.onekey_next || v.getId() == R.id.onekey_next_track_name) {
            // Both the next button and the next-track label skip ahead, but only the button sends
            // a tracking event.
            PlayerControl.playNext(mContext);
            if (v.getId() == R.id.onekey_next) {
                new TraceEventBuilder().click(37401)
                        .putParam("channelId", channelModel != null ? channelModel.getChannelId() + "" : "-1")
                        .putParam("channelName", channelModel != null ? channelModel.getChannelName() : "")
                        .putParam("currTrackId", PlayerControl.getCurrentTrackId(mContext) + "")
                        .putParam("currPage", "privateFM")
                        .send();
            }
        }
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return "OneKeyListenDetailFragment";
    }
}

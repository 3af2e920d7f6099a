/*
 * Drives the play-mode, speed and playlist buttons of a play page. It binds the views of the given
 * PlayFragment, reacts to clicks on them, and keeps the labels in step with the player. Clicking
 * the mode button cycles through four play modes, applies the new mode to XmPlayerManager and
 * stores it in shared preferences under play_mode. The speed button opens the tempo dialog, and
 * the chosen speed comes back through a TempoManager listener that is only registered between
 * onPageResume and onPagePause. The list button opens the playlist dialog, and each user action
 * also sends trace events about the current track when one exists.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.TempoManager;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayListDialogFragment;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.util.BaseSharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class PlayModePanel {

    /**
     * These views are found by bindViews and stay null until it runs; refreshPlayMode,
     * switchPlayMode and updateSpeedText all write to them.
     */
    private ImageView playSortIcon;
    private TextView playSortText;
    private TextView playSpeedText;
    /**
     * The context given at construction, used for player, preference and current-track lookups.
     */
    private Context context;
    private PlayFragment playFragment;

    /**
     * Held in a final field so the same listener object is passed to both addListener and
     * removeListener; a method reference evaluated separately at each call could produce a
     * different object.
     */
    private final TempoManager.TempoChangeListener speedListener = this::onSpeedChanged;

    /**
     * A single listener is shared by the three buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ClickGuard decides per view whether a click goes through; a rejected click does
            // nothing, and no trace events are sent.
            if (!ClickGuard.getInstance().isClickAllowed(v)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.framework_vg_play_list_btn) {
                // The playlist dialog is shown as a child of the play fragment under the tag
                // PlayPage.
                PlayListDialogFragment pl = PlayListDialogFragment.newInstance();
                pl.show(playFragment.getChildFragmentManager(), "PlayPage");
                // Trace events are sent only when there is a current track; without one, the
                // dialog still opens.
                Track mycurtrack = PlayerControl.getCurrentTrack(context);
                if (mycurtrack != null) {
                    // Each click sends two events with identical track fields: a dialogView event
                    // and a click event.
                    new TraceEventBuilder().setMetaId(37458).setAction("dialogView")
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", mycurtrack.getTrackTitle())
                            .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("currTrackId", mycurtrack.getDataId() + "")
                            .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                            .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                            .send();
                    new TraceEventBuilder().click(37443)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", mycurtrack.getTrackTitle())
                            .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("currTrackId", mycurtrack.getDataId() + "")
                            .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                            .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                            .send();
                }

            } else if (id == R.id.framework_vg_play_speed) {
                // This only opens the dialog; the chosen speed is applied later, when TempoManager
                // calls speedListener.
                TempoManager.getInstance().showTempoDialog(context);

                Track mycurtrack = PlayerControl.getCurrentTrack(context);
                if (mycurtrack != null) {
                    new TraceEventBuilder().setMetaId(37455).setAction("dialogView")
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", mycurtrack.getTrackTitle())
                            .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("currTrackId", mycurtrack.getDataId() + "")
                            .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                            .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                            .send();
                    new TraceEventBuilder().click(37440)
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", mycurtrack.getTrackTitle())
                            .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                            .putParam("currTrackId", mycurtrack.getDataId() + "")
                            .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                            .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                            .send();
                }
            } else if (id == R.id.framework_vg_play_sort) {
                // switchPlayMode sends its own trace event.
                switchPlayMode();
            }
        }
    };


    /**
     * The fragment's views must already exist, because the constructor binds them at once through
     * findViewById and attaches listeners to them.
     */
    public PlayModePanel(PlayFragment fragment, Context context) {
        this.playFragment = fragment;
        this.context = context;
        bindViews();
    }

    /**
     * Maps a stored mode number to an icon through PlayMode.getIndex, and any mode without its own
     * case gets the list icon. switchPlayMode passes in the ordinal it has just saved.
     */
    private int getPlayModeIcon(int playMode) {
        XmPlayListControl.PlayMode currentPlayMode = XmPlayListControl.PlayMode.getIndex(playMode);
        int seqResId;
        switch (currentPlayMode) {
            case PLAY_MODEL_LIST:
                seqResId = R.drawable.framework_ic_play_list_entry_play_mode_list;
                break;
            case PLAY_MODEL_RANDOM:
                seqResId = R.drawable.framework_ic_play_list_entry_play_mode_random;
                break;
            case PLAY_MODEL_LIST_LOOP:
                seqResId = R.drawable.framework_ic_play_list_entry_play_mode_list_loop;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                seqResId= R.drawable.framework_ic_play_list_entry_play_mode_single_loop;
                break;
            default:
                seqResId =R.drawable.framework_ic_play_list_entry_play_mode_list;
                break;
        }
        return seqResId;
    }

    /**
     * Does nothing when the fragment cannot update its UI or when label is null, and in that case
     * the player tempo is not set either.
     */
    private void updateSpeedText(float speed, String label) {
        if (!playFragment.canUpdateUi())
            return;
        if (label != null) {
            // A lowercase x is removed and a capital X appended, so 1.5x becomes 1.5X, while the
            // normal-speed label 正常倍速 is shown as 倍速播放.
            label = label.replace("x", "");
            label = label.equals("正常倍速") ? "倍速播放" : label + "X";
            playSpeedText.setText(label);
            // The tempo is pushed to the player here, so every path that updates the label,
            // including onPageResume, reapplies the current speed.
            XmPlayerManager.getInstance(context).setTempo(speed);
        }
    }

    /**
     * Called by TempoManager when a speed is picked. It updates the label and the tempo first, so
     * the trace item read below reflects the new text whenever the UI could be updated.
     */
    private void onSpeedChanged(float speed, String label) {
        updateSpeedText(speed, label);
        // The toast shows the raw label, so 1.5x gives 已切换为1.5x倍速播放, while the normal-speed label
        // gets a fixed message.
        String msg = label.equals("正常倍速")
                ? "已切换为正常倍速播放"
                : String.format("已切换为%s倍速播放", label);
        ToastUtil.showInfo(msg);

        Track mycurtrack = PlayerControl.getCurrentTrack(context);
        if (mycurtrack != null) {
            new TraceEventBuilder().setMetaId(37456).setAction("dialogClick")
                    .putParam("item", playSpeedText.getText().toString())
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", mycurtrack.getTrackTitle())
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                    .putParam("currTrackId", mycurtrack.getDataId() + "")
                    .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                    .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                    .send();
        }
    }

    /**
     * Advances the play mode one step through the cycle list, single loop, random, list loop and
     * back to list.
     */
    private void switchPlayMode() {
        BaseSharedPreferencesUtil reader = SharedPreferencesUtil.getInstance(context);
        // The current mode is read from preferences rather than from the player, and defaults to
        // the list mode's ordinal when nothing has been saved.
        int savedMode = reader.getInt("play_mode", XmPlayListControl.PlayMode.PLAY_MODEL_LIST.ordinal());

        XmPlayListControl.PlayMode nextMode;
        int labelResId;
        // List goes to single loop, single loop to random, and random to list loop; list loop and
        // any unrecognised value both fall to the default branch and restart at list.
        switch (XmPlayListControl.PlayMode.getIndex(savedMode)) {
            case PLAY_MODEL_LIST:
                nextMode = XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP;
                labelResId = R.string.framework_play_model_single_loop;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                nextMode = XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM;
                labelResId = R.string.framework_play_model_random;
                break;
            case PLAY_MODEL_RANDOM:
                nextMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
                labelResId = R.string.framework_play_model_list_loop;
                break;
            default:
                nextMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
                labelResId = R.string.framework_play_model_list;
                break;
        }

        XmPlayerManager pm = XmPlayerManager.getInstance(context);
        // The player is switched first, and the ordinal is then saved, which is the same kind of
        // number that is read back at the top of this method.
        pm.setPlayMode(nextMode);
        int modeIndex = nextMode.ordinal();
        SharedPreferencesUtil.getInstance(context)
                .saveInt("play_mode", modeIndex);

        // The view updates and the toast are skipped when the fragment cannot update its UI, but
        // the mode change and the saved value still take effect.
        if (playFragment.canUpdateUi()) {
            playSortText.setText(labelResId);
            playSortIcon.setImageResource(getPlayModeIcon(modeIndex));
            ToastUtil.showToast(playFragment.getString(R.string.framework_str_play_mode_toast,
                    playFragment.getStringSafe(labelResId)));
        }

        Track mycurtrack = PlayerControl.getCurrentTrack(context);
        if (mycurtrack != null) {
            // The status parameter is read back from playSortText, so it carries the new label
            // only if the UI branch above ran.
            new TraceEventBuilder().click(37439)
                    .putParam("status", playSortText.getText().toString())
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", mycurtrack.getTrackTitle())
                    .putParam("albumType",
                            AlbumPayUtils.getTrackPayLabel(mycurtrack)
                                    .equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                    .putParam("currTrackId", mycurtrack.getDataId() + "")
                    .putParam("currAlbumId", mycurtrack.getAlbum() != null
                            ? mycurtrack.getAlbum().getAlbumId() + ""
                            : "")
                    .putParam("currAlbumName", mycurtrack.getAlbum() != null
                            ? mycurtrack.getAlbum().getAlbumTitle()
                            : "")
                    .send();
        }
    }


    /**
     * The views are assigned before refreshPlayMode runs, because that method writes into
     * playSortIcon and playSortText.
     */
    public void bindViews() {
        this.playSortIcon = playFragment.findViewById(R.id.framework_iv_play_sort_btn);
        this.playSortText = playFragment.findViewById(R.id.framework_tv_play_sort_btn);
        this.playSpeedText = playFragment.findViewById(R.id.framework_tv_play_speed_btn);
        playFragment.findViewById(R.id.framework_vg_play_sort).setOnClickListener(clickListener);
        playFragment.findViewById(R.id.framework_vg_play_speed).setOnClickListener(clickListener);
        playFragment.findViewById(R.id.framework_vg_play_list_btn).setOnClickListener(clickListener);
        refreshPlayMode();
    }


    /**
     * Refreshes the mode display, registers for speed changes, and then syncs the speed label and
     * player tempo with TempoManager's current speed and label.
     */
    public void onPageResume() {
        refreshPlayMode();
        TempoManager.getInstance().addListener(speedListener);
        updateSpeedText(TempoManager.getInstance().getSpeed(),
                TempoManager.getInstance().getTempoLabel());
    }

    /**
     * Removes the listener added in onPageResume, so speed changes no longer reach this panel
     * while the page is paused.
     */
    public void onPagePause() {
        TempoManager.getInstance().removeListener(speedListener);
    }


    /**
     * Reads the mode from the player rather than from preferences and uses fixed Chinese labels
     * instead of string resources; unknown modes are shown as list mode. Unlike the other UI
     * updates, it does not check canUpdateUi.
     */
    public void refreshPlayMode() {
        XmPlayListControl.PlayMode playMode = XmPlayerManager.getInstance(context).getPlayMode();
        String modeText;
        int sortIcon;
        switch (playMode) {
            case PLAY_MODEL_LIST:
                modeText = "顺序播放";
                sortIcon = R.drawable.framework_ic_play_list_entry_play_mode_list;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                modeText = "单曲循环";
                sortIcon =  R.drawable.framework_ic_play_list_entry_play_mode_single_loop;
                break;
            case PLAY_MODEL_LIST_LOOP:
                modeText = "列表循环";
                sortIcon = R.drawable.framework_ic_play_list_entry_play_mode_list_loop;
                break;
            case PLAY_MODEL_RANDOM:
                modeText = "随机播放";
                sortIcon =  R.drawable.framework_ic_play_list_entry_play_mode_random;
                break;
            default:
                modeText = "顺序播放";
                sortIcon =R.drawable.framework_ic_play_list_entry_play_mode_list;
                break;
        }
        this.playSortIcon.setImageResource(sortIcon);
        this.playSortText.setText(modeText);
    }

}

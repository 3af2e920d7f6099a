/*
 * Renders a listening-history list of Track rows and turns taps on a row or its play icon into
 * playback, album navigation or, in edit mode, selection and removal. bindTrack fills each row
 * from the Track and from live player state: the saved position, whether the row's album is the
 * current one, and whether the player is playing. Click listeners attached in bindTrack reach
 * handleItemClick through onClick, and it branches on the editMode flag and on the tapped view's
 * id. The host's SelectionListener hears about check toggles and removals, and getCheckedCount
 * reads the same checked flags that edit-mode taps flip.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.List;

public class HistoryListAdapter extends BaseListAdapter<Track> {

    public HistoryListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Walks the whole list and counts Tracks whose checked flag is set, so an empty list gives 0.
     * The flags are flipped by edit-mode row taps in handleItemClick.
     */
    public int getCheckedCount() {
        int checkedCount = 0;
        for (Track data : listData) {
            if (data.isChecked())
                checkedCount++;
        }
        return checkedCount;
    }

    /**
     * Handles one tap. The view id separates the play icon from the rest of the row, and editMode
     * decides whether the tap deletes or selects, or plays or opens. position is the row's index
     * in listData and is also reported plus one, as a 1-based position, in click events.
     */
    public void handleItemClick(View view, Track object, int position, BaseViewHolder mHolder) {
        // Taps that the shared ClickGuard does not allow are dropped before anything else runs.
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        if (object == null) {
            return;
        }
        int clickId = view.getId();
        if (editMode) {
            // In edit mode the play icon acts as a delete button
            if (clickId == R.id.framework_tv_play_album_play_iv) {
                // Removal and its click event both need a listener, so with none set a delete tap
                // does nothing.
                if (selectionListener != null) {
                    if (listData != null) {
                        // Removes the Track from listData by index and passes it to the listener
                        // with its old position. Later rows shift down by one: removing position 2
                        // of five makes the old position 3 the new 2, so the list is redrawn
                        // immediately.
                        selectionListener.onItemRemoved(position, listData.remove(position));
                        notifyDataSetChanged();
                    }
                    // The delete click event is sent whenever a listener exists, even if listData
                    // is null; albumId falls back to -1 when the Track has no album.
                    new TraceEventBuilder()
                            .click(37412)
                            .putParam("trackId", object.getDataId() + "")
                            .putParam("albumId", object.getAlbum() != null ? object.getAlbum().getAlbumId() + "" : "-1")
                            .putParam("currPage", "listenHistory")
                            .send();
                }
            } else {
                // Any other tap in edit mode flips the row's checked flag. The listener is told so
                // the host can re-read getCheckedCount, and the redraw updates the select icon in
                // bindTrack.
                object.setChecked(!object.isChecked());
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
                notifyDataSetChanged();
            }
        } else {
            if (clickId == R.id.framework_tv_play_album_play_iv) {
                // If this Track is the one playing, the icon only toggles between play and pause.
                // Otherwise playback starts from its album when one is attached, or from the track
                // id alone.
                if (PlayerControl.isTrackPlaying(context, object)) {
                    PlayerControl.togglePlayPause(context);
                } else {
                    if (object.getAlbum() != null) {
                        PlayerControl.playAlbum(context, object.getAlbum().toAlbum(), true);
                    } else {
                        PlayerControl.playTrackWithInfo(context, object.getDataId(), false);
                    }
                }
                // The status parameter is read after the toggle or play call above, so it holds
                // one of two fixed labels based on the player state at that moment.
                new TraceEventBuilder()
                        .click(37407)
                        .putParam("trackId", object.getDataId() + "")
                        .putParam("trackTitle", object.getTrackTitle())
                        .putParam("albumId", object.getAlbum() != null ? object.getAlbum().getAlbumId() + "" : "-1")
                        .putParam("albumTitle", object.getAlbum() != null ? "" + object.getAlbum().getAlbumTitle() : "")
                        .putParam("position", position + 1 + "")
                        .putParam("currPage", "listenHistory")
                        .putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停")
                        .send();
            } else {
                // A row tap outside edit mode opens the album page only when the Track carries an
                // album. The click event is sent either way, with albumId -1 when there is no
                // album.
                if (object.getAlbum() != null) {
                    AlbumPayUtils.openAlbumPage(object.getAlbum().getAlbumId());
                }
                new TraceEventBuilder()
                        .click(37406)
                        .putParam("trackId", object.getDataId() + "")
                        .putParam("trackTitle", object.getTrackTitle())
                        .putParam("albumId", object.getAlbum() != null ? object.getAlbum().getAlbumId() + "" : "-1")
                        .putParam("albumTitle", object.getAlbum() != null ? "" + object.getAlbum().getAlbumTitle() : "")
                        .putParam("position", position + 1 + "")
                        .putParam("currPage", "listenHistory")
                        .send();
            }
        }
    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object o, int position) {
        bindTrack(holder, (Track) o, position);
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int position) {
        return new HistoryViewHolder(convertView);
    }

    /**
     * Host callback for edit-mode changes. While it is null, edit-mode taps still toggle checks
     * but delete taps are ignored.
     */
    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Fills one row. The holder may come from an earlier row, so the visibility and images below
     * are set in both branches of each check.
     */
    public void bindTrack(BaseViewHolder holder, Track track, int position) {
        if (track == null) {
            return;
        }
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        // Prefers the album's cover and falls back to the Track's own cover when the album is
        // absent or its cover is empty; the default album drawable is the placeholder.
        String cover = "";
        if (track.getAlbum() != null) {
            cover = track.getAlbum().getValidCover();
        }
        if (TextUtils.isEmpty(cover)) {
            cover = track.getValidCover();
        }
        ImageLoader.getInstance(context).loadImage(viewHolder.coverImage, cover, R.drawable.host_default_album);
        String albumName = "";
        if (track.getAlbum() != null && track.getAlbum().getAlbumTitle() != null) {
            albumName = track.getAlbum().getAlbumTitle();
        }
        viewHolder.albumName.setText(albumName);
        viewHolder.infoText.setText(track.getTrackTitle());
        // The player's saved position for this track. It feeds both the progress text and the
        // resume line, and the code below divides it by 1000 to get seconds.
        final int historyPos = XmPlayerManager.getInstance(context).getHistoryPos(track.getDataId());
        String percentPlayText = CommonUtils.getPlayProgressText(historyPos, track.getDuration());
        if (!TextUtils.isEmpty(percentPlayText)) {
            viewHolder.playingTip.setText(percentPlayText);
            viewHolder.playingTip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playingTip.setVisibility(View.GONE);
        }
        // Rows whose album is the player's current album get the highlight tip color and the
        // playing indicator. When paused they show a still wave frame; when playing, a fixed
        // listening label replaces the progress text and the wave animation starts.
        if (track.getAlbum() != null && PlayerControl.isCurrentAlbum(context, track.getAlbum().getAlbumId())) {
            viewHolder.playingIcon.setVisibility(View.VISIBLE);
            viewHolder.playingTip.setTextColor(Color.parseColor("#FB5832"));
            if (!XmPlayerManager.getInstance(context).isPlaying()) {
                viewHolder.playingIcon.setImageResource(R.drawable.framework_play_flag_wave_01);
                viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_pause);
            } else {
                viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_play);
                viewHolder.playingTip.setText("正在收听");
                viewHolder.playingIcon.setImageResource(R.drawable.framework_anim_play_flag);
                if (viewHolder.playingIcon.getDrawable() instanceof AnimationDrawable) {
                    final AnimationDrawable animation = (AnimationDrawable) viewHolder.playingIcon.getDrawable();
                    // The start is posted to the icon's queue so it runs after this binding pass.
                    // The isRunning check keeps a reused holder from restarting an animation that
                    // is already running.
                    viewHolder.playingIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (animation != null && !animation.isRunning()) {
                                animation.start();
                            }
                        }
                    });
                }
            }
        } else {
            viewHolder.playingTip.setTextColor(Color.parseColor("#999999"));
            viewHolder.albumName.setTextColor(ContextCompat.getColor(context, R.color.framework_color_333333));
            viewHolder.playingIcon.setVisibility(View.GONE);
            viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_pause);
        }

        // Must stay after the play-state block, because in edit mode the play icon is replaced by
        // the delete icon. The select icon mirrors the row's checked flag.
        if (editMode) {
            viewHolder.playIcon.setImageResource(R.drawable.history_delete_icon);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setImageResource(track.isChecked() ? R.drawable.history_selection_icon : R.drawable.framework_bg_round_a7a7a7);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // Converts the saved position to whole seconds: 95500 becomes 95, and any value under 1000
        // becomes 0.
        int historyPosSeconds = historyPos == 0 ? 0 : historyPos / 1000;
        String historyFormatTime = FormatUtils.formatDuration(historyPosSeconds);
        // The resume line shows only when the position is strictly between 0 and getDuration, the
        // two being compared directly. With a duration of 300, a position of 95 shows the
        // formatted time, while 0 or 300 hides the line.
        if (track.getDuration() > 0 && historyPosSeconds > 0 && historyPosSeconds < track.getDuration() && !TextUtils.isEmpty(historyFormatTime)) {
            viewHolder.positionText.setVisibility(View.VISIBLE);
            viewHolder.positionText.setText("收听至" + historyFormatTime);
        } else {
            viewHolder.positionText.setVisibility(View.GONE);
        }

        // Both the play icon and the whole row route to onClick. handleItemClick tells them apart
        // by view id, so the row root's id must differ from the play icon's.
        setClickListener(viewHolder.playIcon, track, position, viewHolder);
        setClickListener(viewHolder.itemView, track, position, viewHolder);
    }

    private boolean editMode;

    /**
     * Redraws only when the mode actually changes. Leaving edit mode does not clear the checked
     * flags.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getConvertViewId(int i) {
        return R.layout.layout_history_list_item;
    }

    @Override
    public void onClick(View clickView, Object object, int position, BaseViewHolder holder) {
        handleItemClick(clickView, (Track) object, position, holder);
    }

    /**
     * Looks up the row's child views once per inflated layout; itemView is the row root used for
     * whole-row taps.
     */
    static class HistoryViewHolder extends BaseViewHolder {

        final View itemView;
        final RoundImageView coverImage;
        final TextView albumName;
        final ImageView playingIcon;
        final TextView playingTip;
        final ImageView playIcon;
        final TextView infoText;
        final TextView positionText;
        final ImageView selectIcon;

        public HistoryViewHolder(View convertView) {
            coverImage = (RoundImageView) convertView.findViewById(R.id.framework_iv_play_album_cover);
            albumName = (TextView) convertView.findViewById(R.id.framework_tv_play_album_name);
            playingIcon = (ImageView) convertView.findViewById(R.id.framework_tv_play_album_playing_iv);
            playingTip = (TextView) convertView.findViewById(R.id.framework_tv_play_album_playing_tip);
            playIcon = (ImageView) convertView.findViewById(R.id.framework_tv_play_album_play_iv);
            infoText = (TextView) convertView.findViewById(R.id.framework_tv_play_album_info);
            positionText = (TextView) convertView.findViewById(R.id.framework_tv_play_play_position);
            selectIcon = (ImageView) convertView.findViewById(R.id.history_select_iv);
            itemView = convertView;
        }
    }

    /**
     * Implemented by the host. onSelectionChanged follows each edit-mode check toggle, and
     * onItemRemoved follows each delete with the index the Track had before removal.
     */
    public interface SelectionListener {
        void onSelectionChanged();

        void onItemRemoved(int position, Track removedTrack);
    }
}

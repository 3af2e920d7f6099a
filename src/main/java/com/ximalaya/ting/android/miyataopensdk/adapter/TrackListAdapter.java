/*
 * Shows Track items as list rows with a play button and a playing indicator. BaseListAdapter calls
 * getConvertViewId, buildHolder, bindViewDatas and onClick; this adapter casts each item to Track
 * and passes it to bindTrack or handlePlayClick. bindTrack reads PlayerControl and XmPlayerManager
 * at bind time to choose the button image and whether the wave indicator shows and animates. Only
 * the play button gets a click listener. A tap on it pauses, calls play, or hands the whole list
 * and this position to PlayerControl.playTracks.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

/**
 * 声音列表Adapter
 */
public class TrackListAdapter extends BaseListAdapter {

    public TrackListAdapter(Context context, List listData) {
        super(context, listData);
    }

    @Override
    public int getConvertViewId(int viewType) {
        return R.layout.layout_track_list_item;
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int viewType) {
        return new TrackListHolder(convertView);
    }

    @Override
    public void onClick(View view, Object data, int position, BaseViewHolder holder) {
        handlePlayClick(view, (Track) data, position, holder);
    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object data, int position) {
        bindTrack(holder, (Track) data, position);
    }

    /**
     * 处理点击事件
     */
    public void handlePlayClick(View view, Track track, int position, BaseViewHolder holder) {
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        if (null == track) {
            return;
        }
        // Only the play button is registered in bindTrack, so any other view id falls through with
        // no effect.
        if (view.getId() == R.id.framework_tv_play_album_play_iv) {
            // The checks run in order. If isCurrentPlayingTrack is true the player pauses;
            // otherwise, if isTrackPlaying is true, play is called. Any other track makes the
            // adapter's full listData and this position go to playTracks.
            if (PlayerControl.isCurrentPlayingTrack(context, track)) {
                XmPlayerManager.getInstance(context).pause();
            } else if (PlayerControl.isTrackPlaying(context, track)) {
                XmPlayerManager.getInstance(context).play();
            } else {
                PlayerControl.playTracks(context, listData, position, false, null);
            }
        }
    }

    public void bindTrack(BaseViewHolder baseViewHolder, Track data, int position) {
        if (data == null) return;
        TrackListHolder holder = (TrackListHolder) baseViewHolder;
        ImageLoader.getInstance(context).loadImage(holder.coverImage, data.getValidCover(), R.drawable.host_default_album);
        holder.titleView.setText(data.getTrackTitle());
        holder.infoView.setText(data.getTrackIntro());
        AlbumPayUtils.setTrackBadge(holder.tagView, data);
        // isTrackPlaying decides whether the indicator shows at all. The player's isPlaying flag
        // then picks a static wave frame or the animated flag drawable.
        boolean isTrackPlaying = PlayerControl.isTrackPlaying(context, data);
        if (isTrackPlaying) {
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.playingTip.setVisibility(View.VISIBLE);
            if (!XmPlayerManager.getInstance(context).isPlaying()) {
                holder.playButton.setImageResource(R.drawable.framework_ic_album_list_pause);
                holder.playingIcon.setImageResource(R.drawable.framework_play_flag_wave_01);
            } else {
                holder.playButton.setImageResource(R.drawable.framework_ic_album_list_play);
                holder.playingIcon.setImageResource(R.drawable.framework_anim_play_flag);
                // The instanceof check stops the cast from failing if the resource does not
                // inflate to an AnimationDrawable.
                if (holder.playingIcon.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) holder.playingIcon.getDrawable();
                    // The start is posted to the view's message queue so it runs after this bind
                    // returns. The isRunning check stops a rebind from restarting a wave that is
                    // already running.
                    holder.playingIcon.post(new Runnable() {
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
            // This branch resets the button, the tip, the title colour and the icon, so a recycled
            // row that showed a playing track loses that state.
            holder.playButton.setImageResource(R.drawable.framework_ic_album_list_pause);
            holder.playingTip.setVisibility(View.GONE);
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.framework_color_333333));
            holder.playingIcon.setVisibility(View.GONE);
        }
        holder.playCountView.setText(FormatUtils.formatCountInt(data.getPlayCount()));
        // The track count view is always hidden in this list, whatever the data.
        holder.trackCountView.setVisibility(View.GONE);
        // Only the play button is wired, so tapping elsewhere on the row never reaches
        // handlePlayClick.
        setClickListener(holder.playButton, data, position, holder);
    }

    /**
     * Looks up each row's views once when the row is built.
     */
    static class TrackListHolder extends BaseViewHolder {
        final RoundImageView coverImage;
        final TextView tagView;
        final TextView titleView;
        final ImageView playingIcon;
        final TextView playingTip;
        final ImageView playButton;
        final TextView infoView;
        final TextView playCountView;
        final TextView trackCountView;
        final View itemView;

        public TrackListHolder(View view) {
            coverImage = view.findViewById(R.id.framework_iv_play_album_cover);
            titleView = view.findViewById(R.id.framework_tv_play_album_name);
            playingIcon = view.findViewById(R.id.framework_tv_play_album_playing_iv);
            playingTip = view.findViewById(R.id.framework_tv_play_album_playing_tip);
            playButton = view.findViewById(R.id.framework_tv_play_album_play_iv);
            infoView = view.findViewById(R.id.framework_tv_play_album_info);
            tagView = view.findViewById(R.id.main_item_album_tag);
            playCountView = view.findViewById(R.id.framework_tv_play_album_play_count);
            trackCountView = view.findViewById(R.id.framework_tv_play_album_track_count);
            itemView = view;
        }
    }
}

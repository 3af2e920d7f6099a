/*
 * Shows Tracks as title-and-duration rows and, when a row is tapped, starts playback of the whole
 * list from that row. bindTrack marks the row that matches the player's current track with a
 * highlight color and a wave indicator, animated while playing, and hooks the row container to
 * onClick. handleItemClick reacts only to taps on that container.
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
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class OneKeyTrackListAdapter extends BaseListAdapter<Track> {

    public OneKeyTrackListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * After the ClickGuard and null checks, a tap on the container hands the entire listData and
     * the tapped index to PlayerControl.playTracks.
     */
    public void handleItemClick(View view, Track object, int position, BaseViewHolder mHolder) {
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        if (object == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.framework_play_list_container) {
            // Re-reads the row from the adapter, so a position that no longer holds a Track ends
            // the tap without playing.
            Object item = getItem(position);
            if (!(item instanceof Track)) {
                return;
            }
            PlayerControl.playTracks(context, listData, position, false, null);
        }
    }

    public void bindTrack(BaseViewHolder holder, Track track, int position) {
        if (track == null)
            return;

        TrackViewHolder viewHolder = (TrackViewHolder) holder;

        // The title color is set again below in both branches, so the later block decides the
        // final color.
        if (PlayerControl.isCurrentTrackId(context, track.getDataId())) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_f94545));
        } else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_111111));
        }

        viewHolder.titleText.setText(track.getTrackTitle());

        if (PlayerControl.isCurrentTrackId(context, track.getDataId())) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_f86442));
            viewHolder.playingFlag.setVisibility(View.VISIBLE);
            // Paused shows a still wave frame. Playing shows the animated wave and posts its start
            // so it runs after binding, skipping the start if the animation is already running.
            if (!XmPlayerManager.getInstance(context).isPlaying()) {
                viewHolder.playingFlag.setImageResource(R.drawable.framework_play_flag_wave_01);
            } else {
                viewHolder.playingFlag.setImageResource(R.drawable.framework_anim_play_flag);
                if (viewHolder.playingFlag.getDrawable() instanceof AnimationDrawable) {
                    final AnimationDrawable animation = (AnimationDrawable) viewHolder.playingFlag.getDrawable();
                    viewHolder.playingFlag.post(new Runnable() {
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
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_333333));
            viewHolder.playingFlag.setVisibility(View.GONE);
        }

        // Passes the Track's duration straight to FormatUtils.formatDuration, the same formatter
        // the history list gives whole seconds.
        viewHolder.durationText.setText(FormatUtils.formatDuration(track.getDuration()));

        setClickListener(viewHolder.container, track, position, viewHolder);

    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object o, int position) {
        bindTrack(holder, (Track) o, position);
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int position) {
        return new TrackViewHolder(convertView);
    }

    @Override
    public int getConvertViewId(int i) {
        return R.layout.framework_item_one_key_track_list;
    }

    @Override
    public void onClick(View clickView, Object object, int position, BaseViewHolder holder) {
        handleItemClick(clickView, (Track) object, position, holder);
    }

    /**
     * Holds the row's title, duration, playing flag and container views, looked up once per
     * inflated layout.
     */
    static class TrackViewHolder extends BaseViewHolder {
        final TextView titleText;
        final TextView durationText;
        final ImageView playingFlag;
        final View container;

        public TrackViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.framework_sound_title);
            durationText = (TextView) convertView.findViewById(R.id.framework_track_duration);
            playingFlag = (ImageView) convertView.findViewById(R.id.framework_playing_flag);
            container = convertView.findViewById(R.id.framework_play_list_container);
        }
    }
}

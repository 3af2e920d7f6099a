/*
 * Renders the track list inside the play-page playlist dialog and plays the tapped track.
 * bindTrack shows each row's order number, or a wave indicator for the current track, plus at most
 * one pay marker: a lock for ad-gated tracks, a sample icon, or a preview label chosen from the
 * Track's pay flags. handleItemClick starts the whole list at the tapped row and closes the dialog
 * first for ad-gated tracks. When the dialog carries the tag PlayPage, it also sends a click event
 * describing both the tapped track and the player's current track.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayListDialogFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class PlayPageTrackAdapter extends BaseListAdapter<Track> {

    /**
     * The dialog that hosts this list. It is dismissed for ad-gated taps, and its context and tag
     * feed the click event.
     */
    PlayListDialogFragment dialogFragment;

    public PlayPageTrackAdapter(Context context, PlayListDialogFragment dialogFragment) {
        super(context, null);
        this.dialogFragment = dialogFragment;
    }

    public void handleItemClick(View view, Track object, int position, BaseViewHolder mHolder) {
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        if (object == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.framework_play_list_container) {
            Object item = getItem(position);
            if (!(item instanceof Track)) {
                return;
            }
            Track data = (Track) item;
            // Ad-gated tracks close the dialog before playback starts; other tracks leave it open.
            if (data.needWatchAd()) {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
            // Plays the full listData from the tapped index, then reads the current track back, so
            // the event's curr fields describe whatever the player reports right after this call.
            PlayerControl.playTracks(context, listData, position, false, null);
            Track track = PlayerControl.getCurrentTrack(dialogFragment.getContext());
            // The event is sent only when a current track exists and the dialog has the tag
            // PlayPage. albumType reuses the pay label, except that the full-preview label is
            // reported as a separate fixed label.
            if (track != null && dialogFragment.getTag() != null && dialogFragment.getTag().equals("PlayPage")) {
                new TraceEventBuilder().setMetaId(37461).setAction("dialogClick")
                        .putParam("trackId", data.getDataId() + "")
                        .putParam("trackTitle", data.getTrackTitle())
                        .putParam("currPage", "soundPlayPage")
                        .putParam("currPage", "soundPlayPage")
                        .putParam("currTrackName", track.getTrackTitle())
                        .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                        .putParam("currTrackId", track.getDataId() + "")
                        .putParam("currAlbumId", track.getAlbum() != null ? track.getAlbum().getAlbumId() + "" : "")
                        .putParam("currAlbumName", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : "")
                        .send();
            }
        }
    }

    public void bindTrack(BaseViewHolder holder, Track track, int position) {
        if (track == null)
            return;

        PlayPageViewHolder viewHolder = (PlayPageViewHolder) holder;

        // The title color is set again below in both branches, so the later block decides the
        // final color.
        if (PlayerControl.isCurrentTrackId(context, track.getDataId())) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_f94545));
        } else {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_111111));
        }

        viewHolder.titleText.setText(track.getTrackTitle());

        // The current track hides its order number and shows the wave flag, still when paused and
        // animated while playing. Other rows show getOrderNum as text.
        if (PlayerControl.isCurrentTrackId(context, track.getDataId())) {
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.framework_color_f86442));
            viewHolder.playingFlag.setVisibility(View.VISIBLE);
            viewHolder.indexText.setVisibility(View.GONE);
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
            viewHolder.indexText.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText("" + track.getOrderNum());
        }

        // needWatchAd takes priority over the pay checks: only the lock icon shows, and both
        // sample views are hidden.
        if (track.needWatchAd()) {
            viewHolder.sampleIcon.setVisibility(View.GONE);
            viewHolder.sampleText.setVisibility(View.GONE);
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lockIcon.setVisibility(View.GONE);
            // The pay branches are checked in order and the first match wins. A paid track that is
            // not free, not authorized, and has neither a sample nor audition gets the sample
            // icon. A paid free track gets the fixed full-preview label. Any other paid,
            // unauthorized track gets the timed preview label; a sampleDuration of 30, for
            // example, puts 30 into it. Every other track shows neither marker.
            if (track.isPaid() && !track.isFree() && !track.isAuthorized() && !track.isHasSample() && !track.isAudition()) {
                viewHolder.sampleIcon.setVisibility(View.VISIBLE);
                viewHolder.sampleText.setVisibility(View.GONE);
            } else if (track.isPaid() && track.isFree()) {
                viewHolder.sampleIcon.setVisibility(View.GONE);
                viewHolder.sampleText.setVisibility(View.VISIBLE);
                viewHolder.sampleText.setText("整条试听");
            } else if (track.isPaid() && !track.isAuthorized()) {
                viewHolder.sampleIcon.setVisibility(View.GONE);
                viewHolder.sampleText.setVisibility(View.VISIBLE);
                viewHolder.sampleText.setText(String.format("试听前%d秒", track.getSampleDuration()));
            } else {
                viewHolder.sampleIcon.setVisibility(View.GONE);
                viewHolder.sampleText.setVisibility(View.GONE);
            }
        }

        // Only the container gets a listener, which matches the single id handleItemClick accepts.
        setClickListener(viewHolder.container, track, position, viewHolder);

    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object o, int position) {
        bindTrack(holder, (Track) o, position);
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int position) {
        return new PlayPageViewHolder(convertView);
    }

    @Override
    public int getConvertViewId(int i) {
        return R.layout.framework_item_play_page_track_list;
    }

    @Override
    public void onClick(View clickView, Object object, int position, BaseViewHolder holder) {
        handleItemClick(clickView, (Track) object, position, holder);
    }

    /**
     * Caches the row views. lockIcon, sampleIcon and sampleText are set together in bindTrack so
     * that at most one pay marker is visible.
     */
    static class PlayPageViewHolder extends BaseViewHolder {
        final TextView titleText;
        final ImageView playingFlag;
        final ImageView lockIcon;
        final TextView sampleText;
        final ImageView sampleIcon;
        final TextView indexText;
        final View container;

        public PlayPageViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.framework_sound_title);
            playingFlag = (ImageView) convertView.findViewById(R.id.framework_playing_flag);
            sampleText = (TextView) convertView.findViewById(R.id.framework_sample_tv);
            indexText = (TextView) convertView.findViewById(R.id.framework_index_tv);
            sampleIcon = (ImageView) convertView.findViewById(R.id.framework_sample_iv);
            lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            container = convertView.findViewById(R.id.framework_play_list_container);
        }
    }
}

/*
 * Binds each album track row in a list. bindTrack picks a preview label and a title indent from
 * the track's paid, free, authorized and sample flags. It then shows an unlock prompt, a price or
 * play progress, and highlights the track the player reports as current. Views come from
 * TrackViewHolder, built once per row view by buildHolder, and bindTrack re-registers click
 * listeners on every bind. Clicks go through onClick into handleClick, which reads back the price
 * icon visibility set during binding to choose between the buy flow and togglePlay from the base
 * adapter.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.album;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter.BaseViewHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.UrgeAd;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class AlbumTrackAdapter extends BaseAlbumTrackAdapter {
    /**
     * Taken once from the ad manager in the constructor; it stays null when getSigmobAd2 returns
     * null.
     */
    UrgeAd urgeAd;
    public AlbumTrackAdapter(Context context) {
        // Starts with a null list, and togglePlay in the base class plays the single track alone
        // while the list is null or empty.
        super(context, null);
        if (AdManager.getInstance(this.context).getSigmobAd2()!=null) {
            urgeAd = AdManager.getInstance(this.context).getSigmobAd2().getUrgeAd();
        }

    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object item, int position) {
        Track track = (Track) item;
        bindTrack(holder, track, position);
    }

    @Override
    public BaseViewHolder buildHolder(View contentView, int position) {
        return new TrackViewHolder(contentView);
    }

    @Override
    public void onClick(View v, Object item, int position, BaseViewHolder holderObj) {
        Track track = (Track) item;
        handleClick(v, track, position, holderObj);
    }

    /**
     * Only the row's click area leads to an action. A visible price icon means bindTrack found a
     * priced, unauthorized track without a preview label, so the buy flow runs; otherwise the
     * track is played or paused. Locked rows hide the price icon, so they also reach togglePlay.
     */
    public void handleClick(View v, Track track, int position, BaseViewHolder holderObj) {
        int id = v.getId();
        TrackViewHolder holder = (TrackViewHolder) holderObj;
        if (id == R.id.click_area) {
            PlayingSoundInfo playingSoundInfo = PlayingSoundInfo.trackToSoundInfo(track);
            if (holder.priceIcon.getVisibility() == View.VISIBLE) {
                PlaybackTracker.getInstance().setSuppressDelay(true);
                // The buy flow is handed only the view, so the sound info travels on it as its
                // tag.
                v.setTag(playingSoundInfo);
                AlbumPayUtils.handleBuyAction(v, 1);
            } else {
                togglePlay(track, false, playingSoundInfo.copyRightStatus, v);
            }

        }
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.framework_item_album_track_view;
    }

    /**
     * Returns without touching the row when the track is null or the holder is of another type.
     * The preview branches are tested in order, so a paid track that is also free gets the
     * full-preview label even when unauthorized. Every branch sets both preview views because rows
     * are recycled.
     */
    public void bindTrack(BaseViewHolder holder, Track track, int position) {
        if (track == null || !(holder instanceof TrackViewHolder)) {
            return;
        }

        TrackViewHolder trackHolder = (TrackViewHolder) holder;
        SpannableString spannableString = new SpannableString(track.getTrackTitle());
        boolean isLeadingMargin;

        // Paid, not free, not authorized and with no sample or audition: only the icon shows, with
        // a 20dp indent, and isLeadingMargin stays false so the price may still be shown below.
        if (track.isPaid() && !track.isFree() && !track.isAuthorized() && !track.isHasSample() && !track.isAudition()) {
            trackHolder.sampleIcon.setVisibility(View.VISIBLE);
            trackHolder.sampleText.setVisibility(View.GONE);
            spannableString.setSpan(new LeadingMarginSpan.Standard(
                    DensityUtil.dp2px(context, 20), 0),
                    0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            isLeadingMargin = false;
        } else if (track.isPaid() && track.isFree()) {
            trackHolder.sampleIcon.setVisibility(View.GONE);
            trackHolder.sampleText.setVisibility(View.VISIBLE);
            trackHolder.sampleText.setText("整条试听");
            spannableString.setSpan(new LeadingMarginSpan.Standard(
                    DensityUtil.dp2px(context, 55), 0), 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            isLeadingMargin = true;
        } else if (track.isPaid() && !track.isAuthorized()) {
            trackHolder.sampleIcon.setVisibility(View.GONE);
            trackHolder.sampleText.setVisibility(View.VISIBLE);
            trackHolder.sampleText.setText(String.format("试听前%d秒", track.getSampleDuration()));
            spannableString.setSpan(new LeadingMarginSpan.Standard(
                    DensityUtil.dp2px(context, 70), 0), 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            isLeadingMargin = true;
        } else {
            trackHolder.sampleIcon.setVisibility(View.GONE);
            trackHolder.sampleText.setVisibility(View.GONE);
            isLeadingMargin = false;
        }

        trackHolder.soundNameText.setText(spannableString);
        trackHolder.orderNoText.setText(track.getOrderNum()+"");

        // Colour and selection are set in both branches so a recycled row never keeps a previous
        // track's highlight; the icon is selected only while the player is playing.
        if (PlayerControl
                .getCurrentTrackId(context) == track
                .getDataId()) {
            // 当前播放的声音高亮显示
            trackHolder.soundNameText
                    .setTextColor(context.getResources().getColor(R.color.framework_color_f86442));
            trackHolder.playStateIcon
                    .setSelected(XmPlayerManager.getInstance(context)
                            .isPlaying());
        } else {
            trackHolder.playStateIcon.setSelected(false);
            trackHolder.soundNameText.setTextColor(context.getResources().getColor(R.color.framework_color_111111));
        }

        trackHolder.playCountText.setText(FormatUtils.formatCountInt(track.getPlayCount()));

        // Only price types 1 and 5 count as priced; other types never show a price, even when
        // unauthorized.
        boolean hasPrice = track.getPriceTypeEnum() == 1
                || track.getPriceTypeEnum() == 5;
        boolean needLock = track.needWatchAd();

        // Locked tracks replace the play and price controls with the unlock prompt; INVISIBLE
        // keeps their layout space.
        if (needLock) {
            trackHolder.playProgressText.setVisibility(View.VISIBLE);
            trackHolder.playProgressText.setTextColor(context.getResources().getColor(
                    R.color.framework_color_fc603c));
            trackHolder.playProgressText.setText("点击解锁");
            trackHolder.lockIcon.setVisibility(View.VISIBLE);
            trackHolder.playStateIcon.setVisibility(View.INVISIBLE);
            trackHolder.priceIcon.setVisibility(View.INVISIBLE);

            // The trace event is sent on every bind of a locked row, including rebinds from
            // player-driven refreshes. The album id falls back from the track's own id to its
            // album object's id, then to -1 when neither is present.
            new TraceEventBuilder().
                    setMetaId(37530).
                    setAction("slipPage").
                    putParam("currAlbumId",
                            ""+(track.getAlbumId() == 0?(track.getAlbum() ==null ? "-1":track.getAlbum().getAlbumId()+""):track.getAlbumId())).
                    putParam("currPage","album").
                    putParam("exploreType", "1").
                    putParam("type", "专辑详情页-sigmob激励视频解锁").
                    putParam("isAd",  "true").
                    send();
        } else {
            trackHolder.lockIcon.setVisibility(View.INVISIBLE);
            // The price shows only when no preview label was placed, the price type qualifies and
            // the track is not authorized.
            if (!isLeadingMargin && hasPrice && !track.isAuthorized()) {
                trackHolder.playProgressText.setTextColor(context.getResources()
                        .getColor(R.color.framework_color_fc603c));
                trackHolder.playProgressText.setText("￥" + track.getPrice());
                trackHolder.priceIcon.setVisibility(View.VISIBLE);
                trackHolder.playProgressText.setVisibility(View.VISIBLE);
                trackHolder.playStateIcon
                        .setVisibility(View.INVISIBLE);
            } else {
                trackHolder.priceIcon
                        .setVisibility(View.GONE);
                trackHolder.playStateIcon
                        .setVisibility(View.VISIBLE);

                // Progress text comes from the player's saved position for this track against its
                // duration; an empty result hides the view.
                String playProgress = CommonUtils.getPlayProgressText(XmPlayerManager
                        .getInstance(context).getHistoryPos(track.getDataId()), track.getDuration());

                if (!TextUtils.isEmpty(playProgress)) {
                    // A finished track gets grey text, and any partial progress gets the highlight
                    // colour.
                    if (playProgress.equals("已播完")) {
                        trackHolder.playProgressText.setTextColor(context.getResources().getColor(
                                R.color.framework_color_999999));
                    } else {
                        trackHolder.playProgressText.setTextColor(context.getResources()
                                .getColor(R.color.framework_color_fc603c));
                    }

                    trackHolder.playProgressText.setText(playProgress);
                    trackHolder.playProgressText.setVisibility(View.VISIBLE);
                } else {
                    trackHolder.playProgressText.setVisibility(View.GONE);
                }
            }
        }

        // Shows the update time as year and month followed by 更新.
        String updateDate = FormatUtils.formatDateWithPattern(track.getUpdatedAt(), "yyyy-MM");
        trackHolder.updateTimeText.setText(updateDate+"更新");

        // Listeners are set again on every bind so recycled views act on the current track and
        // position; handleClick reacts only to the click area.
        setClickListener(trackHolder.lockIcon, track, position, trackHolder);
        setClickListener(trackHolder.playProgressText, track, position, trackHolder);
        setClickListener(trackHolder.playStateIcon, track, position, trackHolder);
        setClickListener(trackHolder.priceIcon, track, position, trackHolder);
        setClickListener(trackHolder.clickArea, track, position, trackHolder);
    }

    /**
     * Holds the row's views, looked up once by id when the row view is created, so binding does no
     * lookups.
     */
    public static class TrackViewHolder extends BaseViewHolder {

        View rootView;
        TextView orderNoText;
        TextView soundNameText;
        TextView playCountText;
        ImageView playStateIcon;
        TextView playProgressText;
        ImageView priceIcon;
        TextView updateTimeText;
        ImageView lockIcon;
        TextView sampleText;
        ImageView sampleIcon;
        View clickArea;

        public TrackViewHolder(View convertView) {
            this.rootView = convertView;

            clickArea = rootView.findViewById(R.id.click_area);
            orderNoText = (TextView) rootView.findViewById(R.id.elderly_tv_order_no);
            sampleText = (TextView) rootView
                    .findViewById(R.id.framework_sample_tv);
            sampleIcon = (ImageView) rootView
                    .findViewById(R.id.framework_sample_iv);
            soundNameText = (TextView) rootView
                    .findViewById(R.id.elderly_sound_name);
            playCountText = (TextView) rootView
                    .findViewById(R.id.elderly_tv_play_count);
            playProgressText = (TextView) rootView
                    .findViewById(R.id.elderly_play_progress_tv);
            updateTimeText = (TextView) rootView
                    .findViewById(R.id.elderly_tv_update_time);
            playStateIcon = (ImageView) rootView
                    .findViewById(R.id.elderly_play_state_iv);
            priceIcon = (ImageView) rootView
                    .findViewById(R.id.framework_price_iv);
            lockIcon = (ImageView) rootView
                    .findViewById(R.id.track_lock_iv);
        }
    }
}

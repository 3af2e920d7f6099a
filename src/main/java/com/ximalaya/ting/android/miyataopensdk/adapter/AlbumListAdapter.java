/*
 * Binds a mixed list of Album entries into two kinds of rows for a list-style base adapter:
 * ordinary album rows and native feed-ad rows. An Album that carries a non-null iNativeAd becomes
 * an ad row. getItemViewType decides each row's kind, getConvertViewId picks the matching layout,
 * buildHolder wraps the inflated view in the matching holder, and bindViewDatas hands off to
 * bindAlbum to fill it. Album rows mirror the shared player state held by PlayerControl and
 * XmPlayerManager, and their play icon goes through onOfflineClick. onOfflineClick reads the
 * noPermission flag and sourceType, which the owner of the adapter sets.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.XmVideoOption;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseListAdapter {
    /**
     * Only onOfflineClick reads this, and only for an album that is offline-visible, to choose
     * which of two error toasts to show; it is set through setNoPermission.
     */
    private boolean noPermission;
    /**
     * Public and assigned by whoever owns the adapter; only onOfflineClick reads it, to pick the
     * type code recorded when a new album starts playing.
     */
    public int sourceType;

    public AlbumListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void bindViewDatas(BaseViewHolder viewHolder2, Object data, int position) {
        bindAlbum(viewHolder2, (Album) data, position);
    }

    public void bindAlbum(BaseViewHolder viewHolder2, Album album, int position) {
        // Reads the row's Album from listData at position; a null entry returns early and leaves
        // the recycled view showing whatever it last held.
        Album item = (Album) listData.get(position);
        if (item == null) {
            return;
        }
        if (viewHolder2 instanceof AlbumItemViewHolder) {
            // 专辑
            AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) viewHolder2;
            // The badge text comes from AlbumPayUtils for this album, and the finish tag shows
            // only for albums finished for the site.
            AlbumPayUtils.setAlbumBadge(viewHolder.albumTag, item);
            viewHolder.finishTag.setVisibility(item.isFinishedForSite() ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance(context).loadImage(viewHolder.cover, item.getValidCover(), R.drawable.host_default_album);
            viewHolder.titleView.setText(item.getAlbumTitle());
            String shortIntro;
            // The in-short intro wins when it is non-empty; otherwise the short intro is shown,
            // even if that one is empty too.
            if (!TextUtils.isEmpty(item.getInShortIntro())) {
                shortIntro = item.getInShortIntro();
                viewHolder.infoView.setText(shortIntro);
            } else {
                shortIntro = item.getShortInto();
                viewHolder.infoView.setText(shortIntro);
            }

            // Each branch sets the playing icon, tip, extension tag and play icon explicitly,
            // because convert views are recycled and would otherwise keep a previous row's state.
            if (PlayerControl.isCurrentAlbum(context, item.getId())) {
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
                viewHolder.playingTip.setVisibility(View.VISIBLE);
                viewHolder.extensionTag.setVisibility(View.GONE);
                // When this album is current but paused, the static first wave frame and the
                // pause-style icon are shown; while playing, the animated wave drawable is set and
                // started.
                if (!XmPlayerManager.getInstance(context).isPlaying()) {
                    viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_pause);
                    viewHolder.playingIcon.setImageResource(R.drawable.framework_play_flag_wave_01);
                } else {
                    viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_play);
                    viewHolder.playingIcon.setImageResource(R.drawable.framework_anim_play_flag);
                    if (viewHolder.playingIcon.getDrawable() instanceof AnimationDrawable) {
                        final AnimationDrawable animation = (AnimationDrawable) viewHolder.playingIcon.getDrawable();
                        // Starting is posted to the view so it runs once the view is attached; the
                        // isRunning check keeps a rebind from restarting an animation that is
                        // already going.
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
                viewHolder.playingIcon.setVisibility(View.GONE);
                viewHolder.playingTip.setVisibility(View.GONE);
                viewHolder.extensionTag.setVisibility(item.isExtension ? View.VISIBLE : View.GONE);
                viewHolder.playIcon.setImageResource(R.drawable.framework_ic_album_list_pause);
                // Only this branch resets the title color; the current-album branch leaves the
                // title with whatever color it already has.
                viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.framework_color_333333));
            }
            viewHolder.playCountView.setText(FormatUtils.formatCount(item.getPlayCount()));
            // Zero tracks hides the count with INVISIBLE rather than GONE, so the row keeps its
            // layout space; 120 tracks shows formatCountInt(120) followed by 集.
            if (item.getTotalTrackCount() != 0) {
                viewHolder.trackCountView.setVisibility(View.VISIBLE);
                viewHolder.trackCountView.setText(FormatUtils.formatCountInt(item.getTotalTrackCount()) + "集");
            } else {
                viewHolder.trackCountView.setVisibility(View.INVISIBLE);
            }

            //点击播放
            viewHolder.playIcon.setOnClickListener(v -> onOfflineClick(item, v));

            // 曝光 上报广告
            if (item.isExtension) {
                // Sent on every bind of a promoted (isExtension) album, so scrolling the same row
                // back into view reports it again.
                new TraceEventBuilder()
                        .setMetaId(37522)
                        .setAction("slipPage")
                        .putParam("albumId", item.getId()+"")
                        .putParam("currPage", "contentList")
                        .putParam("exploreType", "1")
                        .putParam("type", "二级列表页-声播")
                        .putParam("isAd", "true")
                        .send();
            }
        } else {
            // 广告
            AdViewHolder viewHolder = (AdViewHolder) viewHolder2;
            // The cast above depends on getItemViewType having given this position the ad layout;
            // a missing ad only hides the container.
            INativeAd nativeAd = item.iNativeAd;
            if (nativeAd != null) {
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.title.setText(nativeAd.getTitle());
                ImageLoader.getInstance(context).loadImage(viewHolder.cover, nativeAd.getCover(), -1);

                // 图片模式3为视频广告
                boolean isVideo = false;
                if (nativeAd.getImageMode() == 3) {
                    isVideo = true;
                }
                // Emptied on every bind so a recycled ad row never keeps the previous ad's video;
                // a new view is added only for video ads whose getAdView returns non-null.
                viewHolder.videoContainer.removeAllViews();

                if (isVideo) {
                    // Video ads play muted, once without looping, and show their end screen.
                    XmVideoOption option = XmVideoOption.VideoOptionBuilder.newBuilder().playMute(true).playLooper(false).showEnd(true).build();
                    View videoView = nativeAd.getAdView(context, option);
                    if (videoView != null) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        viewHolder.videoContainer.addView(videoView, layoutParams);
                    }
                }

                // Params sized 100 by 40 in pixels and anchored to the container's top-right
                // corner, handed to bindAdToView below.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40);
                params.gravity = Gravity.RIGHT | Gravity.TOP;

                // The container is both the bound view and the only clickable view registered; the
                // listener reports clicks only, and show and status callbacks do nothing.
                nativeAd.bindAdToView(viewHolder.container, new ArrayList<View>() {{
                    add(viewHolder.container);
                }}, params, new INativeAd.IAdInteractionListener() {
                    @Override
                    public void onAdShow(INativeAd iNativeAd) {
                        //曝光
                    }

                    @Override
                    public void onADStatusChanged(INativeAd iNativeAd) {

                    }

                    @Override
                    public void onAdClicked(@Nullable View view, INativeAd iNativeAd, boolean b) {
                        //点击
                        new TraceEventBuilder()
                                .click(37523)
                                .putParam("currPage", "contentList")
                                .putParam("type", "二级列表页-信息流广告")
                                .putParam("isAd", "true")
                                .send();

                    }
                });
            } else {
                viewHolder.container.setVisibility(View.GONE);
            }

            // Unlike the album exposure above, this event has no condition and fires on every bind
            // of an ad row, after the ad has been bound or hidden.
            new TraceEventBuilder()
                    .setMetaId(37524)
                    .setAction("slipPage")
                    .putParam("currPage", "contentList")
                    .putParam("exploreType", "1")
                    .putParam("type", "二级列表页-信息流广告")
                    .putParam("isAd", "true")
                    .send();
        }
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int type) {
        // Treats the received value as a list position and maps it through getItemViewType; 1 gets
        // the album holder and any other value the ad holder, matching getConvertViewId.
        int viewType = this.getItemViewType(type);
        if (viewType == 1) {
            return new AlbumItemViewHolder(convertView);
        } else {
            return new AdViewHolder(convertView);
        }
    }

    /**
     * Looks up every album-row child view once per convert view, so bindAlbum does no findViewById
     * calls while scrolling.
     */
    protected static class AlbumItemViewHolder extends BaseListAdapter.BaseViewHolder {
        final RoundImageView cover;
        final TextView finishTag;
        final TextView albumTag;
        final TextView titleView;
        final ImageView playingIcon;
        final TextView playingTip;
        final TextView extensionTag;
        final ImageView playIcon;
        final TextView infoView;
        final TextView playCountView;
        final TextView trackCountView;
        final View itemView;

        public AlbumItemViewHolder(View itemView) {
            cover = itemView.findViewById(R.id.framework_iv_play_album_cover);
            finishTag = itemView.findViewById(R.id.main_finish_tv);
            albumTag = itemView.findViewById(R.id.main_item_album_tag);
            titleView = itemView.findViewById(R.id.framework_tv_play_album_name);
            playingIcon = itemView.findViewById(R.id.framework_tv_play_album_playing_iv);
            playingTip = itemView.findViewById(R.id.framework_tv_play_album_playing_tip);
            extensionTag = itemView.findViewById(R.id.tv_extension_tg);
            playIcon = itemView.findViewById(R.id.framework_tv_play_album_play_iv);
            infoView = itemView.findViewById(R.id.framework_tv_play_album_info);
            playCountView = itemView.findViewById(R.id.framework_tv_play_album_play_count);
            trackCountView = itemView.findViewById(R.id.framework_tv_play_album_track_count);
            this.itemView = itemView;
        }
    }

    /**
     * The ad row's root must itself be a FrameLayout, since the constructor casts it; cover, title
     * and video container are looked up inside it.
     */
    protected static class AdViewHolder extends BaseListAdapter.BaseViewHolder {
        FrameLayout container;
        ImageView cover;
        TextView title;
        ViewGroup videoContainer;

        AdViewHolder(@NonNull View itemView) {
            container = (FrameLayout) itemView;
            cover = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            videoContainer = itemView.findViewById(R.id.main_video_view);
        }
    }

    @Override
    public int getConvertViewId(int type) {
        int viewType = this.getItemViewType(type);
        if (viewType == 1) {
            return R.layout.layout_album_list_item;
        } else {
            return R.layout.layout_feed_ad_item;
        }
    }

    // 广告条目为2，普通专辑为1
    @Override
    public int getItemViewType(int position) {
        // Requires a non-null Album at every position, since iNativeAd is read without a check.
        Album album = (Album) listData.get(position);
        return album.iNativeAd != null ? 2 : 1;
    }

    @Override
    public void onClick(View v, Object data, int position, BaseViewHolder holder) {
        // Row clicks are forwarded to handleItemClick, which is empty here, so a subclass has to
        // override it for taps to do anything.
        Album album = (Album) data;
        handleItemClick(v, album, position, holder);
    }

    public void handleItemClick(View view, Album item, int position, BaseViewHolder viewHolder) {
    }

    public void setNoPermission(boolean noPermission) {
        this.noPermission = noPermission;
    }

    private void onOfflineClick(Album album, View view) {
        // Offline-visible albums are never played; only a toast appears, and its text depends on
        // noPermission.
        if (album.isOfflineVisible()) {
            if (noPermission) {
                ToastUtil.showError("该专辑当前已无法收听，可登录声海App联系客服沟通权益退款");
            } else {
                ToastUtil.showError("该专辑暂时无法收听，先收听其他精彩内容吧");
            }
            return;
        }

        // If this album is already loaded in the player, a tap toggles play/pause and records
        // nothing; otherwise the album starts playing and a browse record is written.
        if (PlayerControl.isCurrentAlbum(context, album.getId())) {
            PlayerControl.togglePlayPause(context);
        } else {
            PlayerControl.playAlbum(context, album, false);

            // 来源类型为3时按4记录，其余按0记录
            if (sourceType == 3) {
                AlbumRecordManager.getInstance().recordAlbumBrowse(String.valueOf(album.getId()), 4, album);
            } else {
                AlbumRecordManager.getInstance().recordAlbumBrowse(String.valueOf(album.getId()), 0, album);
            }
        }
    }
}

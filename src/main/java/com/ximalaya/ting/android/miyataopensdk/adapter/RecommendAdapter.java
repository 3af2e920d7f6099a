/*
 * Shows recommended albums on the play page as RecyclerView cards with a cover, title, counts, an
 * extension tag and a collect button. setAlbums copies album data into the adapter's own list and
 * rebinds with notifyDataSetChanged. The fragment passed in is cast to PlayFragment wherever it is
 * non-null, to read the current sound for trace events. Tapping a card opens the album page and
 * reports a click. Tapping collect requires login and then calls AlbumCollectManager, whose
 * callback updates the bound Album, shows a toast and reports the new state. Binding a promoted
 * (isExtension) album also reports an exposure.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumCollectManager;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.AlbumViewHolder> {
    /**
     * Owned list: setAlbums copies into it instead of keeping the caller's list, though getAlbums
     * hands this same list back out.
     */
    private List<Album> albums = new ArrayList<>();
    private int thumbSize;
    /**
     * Must be a PlayFragment whenever it is non-null: the click, collect and bind paths cast it
     * without checking the type.
     */
    private BaseFragment2 fragment;
    /**
     * Application context taken from XmUISdk; used for inflation, image loading and dp conversion.
     */
    private Context context;

    public RecommendAdapter(BaseFragment2 fragment) {
        this.context = XmUISdk.getInstance().getAppContext();
        thumbSize = DensityUtil.dp2px(context, 54.0F);
        this.fragment = fragment;
    }

    private void onAlbumClick(Album album, View v) {
        // The album page opens first, with the album's extension flag and response id; tracing is
        // skipped when there is no fragment or no current sound.
        AlbumPayUtils.openAlbumPageWithFlag(album.getId(), album.isExtension, album.responseId);
        if (fragment != null) {
            PlayFragment playFragment = (PlayFragment) this.fragment;
            PlayingSoundInfo info = playFragment.getCurrentSound();
            if (info != null) {
                Track track = PlayingSoundInfo.trackInfo2Track(info);
                if (album.isExtension) {
                    // 点击 上报广告
                    new TraceEventBuilder()
                            .click(37536)
                            .setAction("slipPage")
                            .putParam("currTrackId", info.trackId + "")
                            .putParam("currAlbumId", info.albumId + "")
                            .putParam("albumId", album.getId() + "")
                            .putParam("currPage", "soundPlayPage")
                            .putParam("type", "声音播放页-相似专辑声播广告")
                            .putParam("isAd", "true")
                            .send();
                } else {
                    // albumType reports 免费 when the current track's pay label is 整条试听 and the
                    // label itself otherwise; trackType always carries the raw label.
                    new TraceEventBuilder()
                            .click(37452)
                            .putParam("albumId", album.getId() + "")
                            .putParam("albumTitle", album.getAlbumTitle())
                            .putParam("currPage", "soundPlayPage")
                            .putParam("currTrackName", info.title)
                            .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                            .putParam("currTrackId", info.trackId + "")
                            .putParam("currAlbumId", info.albumId + "")
                            .putParam("currAlbumName", info.albumTitle)
                            .send();
                }
            }
        }
    }

    @SuppressLint("RecyclerView")
    private void toggleSubscribe(boolean hasFollow, Album album, int position, View v) {
        // When not logged in, the web login starts and no request is sent, so nothing is retried
        // after login and the user has to tap again.
        if (!LoginInfoHolder.isLoggedIn()) {
            LoginInfoHolder.loginWeb();
            return;
        }

        // The callback holds the album from bind time. onResult updates that album itself, even if
        // the list was replaced or shortened while the request was pending.
        AlbumCollectManager.SubscribeCallback callback = new AlbumCollectManager.SubscribeCallback() {
            @Override
            public void onResult(boolean old, boolean newCollectState) {
                if (context == null) {
                    return;
                }
                album.setHasSubscribed(newCollectState);

                // The success toast appears only on a change from not collected to collected;
                // un-collecting and unchanged results are silent.
                if (newCollectState && !old) {
                    ToastUtil.showInfo("收藏成功 可在“我的-收藏”查看");
                }
                // A full rebind refreshes every card, which re-reads isHasSubscribed and so
                // updates the button text and icon.
                notifyDataSetChanged();

                if (fragment != null) {
                    PlayFragment playFragment = (PlayFragment) fragment;
                    PlayingSoundInfo info = playFragment.getCurrentSound();
                    if (info != null) {
                        Track track = PlayingSoundInfo.trackInfo2Track(info);
                        // Reported only after the server answers, with the status taken from
                        // newCollectState rather than from the state that was requested.
                        new TraceEventBuilder()
                                .click(37451)
                                .putParam("albumId", album.getId() + "")
                                .putParam("albumTitle", album.getAlbumTitle())
                                .putParam("status", newCollectState ? "收藏" : "取消收藏")
                                .putParam("currPage", "soundPlayPage")
                                .putParam("currTrackName", info.title)
                                .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                                .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                                .putParam("currTrackId", info.trackId + "")
                                .putParam("currAlbumId", info.albumId + "")
                                .putParam("currAlbumName", info.albumTitle)
                                .send();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (context == null) {
                    return;
                }
                // Falls back to a generic failure text when errMsg is null or empty; the album's
                // stored state is left unchanged.
                ToastUtil.showError(TextUtils.isEmpty(errMsg) ? "收藏失败！" : errMsg);
            }
        };
        // hasFollow was captured at bind time, so the request asks for the opposite of the state
        // the card last showed; a card bound as 已收藏 sends false, which un-collects.
        AlbumCollectManager.collectAlbum(fragment, !hasFollow, album.getId(), callback);
    }

    @NonNull
    @Override
    public RecommendAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        // Inflated against parent without attaching, so the layout's own params apply and
        // RecyclerView attaches the view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_album_item, parent, false);
        return new AlbumViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    /**
     * Returns the live internal list, not a copy; changes made through it appear only after the
     * adapter is notified.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecommendAdapter.AlbumViewHolder vh,
                                 int position) {
        // A position past the end of the list returns early and leaves the view as it was last
        // bound.
        if (albums == null || albums.size() <= position) {
            return;
        }

        HomePageConfigModel configModel = XmUISdk.getConfigModel();
        // The button is only ever made visible here; without hasPm it keeps whatever visibility
        // the layout or an earlier bind gave it.
        if (configModel != null && XmUISdk.getConfigModel().hasPm()) {
            vh.subscribeView.setVisibility(View.VISIBLE);
        }

        Album album = albums.get(position);

        // Captured once per bind and closed over by the collect listener, so a tap acts on this
        // snapshot until the card is bound again.
        final boolean hasCollect = album.isHasSubscribed();
        vh.subscribeView.setText(hasCollect ? "已收藏" : "收藏");
        vh.subscribeView.setCompoundDrawablesWithIntrinsicBounds(hasCollect
                ? R.drawable.framework_icon_subscribe
                : R.drawable.framework_icon_un_subscribe, 0, 0, 0);

        vh.titleView.setText(album.getAlbumTitle());

        // Zero tracks hides the count but keeps its space, because INVISIBLE is used rather than
        // GONE.
        if (album.getTotalTrackCount() != 0) {
            vh.trackCountView.setVisibility(View.VISIBLE);
            vh.trackCountView.setText(album.getTotalTrackCount() + "集");
        } else {
            vh.trackCountView.setVisibility(View.INVISIBLE);
        }

        vh.trackCountView.setVisibility(album.getTotalTrackCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        vh.playCountView.setText(FormatUtils.formatCount(album.getPlayCount()));
        vh.container.setTag(R.id.framework_container, album);
        ImageLoader.getInstance(context).loadImage(vh.coverView, album.getValidCover(), R.drawable.framework_default_album);
        // Listeners are replaced on every bind and capture this bind's album, so a recycled card
        // never acts on an old album.
        vh.container.setOnClickListener(view -> onAlbumClick(album, view));
        // Exposure for promoted albums is sent on every bind, including the rebinds
        // notifyDataSetChanged causes after a collect, and only when a current sound exists.
        if (this.fragment != null && album.isExtension) {
            PlayFragment playFragment = (PlayFragment) this.fragment;
            PlayingSoundInfo info = playFragment.getCurrentSound();
            if (info != null) {
                // 下发广告 上报曝光
                new TraceEventBuilder()
                        .setMetaId(37537)
                        .setAction("slipPage")
                        .putParam("currTrackId", info.trackId + "")
                        .putParam("currAlbumId", info.albumId + "")
                        .putParam("albumId", album.getId() + "")
                        .putParam("currPage", "soundPlayPage")
                        .putParam("exploreType", "1")
                        .putParam("type", "声音播放页-相似专辑声播广告")
                        .putParam("isAd", "true")
                        .send();
            }
        }

        vh.subscribeView.setOnClickListener(view -> toggleSubscribe(hasCollect, album, position, view));
        vh.tagView.setVisibility(album.isExtension ? View.VISIBLE : View.GONE);
    }

    /**
     * A null argument is ignored and keeps the current cards; an empty list clears them. Contents
     * are copied, then every card is rebound.
     */
    public void setAlbums(List<Album> albums) {
        if (albums == null) {
            return;
        }
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    /**
     * container is an inner view found by id, and it is the one that takes card clicks, not the
     * root itemView.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        final View container;
        final TextView subscribeView;
        final ImageView coverView;
        final TextView titleView;
        final TextView trackCountView;
        final TextView tagView;
        final TextView playCountView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            subscribeView = itemView.findViewById(R.id.framework_tv_play_album_subscribe);
            playCountView = itemView.findViewById(R.id.framework_tv_play_album_play_count);
            trackCountView = itemView.findViewById(R.id.framework_tv_play_album_track_count);
            coverView = itemView.findViewById(R.id.framework_iv_play_album_cover);
            titleView = itemView.findViewById(R.id.framework_tv_play_album_name);
            tagView = itemView.findViewById(R.id.tv_extension_tg);
            container = itemView.findViewById(R.id.framework_container);
        }
    }
}

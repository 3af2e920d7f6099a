/*
 * Shows Album search results as list rows and handles taps on them. BaseListAdapter builds each
 * row from getConvertViewId and buildHolder. It fills the row through bindViewDatas and reports
 * taps through onClick. This adapter casts the item to Album and passes it to bindAlbum or
 * handlePlayClick. The play label and colour are set only in bindAlbum, from the player state at
 * bind time. A tap on the play button or on the row opens the album page and sends a trace event.
 * Only the play button also changes playback.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.List;

/**
 * 搜索结果Adapter
 */
public class SearchResultAdapter extends BaseListAdapter<Album> {

    public SearchResultAdapter(Context context, List listData) {
        super(context, listData);
    }

    @Override
    public int getConvertViewId(int viewType) {
        return R.layout.layout_serch_result_item;
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int viewType) {
        return new SearchResultHolder(convertView);
    }

    @Override
    public void onClick(View view, Object data, int position, BaseViewHolder holder) {
        handlePlayClick(view, (Album) data, position, holder);
    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object data, int position) {
        bindAlbum(holder, (Album) data, position);
    }

    /**
     * 处理点击事件
     */
    public void handlePlayClick(View view, Album album, int position, BaseViewHolder holder) {
        // A click the guard refuses is dropped before any check, so it neither changes playback
        // nor sends a trace event.
        if (!ClickGuard.getInstance().isClickAllowed(view)) {
            return;
        }
        if (null == album) {
            return;
        }
        // bindAlbum registers both the play view and the whole row, so the view id is the only way
        // to tell a play tap from a row tap.
        if (view.getId() == R.id.framework_tv_play_album_play_iv) {
            // A different album is started fresh. The album that is already current pauses if it
            // is playing, else resumes without restarting.
            if (!PlayerControl.isCurrentAlbum(context, album.getId())) {
                PlayerControl.playAlbum(context, album, true);
            } else {
                PlayerControl.togglePlayPause(context);
            }
            // Playback is changed first. Then the album page opens, just as it does for a row tap.
            AlbumPayUtils.openAlbumPage(album.getId());
            // The status is read after the play or pause call, so it describes the player just
            // after this tap.
            new TraceEventBuilder().click(37486).putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停")
                    .putParam("albumId", album.getId() + "").putParam("currPage", "searchFloatPage").send();
        } else {
            // A row tap opens the album page without touching playback, and its trace event uses a
            // separate click id.
            AlbumPayUtils.openAlbumPage(album.getId());
            new TraceEventBuilder().click(37485).putParam("albumId", album.getId() + "")
                    .putParam("currPage", "searchFloatPage").send();
        }
    }

    public void bindAlbum(BaseViewHolder baseViewHolder, Album data, int position) {
        // A null item leaves the row's views as they were before this bind.
        if (data == null) return;
        SearchResultHolder holder = (SearchResultHolder) baseViewHolder;
        AlbumPayUtils.setAlbumBadge(holder.tagView, data);
        ImageLoader.getInstance(context).loadImage(holder.coverImage, data.getValidCover(), R.drawable.host_default_album);
        holder.titleView.setText(data.getAlbumTitle());
        holder.playCountView.setText(FormatUtils.formatCount(data.getPlayCount()));
        // INVISIBLE keeps the view's space, unlike GONE. For example, 0 tracks hides the count,
        // and 12 tracks shows the formatted count followed by "集".
        if (data.getTotalTrackCount() != 0) {
            holder.trackCountView.setVisibility(View.VISIBLE);
            holder.trackCountView.setText(FormatUtils.formatCountInt(data.getTotalTrackCount()) + "集");
        } else {
            holder.trackCountView.setVisibility(View.INVISIBLE);
        }
        // Both branches set the drawable, the colour and the text, so a reused row never keeps the
        // other state. A playing album shows "暂停" in orange, and any other album shows "播放" in
        // grey.
        if (PlayerControl.isAlbumPlaying(context, data.getId())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.framework_search_play_icon);
            holder.playView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.playView.setTextColor(Color.parseColor("#FC603C"));
            holder.playView.setText("暂停");
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.history_play_icon_big);
            holder.playView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.playView.setTextColor(Color.parseColor("#5D5D5D"));
            holder.playView.setText("播放");
        }
        // Both targets get the same data and position; handlePlayClick tells them apart by view
        // id.
        setClickListener(holder.playView, data, position, holder);
        setClickListener(holder.itemView, data, position, holder);
    }

    /**
     * Looks up each row's views once and keeps the root view so the whole row can take a click
     * listener.
     */
    static class SearchResultHolder extends BaseViewHolder {
        final RoundImageView coverImage;
        final TextView tagView;
        final TextView titleView;
        final TextView playView;
        final TextView playCountView;
        final TextView trackCountView;
        final View itemView;

        public SearchResultHolder(View view) {
            coverImage = view.findViewById(R.id.framework_iv_play_album_cover);
            tagView = view.findViewById(R.id.main_item_album_tag);
            titleView = view.findViewById(R.id.framework_tv_play_album_name);
            playView = view.findViewById(R.id.framework_tv_play_album_play_iv);
            playCountView = view.findViewById(R.id.framework_tv_play_album_play_count);
            trackCountView = view.findViewById(R.id.framework_tv_play_album_track_count);
            itemView = view;
        }
    }
}

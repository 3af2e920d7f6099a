/*
 * A RecyclerView adapter for recommended albums, with one footer row after the last album.
 * setAlbums copies albums into the adapter's own list, and getItemCount adds one, so position
 * albums.size() is always the footer. Each album row shows a cover and a badge. It shows a
 * same-host label when the album's uid equals a nonzero currentUid, otherwise the play count.
 * Finished albums show a sample label and an indented title. A tap opens the album page and sends
 * a trace event. Rows marked isExtension also send a separate trace event each time they are
 * bound. currentAlbum is used only for trace parameters.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class RelativeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Album> albums = new ArrayList<>();
    /**
     * 0 means no host is set, and the same-host label never shows for 0.
     */
    private long currentUid = 0L;
    /**
     * When this is null, trace events report "-1" as the current album id and an empty name.
     */
    private Album currentAlbum;
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private Context context;
    private int coverWidth;
    private int leadingMargin;

    /**
     * The context is the SDK's application context, not the host screen's. Sizes are converted
     * from dp to pixels once here.
     */
    public RelativeRecommendAdapter() {
        this.context = XmUISdk.getInstance().getAppContext();
        coverWidth = DensityUtil.dpToPx(context, 103.0F);
        // leadingMargin is the first-line indent applied to finished album titles in
        // onBindViewHolder.
        leadingMargin = DensityUtil.dpToPx(context, 30.0F);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it skip
     * notifyDataSetChanged.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    public void setCurrentAlbum(Album currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public void setAlbums(List<Album> albums) {
        // A null argument is ignored and the previous albums stay; an empty list clears them.
        if (albums == null) {
            return;
        }
        if (this.albums == null) {
            this.albums = new ArrayList<>();
        }
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach it. notifyDataSetChanged then rebinds every row.
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (albums != null) {
            // The extra slot is the footer; for example, 5 albums give 6 items with the footer at
            // position 5.
            return albums.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A count of 1 means there are no albums, so position 0 is the footer.
        if (getItemCount() == 1) {// 仅有底部项
            return TYPE_FOOTER;
        }
        if (position == (albums.size())) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,  @SuppressLint("RecyclerView") int position) {
        // The footer's adapter position equals albums.size(), so it also returns here. The album
        // is then read by adapter position rather than the bound position.
        if (albums == null || albums.size() <= viewHolder.getAdapterPosition()) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {// 底部项无需绑定数据
            return;
        }
        RecommendItemHolder holder = (RecommendItemHolder) viewHolder;
        Album album = albums.get(holder.getAdapterPosition());
        AlbumPayUtils.setAlbumBadge(holder.tagView, album);
        ImageLoader.getInstance(context).loadImage(holder.coverView, album.getValidCover(), R.drawable.host_default_album_145);
        // 相同主播
        if (currentUid == album.getUid() && currentUid != 0L) {
            // Both branches set the compound drawable and the text, because a recycled holder may
            // still show the other state.
            holder.playCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.playCountView.setText("相同主播");
        } else {
            holder.playCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.framework_icon_play_relative_recomment,0, 0,0);
            holder.playCountView.setText(FormatUtils.formatCount(album.getPlayCount()));
        }
        SpannableString spannableString = new SpannableString(album.getAlbumTitle());
        // With LeadingMarginSpan.Standard(leadingMargin, 0), only the first title line is
        // indented, by 30dp, while the sample label is visible.
        if (album.isFinishedForSite()){
            holder.sampleView.setVisibility(View.VISIBLE);
            spannableString.setSpan(new LeadingMarginSpan.Standard(leadingMargin, 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            holder.sampleView.setVisibility(View.GONE);
        }
        holder.extensionView.setVisibility(album.isExtension ? View.VISIBLE : View.GONE);
        holder.titleView.setText(spannableString);

        // The lambda captures this bind's position, and onItemMoreClick reports it as a 1-based
        // rank.
        holder.containerView.setOnClickListener((v) -> onItemMoreClick(album, position, v));
        // This event is sent every time an ad row is bound, so scrolling back to the row sends it
        // again.
        if (album.isExtension) {
            // 广告
            new TraceEventBuilder().setMetaId(37528).setAction("slipPage")
                    .putParam("currAlbumId", currentAlbum != null ? currentAlbum.getId() + "" : "-1")
                    .putParam("albumId", album.getId() + "")
                    .putParam("currPage", "album").putParam("exploreType", "1")
                    .putParam("type", "专辑详情页-相似推荐声播广告").putParam("isAd", "true")
                    .send();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type picks the layout: the footer row inflates a static layout, and an album
        // row inflates the recommend item.
        if (i == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_layout_all_page_powered_by
                    , viewGroup, false);
            return new FooterViewHolder(view);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.framework_item_album_relative_recommend, viewGroup, false);
        RecommendItemHolder holder = new RecommendItemHolder(itemView);
        return holder;
    }

    private void onItemMoreClick(Album data, @SuppressLint("RecyclerView") int position, View view) {
        // The album page opens for both ad and ordinary albums, with isExtension and responseId
        // passed along.
        AlbumPayUtils.openAlbumPageWithFlag(data.getId(), data.isExtension, data.responseId);
        if (data.isExtension) {
            // 专辑广告埋点
            new TraceEventBuilder().click(37527).putParam("currAlbumId", currentAlbum != null ? currentAlbum.getId() + "" : "-1")
                    .putParam("currAlbumName", currentAlbum != null ? currentAlbum.getAlbumTitle() : "")
                    .putParam("albumId", data.getId() + "").putParam("currPage", "album")
                    .putParam("type", "专辑详情页-相似推荐声播广告").putParam("isAd", "true")
                    .send();
            // Ad clicks stop here, so they send only the ad click event and not the ordinary album
            // click event below.
            return;
        }
        // 专辑点击埋点
        new TraceEventBuilder().click(37436).putParam("albumId", data.getId()+ "")
                .putParam("position", (position + 1)+ "").putParam("currPage", "album")
                .putParam("currAlbumId", currentAlbum != null ? currentAlbum.getId() + "" : "-1")
                .putParam("currAlbumName", currentAlbum != null ? currentAlbum.getAlbumTitle() : "")
                .putParam("albumType", AlbumPayUtils.getAlbumPaidLabel(currentAlbum))
                .send();
    }

    /**
     * Looks up each album row's views once; containerView is the target of the row's click
     * listener.
     */
    static class RecommendItemHolder extends RecyclerView.ViewHolder {
        final TextView tagView;
        final TextView sampleView;
        final TextView extensionView;
        final TextView playCountView;
        final ImageView coverView;
        final TextView titleView;
        final View containerView;

        public RecommendItemHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.main_item_album_tag);
            sampleView = itemView.findViewById(R.id.main_sample_tv);
            extensionView = itemView.findViewById(R.id.tv_extension_tg);
            playCountView = itemView.findViewById(R.id.main_tv_album_play_num);
            coverView = itemView.findViewById(R.id.main_iv_album_cover);
            titleView = itemView.findViewById(R.id.main_tv_album_title);
            containerView = itemView.findViewById(R.id.main_tv_album_container);
        }
    }

    /**
     * The footer row is never bound to data; its layout is shown as inflated.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

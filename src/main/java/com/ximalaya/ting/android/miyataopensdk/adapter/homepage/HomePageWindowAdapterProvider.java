/*
 * Binds one home-page module made of a header (title, subtitle, icon), a grid of album cards, an
 * optional channel image and an optional native ad. bindView merges promoted albums from the
 * module's audio ad data into the configured items and trims the list to rows times columns. It
 * then stores grid sizes in fields and passes the list to the inner WindowItemAdapter, which reads
 * those same fields when it lays out each card. Card taps play, toggle or open an album and send
 * trace events. onResume and onPause mark a visible period, and reportExposure records its length
 * for the most recently bound list.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.XmVideoOption;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.calabash.CategoryOrColumnFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter.BaseViewHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageSubItemConfig;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageWindowItem;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.miyataopensdk.view.RecyclerViewCanDisallowIntercept;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;

public class HomePageWindowAdapterProvider extends EmptyPlayerStatusListener implements ViewBinder<BaseViewHolder, HomePageModel>{

    private final BaseFragment2 fragment;
    /**
     * Taken from the fragment's activity when there is one, otherwise from ActivityStack; every
     * size below is converted to pixels with it.
     */
    private Context context;
    /**
     * Set on every bindView to the configured columns, capped at 3; WindowItemAdapter uses it to
     * choose edge padding per position.
     */
    private int columnCount = 3;
    private final int edgePadding;
    private final int screenWidth;
    private final int tagWidth;
    private final int tagHeight;
    private final int bottomOffset;
    private final int maskHeight;
    private final int playIconSize;
    private final int drawablePadding;
    /**
     * Both sizes are recomputed in bindView and shared by every WindowItemAdapter this provider
     * creates, so a card rebinds with the values from the latest bindView call.
     */
    private int itemWidth;
    private int itemImageSize;

    /**
     * Holds only the list from the latest bindView; reportExposure walks it.
     */
    private List<HomePageWindowItem> windowItems;

    public HomePageWindowAdapterProvider(BaseFragment2 fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            this.context = fragment.getActivity();
        }
        // Fallback for a null fragment or a fragment not yet attached to an activity, so the dp
        // conversions below always get a context.
        if (context == null) context = ActivityStack.getContext();
        edgePadding = DensityUtil.dpToPx(context, 17);
        screenWidth = DensityUtil.getScreenWidth(context);
        tagWidth = DensityUtil.dpToPx(context, 46);
        tagHeight = DensityUtil.dpToPx(context, 24);
        bottomOffset = DensityUtil.dpToPx(context, 27);
        maskHeight = DensityUtil.dpToPx(context, 42);
        playIconSize = DensityUtil.dpToPx(context, 35);
        drawablePadding = DensityUtil.dpToPx(context, 5);

    }

    @Override
    public BaseViewHolder createHolder(View itemView) {
        return new WindowViewHolder(itemView);
    }

    @Override
    public void bindView(BaseViewHolder holder, ItemWrapper<HomePageModel> data, View itemView, int position) {
        if (holder == null || data == null || data.getData() == null) {
            return;
        }

        // The module's item list is cast unchecked to window items; the bind stops early when the
        // config or the list is missing or empty.
        HomePageSubItemConfig subItemConfig = data.getData().getConfig();
        List<HomePageWindowItem> items = (List<HomePageWindowItem>) data.getData().getItem();
        if (subItemConfig == null || CommonUtils.isCollectionEmpty(items)) {
            return;
        }

        int showIndex = 0;// 出现的位置
        // Both stay 0 unless ad albums apply; they are also passed on to the category page when
        // "more" is tapped.
        int showCount = 0;
        List<HomePageWindowItem> setItem = new ArrayList<>();
        List<Album> exAlbums = new ArrayList<>();

        // 更新广告
        if (data.getData().getAudioAdData() != null && data.getData().getAudioAdData().exAlbums != null &&
                data.getData().getAudioAdData().effectTypes != null && data.getData().getAudioAdData().effectTypes.size() > 0) {
            // Ad albums apply only to content type 3 when effectTypes contains 1, or to content
            // type 10 when it contains 2.
            if ((subItemConfig.contentType == 3 && data.getData().getAudioAdData().effectTypes.contains(1)) ||
                    (subItemConfig.contentType == 10 && data.getData().getAudioAdData().effectTypes.contains(2))) {
                exAlbums.addAll(data.getData().getAudioAdData().exAlbums);
                showIndex = data.getData().getAudioAdData().showIndex;
                showCount = data.getData().getAudioAdData().showCount;
            }
        }

        if (exAlbums.size() > 0) {
            Map<Long, Integer> albumMapIndex = new HashMap<>();
            // Example: items A to F, showIndex 2 and ads X, Y, Z give A B X C D Y E F Z. The trim
            // below to 2 rows of 3 then keeps A B X C D Y, so inserted ads can push original items
            // out.
            for (int i = 0; i < items.size(); i++) {
                // 过滤相同的专辑
                if (!albumMapIndex.containsKey(items.get(i).albumId)) {
                    // A repeated albumId is dropped, and the map records where each kept album
                    // sits in setItem so a later ad can find it.
                    setItem.add(items.get(i));
                    albumMapIndex.put(items.get(i).albumId, setItem.size() - 1);
                }

                // 按步长在对应位置出现
                if (showIndex != 0 && (i + 1) % showIndex == 0 && exAlbums.size() > 0) {
                    // Each insertion uses up the head of exAlbums, so once it is empty no further
                    // ads appear; a showIndex of 0 turns insertion off but repeats are still
                    // removed.
                    if (!albumMapIndex.containsKey(exAlbums.get(0).getId())) {
                        exAlbums.get(0).setExtension(true);
                        setItem.add(HomePageWindowItem.toItem(exAlbums.get(0)));
                        albumMapIndex.put(exAlbums.get(0).getId(), setItem.size() - 1);
                    } else {
                        // When the ad album is already in the list, the existing card is flagged
                        // as an extension instead of being added a second time.
                        setItem.get(albumMapIndex.get(exAlbums.get(0).getId())).isExtension = true;
                    }
                    exAlbums.remove(0);
                }
            }
            setItem = setItem.subList(0, Math.min(subItemConfig.displayRowNum*subItemConfig.perRowDisplayNum, setItem.size()));
        } else {
            // Without ad albums, the items keep their order and repeats are not removed; only the
            // first rows times columns are kept.
            setItem.addAll(items.subList(0, Math.min(subItemConfig.displayRowNum*subItemConfig.perRowDisplayNum, items.size())));
        }

        this.windowItems = setItem;
        // Final copies so the "more" click lambda can capture them.
        int finalShowIndex = showIndex;
        int finalShowCount = showCount;
        final List<HomePageWindowItem> listItems = setItem;
        String moduleName = subItemConfig.title;
        String subTitle = subItemConfig.subTitle;
        String titleIcon = subItemConfig.titleIcon;

        WindowViewHolder viewHolder = (WindowViewHolder) holder;

        columnCount = Math.min(subItemConfig.perRowDisplayNum, 3);
        // Example: a 1080px screen with 3 columns gives 360px per cell. If 24dp is 72px, the image
        // is 360 minus 72, which is 288px. With 2 columns the image is 540 minus bottomOffset
        // instead.
        itemWidth = DensityUtil.getScreenWidth(context)/columnCount;
        itemImageSize = screenWidth/columnCount - (columnCount == 2 ? bottomOffset : tagHeight); // 图片尺寸
        // The grid sits inside the outer list, so it does not take part in nested scrolling.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);
        // A new layout manager on each bind keeps the span count in step with the current config.
        viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        // The adapter is created once per holder and module. Later binds of the same module
        // replace only the list.
        if (viewHolder.recyclerView.getAdapter() == null
                || !TextUtils.equals(((WindowItemAdapter) viewHolder.recyclerView.getAdapter()).moduleName, moduleName)) {
            viewHolder.recyclerView.setAdapter(new WindowItemAdapter(listItems, moduleName, context));
        } else {
            ((WindowItemAdapter)viewHolder.recyclerView.getAdapter()).updateItems(listItems);
        }

        if (TextUtils.isEmpty(titleIcon)) {
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).loadImage(viewHolder.iconView, titleIcon, -1);
        }

        if (TextUtils.isEmpty(subTitle)) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(subTitle);
        }

        if (TextUtils.isEmpty(moduleName)) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(moduleName);
        }

        // The channel image needs a picture URL; when it has one, an exposure event is sent on
        // every bind that shows it.
        if (subItemConfig.channelAd != null && !TextUtils.isEmpty(subItemConfig.channelAd.getPicUrl())) {
            ImageLoader.getInstance(context).loadImage(viewHolder.channelView, subItemConfig.channelAd.getPicUrl(), -1);
            viewHolder.channelView.setVisibility(View.VISIBLE);

            //直客位曝光
            new TraceEventBuilder()
                    .setMetaId(37507)
                    .setAction("slipPage")
                    .putParam("currPage", "homePage")
                    .putParam("exploreType", "1")
                    .putParam("type", "直客")
                    .putParam("isAd", "true").send();
        } else {
            viewHolder.channelView.setVisibility(View.GONE);
        }

        // The "more" link opens the category page with the ad position and count worked out above.
        viewHolder.moreView.setOnClickListener(view -> onCategoryClick(subItemConfig, finalShowIndex, finalShowCount, moduleName, view));

        if (subItemConfig.winMainAd != null) {
            // The module's main ad is wrapped in a temporary item only because bindAd reads the ad
            // from an item.
            HomePageWindowItem Item = new HomePageWindowItem();
            Item.iNativeAd = subItemConfig.winMainAd;
            bindAd(viewHolder, Item);
        } else {
            viewHolder.adLayout.setVisibility(View.GONE);
        }

        // A module exposure event is sent every time this view is bound.
        new TraceEventBuilder()
                .setMetaId(37379)
                .setAction("slipPage")
                .putParam("moduleName", moduleName)
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1").send();
    }

    @Override
    public View createView(LayoutInflater inflater, int layoutType, ViewGroup parent) {
        return inflater.inflate(R.layout.main_layout_home_page_window, parent, false);
    }

    // 绑定广告
    private void bindAd(WindowViewHolder viewHolder, HomePageWindowItem data) {
        // A null ad leaves adLayout as it was; bindView hides it only when there is no winMainAd
        // at all.
        final INativeAd mINativeAd = data.iNativeAd;
        if (mINativeAd != null) {
            viewHolder.adLayout.setVisibility(View.VISIBLE);
            viewHolder.adTitle.setText(mINativeAd.getTitle());
            ImageLoader.getInstance(context).loadImage(viewHolder.adImage, mINativeAd.getCover(),-1);
            // The code treats image mode 3 as a video ad.
            boolean isVideoAd = mINativeAd.getImageMode() == 3;

            // Cleared first so a recycled holder never keeps the video view of an earlier ad.
            viewHolder.videoContainer.removeAllViews();
            if (isVideoAd) {
                // The video plays muted, does not loop and shows its end frame.
                XmVideoOption option = XmVideoOption.VideoOptionBuilder.newBuilder().playMute(true).playLooper(false).showEnd(true).build();
                View videoView = mINativeAd.getAdView(context, option);
                if (videoView != null) {
                    viewHolder.videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // Placement passed to the ad SDK with bindAdToView: 100 by 40 pixels in the top-right
            // corner.
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(100, 40);
            mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // adLayout is both the container and the only view in the list handed to the ad SDK;
            // the interaction callbacks do nothing.
            mINativeAd.bindAdToView(viewHolder.adLayout, new ArrayList<View>() {
                {
                    add(viewHolder.adLayout);
                }
            }, mLayoutParams, new INativeAd.IAdInteractionListener() {
                @Override
                public void onAdShow(INativeAd nativeAd) {
                }

                @Override
                public void onAdClicked(@Nullable View view, INativeAd nativeAd, boolean b) {
                }

                @Override
                public void onADStatusChanged(INativeAd nativeAd) {
                }
            });
        }
    }

    private void onCategoryClick(HomePageSubItemConfig itemConfig, int showIndex, int showCount, String moduleName, View v) {
        // ClickGuard can reject a tap, and then nothing happens, not even the trace event.
        if (ClickGuard.getInstance().isClickAllowed(v)) {
            // Content type 10 opens page type 3 by sourceId, and content type 3 opens by columnId.
            // Any other type opens no page but still sends the click event.
            if (itemConfig.contentType == 10) {
                fragment.startFragment(
                        CategoryOrColumnFragment.newInstanceWithPageType(3,
                                "",
                                itemConfig.title,
                                itemConfig.sourceId, showIndex, showCount));
            } else if (itemConfig.contentType == 3) {
                fragment.startFragment(CategoryOrColumnFragment.newInstance(
                        String.valueOf(itemConfig.columnId),
                        itemConfig.title,
                        itemConfig.sourceId, showIndex, showCount));
            }

            new TraceEventBuilder()
                    .click(37380)
                    .putParam("moduleName", moduleName)
                    .putParam("currPage", "homePage").send();
        }
    }

    /**
     * Holder for one module view: the album grid, header texts and icon, the "more" link, the
     * channel image and the ad views.
     */
    public static class WindowViewHolder extends BaseViewHolder {
        RecyclerViewCanDisallowIntercept recyclerView;
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        TextView moreView;

        ImageView channelView;

        // 广告部分
        FrameLayout adLayout;
        ImageView adImage;
        TextView adTitle;
        ViewGroup videoContainer;

        public WindowViewHolder(View itemView) {
            recyclerView = itemView.findViewById(R.id.main_rv_items);
            titleView = itemView.findViewById(R.id.main_tv_title);
            subtitleView = itemView.findViewById(R.id.main_tv_subtitle);
            iconView = itemView.findViewById(R.id.main_iv_icon);
            moreView = itemView.findViewById(R.id.main_tv_more);
            channelView = itemView.findViewById(R.id.iv_channel);
            adLayout = itemView.findViewById(R.id.main_feed_lay);
            adImage = itemView.findViewById(R.id.image);
            adTitle = itemView.findViewById(R.id.title);
            videoContainer = itemView.findViewById(R.id.main_video_view);
        }
    }

    /**
     * Holder for one album card in the grid; its views are looked up once so each bind reuses
     * them.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        RelativeLayout coverLayout;
        TextView albumTitle;
        TextView finishTag;
        TextView playCountView;
        ImageView coverImage;
        TextView albumTag;
        TextView extensionTag;
        ImageView playStateIcon;
        View maskView;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.main_rl_content);
            coverLayout = itemView.findViewById(R.id.mai_rl_cover);
            albumTitle = itemView.findViewById(R.id.main_tv_album_title);
            finishTag = itemView.findViewById(R.id.main_finish_tv);
            playCountView = itemView.findViewById(R.id.main_tv_album_play_num);
            coverImage = itemView.findViewById(R.id.main_iv_album_cover);
            albumTag = itemView.findViewById(R.id.main_item_album_tag);
            extensionTag = itemView.findViewById(R.id.tv_extension_tg);
            playStateIcon = itemView.findViewById(R.id.main_iv_play_state);
            maskView = itemView.findViewById(R.id.main_v_mask);
        }
    }

    /**
     * An inner, not static, class because it reads the provider's columnCount, itemWidth,
     * itemImageSize and fixed dimensions, and uses its fragment for navigation.
     */
    public class WindowItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HomePageWindowItem> items;
        private final Context context;
        /**
         * Compared in bindView to decide whether this adapter can be reused for the module being
         * bound.
         */
        private final String moduleName;

        public WindowItemAdapter(List<HomePageWindowItem> items, String moduleName, Context context) {
            this.items = items;
            this.context = context;
            this.moduleName = moduleName;
        }

        /**
         * Swaps the list reference and refreshes every card; there is no per-item diffing.
         */
        public void updateItems(List<HomePageWindowItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CommonUtils.isCollectionEmpty(items) ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (CommonUtils.isCollectionEmpty(items)) {
                return;
            }

            final HomePageWindowItem windowItem = items.get(position);
            // A null entry leaves the recycled card showing whatever it was bound to last.
            if (windowItem == null) return;
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // Widths, padding and gravity are set only when the card root is a LinearLayout.
            if (viewHolder.itemView instanceof LinearLayout) {
                // With 3 columns, positions 0 and 3 hug the left edge, 2 and 5 the right, and 1
                // and 4 are centred. With 2 columns, position 1 matches the right-edge branch.
                // With 1 column every position takes the first branch.
                if (position % columnCount == 0) {
                    viewHolder.itemView.setPadding(edgePadding, 0, 0, 0);
                    ((LinearLayout) viewHolder.itemView).setGravity(Gravity.NO_GRAVITY);
                } else if (position % columnCount == columnCount-1) {
                    viewHolder.itemView.setPadding(0, 0, edgePadding, 0);
                    ((LinearLayout) viewHolder.itemView).setGravity(Gravity.RIGHT);
                } else {
                    viewHolder.itemView.setPadding(0, 0, 0, 0);
                    ((LinearLayout) viewHolder.itemView).setGravity(Gravity.CENTER_HORIZONTAL);
                }

                ViewGroup.LayoutParams itemParams = viewHolder.itemView.getLayoutParams();
                itemParams.width = itemWidth;
                viewHolder.itemView.setLayoutParams(itemParams);

                // The content block and the cover are both set to itemImageSize, so covers are
                // square.
                RelativeLayout parentLayout = viewHolder.itemView.findViewById(R.id.main_rl_content);
                ViewGroup.LayoutParams parentParams = parentLayout.getLayoutParams();
                parentParams.width = itemImageSize;
                parentLayout.setLayoutParams(parentParams);

                RoundImageView coverView = viewHolder.itemView.findViewById(R.id.main_iv_album_cover);
                ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
                coverParams.width = itemImageSize;
                coverParams.height = itemImageSize;
                coverView.setLayoutParams(coverParams);

            }

            // 2列时的span尺寸变化
            if (columnCount <= 2) {
                // These two-column sizes come from the dimensions computed in the constructor;
                // with 3 columns the layout's own sizes are left untouched.
                viewHolder.albumTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ViewGroup.LayoutParams tagParams = viewHolder.albumTag.getLayoutParams();
                tagParams.width = tagWidth;
                tagParams.height = tagHeight;
                viewHolder.albumTag.setLayoutParams(tagParams);

                ViewGroup.LayoutParams maskParams = viewHolder.maskView.getLayoutParams();
                maskParams.height = maskHeight;
                viewHolder.maskView.setLayoutParams(maskParams);

                viewHolder.playCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolder.playCountView.setCompoundDrawablePadding(drawablePadding);

                ViewGroup.LayoutParams iconLayoutParams = viewHolder.playStateIcon.getLayoutParams();
                iconLayoutParams.width = playIconSize;
                iconLayoutParams.height = playIconSize;
                viewHolder.playStateIcon.setLayoutParams(iconLayoutParams);
            }

            ImageLoader.getInstance(context).loadImage(viewHolder.coverImage, windowItem.coverUrlLarge, R.drawable.framework_default_album);
            viewHolder.playCountView.setText(FormatUtils.formatCount(windowItem.playCount));
            AlbumPayUtils.setAlbumBadge(viewHolder.albumTag, windowItem.toAlbum());

            // The pause image is shown only for the album that is currently playing; every other
            // case shows the play image.
            if (PlayerControl.isCurrentAlbum(context, windowItem.albumId)) {
                if (XmPlayerManager.getInstance(context).isPlaying()) {
                    viewHolder.playStateIcon.setImageResource(R.drawable.main_ic_play_pause_window);
                } else {
                    viewHolder.playStateIcon.setImageResource(R.drawable.main_ic_play_playing_window);
                }
            } else {
                viewHolder.playStateIcon.setImageResource(R.drawable.main_ic_play_playing_window);
            }

            viewHolder.extensionTag.setVisibility(windowItem.isExtension ? View.VISIBLE : View.GONE);

            viewHolder.playStateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.getInstance().isClickAllowed(v)) {
                        // The main navigation is shown before playback starts or toggles.
                        fragment.showMainNav();

                        if (PlayerControl.isCurrentAlbum(context, windowItem.albumId)) {
                            // A tap on the current album only toggles pause and play; any other
                            // album starts playing through PlayerControl.playAlbum.
                            PlayerControl.togglePlayPause(context);
                            Track track = PlayerControl.getCurrentTrack(context);
                            // Track and status are read after the toggle, so the event reports the
                            // state that results from the tap; a missing track is sent as "-1".
                            new TraceEventBuilder()
                                    .click(37382)
                                    .putParam("moduleName", moduleName)
                                    .putParam("albumId", "" + windowItem.albumId)
                                    .putParam("trackId", track != null ? track.getDataId() + "" : "-1")
                                    .putParam("albumTitle", windowItem.title)
                                    .putParam("trackTitle", track != null ? track.getTrackTitle() : "-1")
                                    .putParam("contentType", "album")
                                    .putParam("position", (position + 1) + "")
                                    .putParam("currPage", "homePage")
                                    .putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停").send();
                        } else {
                            PlayerControl.playAlbum(context, windowItem.toAlbum(), true);
                            Track track = PlayerControl.getCurrentTrack(context);
                            new TraceEventBuilder()
                                    .click(37382)
                                    .putParam("moduleName", moduleName)
                                    .putParam("albumId", "" + windowItem.albumId)
                                    .putParam("trackId", track != null ? track.getDataId() + "" : "-1")
                                    .putParam("albumTitle", windowItem.title)
                                    .putParam("trackTitle", track != null ? track.getTrackTitle() : "-1")
                                    .putParam("contentType", "album")
                                    .putParam("position", (position + 1) + "")
                                    .putParam("currPage", "homePage")
                                    .putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停").send();
                        }
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.getInstance().isClickAllowed(v)) {
                        // The extension flag and responseId go with the album id, so promoted
                        // albums open in their own mode.
                        AlbumPayUtils.openAlbumPageWithFlag(windowItem.albumId, windowItem.isExtension, windowItem.responseId);
                        // Promoted cards send an ad click event with only the album id. Regular
                        // cards send module, album and a position counted from 1.
                        if (windowItem.isExtension) { // 声播
                            new TraceEventBuilder()
                                    .click(37508)
                                    .putParam("albumId", "" + windowItem.albumId)
                                    .putParam("currPage", "homePage")
                                    .putParam("type", "首页-专辑橱窗声播")
                                    .putParam("isAd", "true").send();
                        } else {
                            new TraceEventBuilder()
                                    .click(37381)
                                    .putParam("moduleName", moduleName)
                                    .putParam("albumId", "" + windowItem.albumId)
                                    .putParam("trackId", "-1")
                                    .putParam("albumTitle", windowItem.title)
                                    .putParam("trackTitle", "-1")
                                    .putParam("contentType", "album")
                                    .putParam("position", (position + 1) + "")
                                    .putParam("currPage", "homePage").send();
                        }
                    }
                }
            });

            // Promoted cards send an exposure event every time they are bound, so scrolling one
            // back into view sends it again.
            if (windowItem.isExtension) {
                new TraceEventBuilder()
                        .setMetaId(37509)
                        .setAction("slipPage")
                        .putParam("albumId", "" + windowItem.albumId)
                        .putParam("currPage", "homePage")
                        .putParam("exploreType", "1")
                        .putParam("type", "首页-专辑橱窗声播")
                        .putParam("isAd", "true").send();
            }
            // Finished albums show finishTag, and their title gets leading spaces; other albums
            // hide the tag and show the plain title.
            if (windowItem.isFinished) {
                SpannableString spannableString = new SpannableString(windowItem.title);
                spannableString.setSpan(new LeadingMarginSpan.Standard(DensityUtil.dpToPx(HomePageWindowAdapterProvider.this.context,25),0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.finishTag.setVisibility(View.VISIBLE);
                viewHolder.albumTitle.setText("        " + spannableString);
            } else {
                viewHolder.finishTag.setVisibility(View.GONE);
                viewHolder.albumTitle.setText(windowItem.title);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_layout_home_page_window_item, parent, false);
            return new AlbumViewHolder(view);
        }
    }

    /**
     * Together with onResume this marks out one visible period; onResume has to run first for the
     * period to be measured.
     */
    public void onPause() {
        reportExposure();
    }

    public void onResume() {
        exposureStartTime = System.currentTimeMillis();
    }

    /**
     * Left at 0 until onResume runs. The period is then longer than an hour, so reportExposure
     * sends nothing.
     */
    public long exposureStartTime;
    public void reportExposure() {
        //曝光
        long exposureEndTime = System.currentTimeMillis();
        long period = exposureEndTime - exposureStartTime;
        // Only periods over 1 second and under 1 hour count. The length is sent in whole seconds,
        // so 5500 ms is reported as 5.
        if (period>1000 && period<1000*3600) {
            if (windowItems != null && windowItems.size() > 0) {
                for (int i = 0; i < windowItems.size(); i++) {
                    HomePageWindowItem homePageWindowItem = windowItems.get(i);
                    // Entries with albumId 0 are skipped; each other album in the last bound list
                    // is recorded with the same duration.
                    if (homePageWindowItem.albumId == 0) {
                        continue;
                    }
                    AlbumRecordManager.getInstance().recordExposure(String.valueOf(homePageWindowItem.albumId), "",(int) (period / 1000), 3, homePageWindowItem.toAlbum());
                }
            }
        }
    }

}

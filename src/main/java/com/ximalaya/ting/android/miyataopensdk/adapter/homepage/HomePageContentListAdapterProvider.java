/*
 * Builds one home-page module: a header with icon, title, subtitle, channel image and a "more"
 * link, above a vertical inner list that mixes album rows with two kinds of ads. bindView reads
 * the module's config and album list, and may interleave audio-ad albums from the module's own ad
 * data. It trims the result to the configured row count, then slots in main-list native ads from
 * the AdManager singleton at a fixed stride. The result goes to a WindowItemAdapter, which is
 * reused when the inner RecyclerView already has one. The merged list is also kept in a field, so
 * reportStayTime, run after markStartTime, records exposure time for the albums of the most
 * recently bound module. Album rows drive playback through PlayerControl or open album pages, and
 * binds and clicks send TraceEventBuilder events.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.XmVideoOption;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.calabash.CategoryOrColumnFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageContentListItem;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageSubItemConfig;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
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

/**
 * 首页内容列表
 */
public class HomePageContentListAdapterProvider extends EmptyPlayerStatusListener implements ViewBinder<BaseListAdapter.BaseViewHolder, HomePageModel> {

    /**
     * Host fragment, used to start the "more" pages and to show the main navigation on play taps;
     * the constructor accepts null here and then takes its context from ActivityStack instead.
     */
    private final BaseFragment2 fragment;

    /**
     * Context used for image loading, the ad manager and player calls; it is resolved once in the
     * constructor and never changed afterwards.
     */
    protected Context context;
    /**
     * Merged album and ad list from the latest successful bindView call. When one provider binds
     * several modules, only the last module's list is kept here, and that is the list
     * reportStayTime walks.
     */
    private List<HomePageContentListItem> items;



    /**
     * The fragment's activity is tried first; ActivityStack.getAvailableActivity() is used when
     * the fragment is null or getActivity() returned null.
     */
    public HomePageContentListAdapterProvider(BaseFragment2 fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            context = fragment.getActivity();
        }
        if (context == null) {

            context = ActivityStack.getAvailableActivity();
        }

    }


    /**
     * contentType 10 opens CategoryOrColumnFragment in page type 3 by sourceId, and contentType 3
     * opens it by columnId. Any other type opens nothing, yet click event 37384 is still sent.
     * showIndex and showCount are forwarded unchanged; bindView passes the audio-ad insert stride
     * and count, which are both 0 when no audio ads apply.
     */
    private void openContentPage(HomePageSubItemConfig config, int showIndex, int showCount, String moduleName, View view) {

        // Navigation and the click event both run only when ClickGuard allows this click on this
        // view.
        if(ClickGuard.getInstance().isClickAllowed(view)) {
            if (config.contentType == 10) {
                fragment.startFragment(CategoryOrColumnFragment.newInstanceWithPageType(3, "", config.title, config.sourceId, showIndex,showCount));
            } else if (config.contentType == 3) {
                fragment.startFragment(CategoryOrColumnFragment.newInstance(String.valueOf(config.columnId), config.title, config.sourceId, showIndex,showCount));
            }

            new TraceEventBuilder().click(37384)
                    .putParam("moduleName", moduleName)
                    .putParam("currPage", "homePage")
                    .send();
        }
    }


    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View view) {
        return new ContentListViewHolder(view);
    }

    /**
     * Rebuilds the module's inner list on every bind. It returns early when the holder, wrapper,
     * data, config or album list is missing, so a recycled holder then keeps the views from its
     * previous bind.
     */
    @Override
    public void bindView(BaseListAdapter.BaseViewHolder holder, ItemWrapper<HomePageModel> itemCreator, View itemView, int position) {
        if (holder == null || itemCreator == null || itemCreator.getData() == null) {
            return;
        }
        HomePageSubItemConfig config = itemCreator.getData().getConfig();
        // The raw item is cast unchecked to the album list that this module type carries.
        List<HomePageContentListItem> homePageAlbums = (List<HomePageContentListItem>) itemCreator.getData().getItem();


        if (config == null || CommonUtils.isCollectionEmpty(homePageAlbums)) {  //没有内容
            return;
        }

        //组装穿插信息流广告的列表数据
        List<HomePageContentListItem> datalist = new ArrayList<>();
        // Ads are taken from the front of this list as they are placed, so its size is also the
        // number still waiting to be inserted.
        List<Album> audioAds = new ArrayList<>();

        // Both are declared without a value and assigned once in each branch, which keeps them
        // effectively final for the "more" click lambda below.
        int insertIndex;
        int insertCount;

        // Audio ads apply only when the ad data has albums and effect types, and the type matches
        // the module: effect type 1 for contentType 3, effect type 2 for contentType 10. Otherwise
        // stride and count are 0.
        if (itemCreator.getData().getAudioAdData() != null && itemCreator.getData().getAudioAdData().exAlbums != null &&
                itemCreator.getData().getAudioAdData().effectTypes != null
                && itemCreator.getData().getAudioAdData().effectTypes.size() > 0
                && ((config.contentType == 3 && itemCreator.getData().getAudioAdData().effectTypes.contains(1))
                || (config.contentType == 10 && itemCreator.getData().getAudioAdData().effectTypes.contains(2)))) {
            audioAds.addAll(itemCreator.getData().getAudioAdData().exAlbums); //需要穿插的信息流广告
            insertIndex = itemCreator.getData().getAudioAdData().showIndex;
            insertCount = itemCreator.getData().getAudioAdData().showCount;
        } else {
            insertIndex = 0;
            insertCount = 0;
        }

        if(audioAds.size() > 0) {
            // Maps an album id to its index in datalist. It is used both to drop repeated albums
            // and to find the existing row when an ad album is already listed.
            Map<Long, Integer> arr = new HashMap<>();
            for (int i=0; i<homePageAlbums.size(); i++) {
                // Repeated albumIds are dropped only on this path; without audio ads the source
                // list is copied as it is.
                if(!arr.containsKey(homePageAlbums.get(i).albumId)) {
                    datalist.add(homePageAlbums.get(i));
                    arr.put(homePageAlbums.get(i).albumId, datalist.size() - 1);
                }

                // The next ad album is placed after every insertIndex source albums, counted by i
                // including skipped duplicates. Example: albums A,B,C,D,E, insertIndex 2, ads X,Y:
                // at i=1 X goes after B, at i=3 Y goes after D, giving A,B,X,C,D,Y,E. Ads still
                // left after the loop are unused.
                if (insertIndex != 0 && (i + 1) % insertIndex == 0 && audioAds.size() > 0) {//插入一次后 ，后面如果有同一专辑的话，需要将是否展示信息流广告的flag改为true
                    // An ad album not yet listed is flagged as an extension and added as its own
                    // row. Its id goes into the map, so a later copy in the source list is
                    // skipped.
                    if(!arr.containsKey(audioAds.get(0).getId())) {
                        audioAds.get(0).setExtension(true);
                        datalist.add(HomePageContentListItem.toItem(audioAds.get(0)));
                        arr.put(audioAds.get(0).getId(), datalist.size() - 1);
                    } else {
                        // When the ad album is already a row, that row is flagged instead of
                        // adding a second one.
                        datalist.get(arr.get(audioAds.get(0).getId())).isExtension = true;
                    }
                    audioAds.remove(0);
                }
            }
            // Trimming comes after insertion, so placed ads count toward displayRowNum: with 5
            // rows the example keeps A,B,X,C,D. subList returns a view backed by the longer list.
            datalist = datalist.subList(0, Math.min(config.displayRowNum, datalist.size()));
        }else {
            // Without audio ads only the first displayRowNum albums are kept, or all of them when
            // there are fewer.
            datalist.addAll(homePageAlbums.subList(0, Math.min(config.displayRowNum, homePageAlbums.size())));
        }

        // 将广告和专辑合并为同一列表
        List<HomePageContentListItem>  adItems = new ArrayList<>();
        // Ads and stride come from the AdManager singleton, so every module this provider binds
        // reuses the same ad objects.
        List<INativeAd> principalAd = AdManager.getInstance(context).mainListAds;
        int showIndex = AdManager.getInstance(context).mainListShowIndex;

        if(principalAd!=null && principalAd.size()>0) {
            for (int i=0; i<principalAd.size();i++) {
                // Each ad is wrapped in an item with only iNativeAd set; WindowItemAdapter uses
                // that non-null field to choose the ad row type.
                HomePageContentListItem adItem = new HomePageContentListItem();
                adItem.iNativeAd = principalAd.get(i);
                adItems.add(adItem);
            }
        }


        List<HomePageContentListItem>  datalistWithAd = new ArrayList<>();

        // An ad goes before row i when i is a non-zero multiple of showIndex and ads remain.
        // Example: rows a..f, showIndex 2, two ads give a,b,ad0,c,d,ad1,e,f. No ad comes first or
        // after the last row, and showIndex 0 turns them off.
        int indexAdItem = 0;
        for (int i=0; i<datalist.size();i++) {
            if (i != 0 && showIndex != 0 && i % showIndex == 0 && adItems.size() > indexAdItem) {
                datalistWithAd.add(adItems.get(indexAdItem));
                indexAdItem++;
            }
            datalistWithAd.add(datalist.get(i));
        }

        // Kept for reportStayTime.
        items = datalistWithAd;

        String title = config.title;
        String subTitle = config.subTitle;
        String titleIcon = config.titleIcon;

        ContentListViewHolder holderItem = (ContentListViewHolder) holder;
        // A fresh LinearLayoutManager replaces any earlier one on each bind, and nested scrolling
        // is disabled for the inner list.
        holderItem.recyclerView.setNestedScrollingEnabled(false);
        holderItem.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A reused inner adapter gets its items swapped. The module name it reports in click
        // events is updated to the current title.
        if (holderItem.recyclerView.getAdapter() != null) {
            ((WindowItemAdapter) holderItem.recyclerView.getAdapter()).moduleName = title;
            ((WindowItemAdapter) holderItem.recyclerView.getAdapter()).updateItems(datalistWithAd);
        } else {
            // The title given here becomes the moduleName reported by row click events.
            WindowItemAdapter adapter = new WindowItemAdapter(datalistWithAd, title, context);
            holderItem.recyclerView.setAdapter(adapter);
        }

        //标题
        if (!TextUtils.isEmpty(titleIcon)) {
            holderItem.iconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(context).loadImage(holderItem.iconView, titleIcon, -1);
        } else {
            holderItem.iconView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(subTitle)) {
            holderItem.subtitleView.setVisibility(View.GONE);
        } else {
            holderItem.subtitleView.setVisibility(View.VISIBLE);
            holderItem.subtitleView.setText(subTitle);
        }

        if (TextUtils.isEmpty(title)) {
            holderItem.titleView.setVisibility(View.GONE);
        } else {
            holderItem.titleView.setVisibility(View.VISIBLE);
            holderItem.titleView.setText(title);
        }

        // The channel image shows only with a non-empty picture URL. Its exposure event 37507 is
        // sent on every bind that shows it, so rebinding the same module sends it again.
        if( config.channelAd != null && !TextUtils.isEmpty(config.channelAd.getPicUrl())) {
            ImageLoader.getInstance(context).loadImage(holderItem.channelIconView, config.channelAd.getPicUrl(), -1);
            holderItem.channelIconView.setVisibility(View.VISIBLE);

            new TraceEventBuilder().setMetaId(37507)
                    .setAction("slipPage")
                    .putParam("currPage", "homePage")
                    .putParam("exploreType", "1")
                    .putParam("type", "直客")
                    .putParam("isAd", "true")
                    .send();
        } else {
            holderItem.channelIconView.setVisibility(View.GONE);
        }



        // The lambda captures this bind's config, stride, count and title, so a recycled header
        // opens the module it currently shows.
        holderItem.moreView.setOnClickListener(view -> {
            openContentPage(config, insertIndex, insertCount, title, view);
        });

        // Module exposure event; it is sent on every bind that got past the early returns.
        new TraceEventBuilder().setMetaId(37383)
                .setAction("slipPage")
                .putParam("moduleName", title)
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1")
                .send();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return inflater.inflate(R.layout.main_layout_home_page_content_list, parent, false);
    }

    /**
     * Looks up the header views and the inner list by the ids in
     * main_layout_home_page_content_list.
     */
    public static class ContentListViewHolder extends BaseListAdapter.BaseViewHolder {

        RecyclerViewCanDisallowIntercept recyclerView;
        TextView titleView;
        TextView moreView;
        TextView subtitleView;
        ImageView iconView;
        ImageView channelIconView;

        public ContentListViewHolder(View itemView) {
            recyclerView = (RecyclerViewCanDisallowIntercept) itemView.findViewById(R.id.main_rv_items);
            titleView = (TextView) itemView.findViewById(R.id.main_tv_title);
            moreView = (TextView) itemView.findViewById(R.id.main_tv_more);
            subtitleView = (TextView) itemView.findViewById(R.id.main_tv_subtitle);
            iconView = (ImageView) itemView.findViewById(R.id.main_iv_icon);
            channelIconView = (ImageView) itemView.findViewById(R.id.iv_channel);
        }
    }


    /**
     * Inner adapter. It is non-static so its row handlers can reach the outer fragment. Its list
     * reference and module name are replaced by bindView when the adapter is reused.
     */
    public class WindowItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<HomePageContentListItem> items;
        private final Context context;
        private String moduleName;

        public WindowItemAdapter(List<HomePageContentListItem> items, String title, Context context) {
            this.items = items;
            this.context = context;
            moduleName = title;
        }

        /**
         * Swaps the list reference rather than copying the contents, so the caller's list is used
         * directly; every row is then redrawn.
         */
        public void updateItems(List<HomePageContentListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        /**
         * Rows carrying a native ad are type 2 and all others are album rows of type 1;
         * onCreateViewHolder relies on the same two values.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).iNativeAd != null) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows.
            if (CommonUtils.isCollectionEmpty(items)) {
                return 0;
            }
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 2) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_ad_item, parent, false);
                AdViewHolder viewHolder = new AdViewHolder(itemView);
                return viewHolder;
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_layout_home_page_content_list_item, parent, false);
            AlbumViewHolder viewHolder = new AlbumViewHolder(itemView);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (CommonUtils.isCollectionEmpty(items)) {

                return;
            }
            // position is captured by the click listeners below and reported 1-based, so the first
            // row logs "1".
            HomePageContentListItem content = items.get(position);
            if (content == null) {
                return;
            }

            if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder holderItem = (AlbumViewHolder) holder;
                holderItem.titleView.setText(content.title);

                if (!TextUtils.isEmpty(content.inShortIntro)) {
                    holderItem.descriptionView.setText(content.inShortIntro);
                } else {
                    holderItem.descriptionView.setText("");
                }

                holderItem.finishedView.setVisibility(content.isFinished ? View.VISIBLE : View.GONE);

                holderItem.playNumView.setText(FormatUtils.formatCount(content.playCount));
                if (content.totalTrackCount != 0) {
                    holderItem.soundNumView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the view's space when the count is 0.
                    holderItem.soundNumView.setText(String.format("%s集", content.totalTrackCount));
                } else {
                    holderItem.soundNumView.setVisibility(View.INVISIBLE);
                }

                // The middle-size cover is loaded, with the default album drawable as placeholder.
                ImageLoader.getInstance(context).loadImage(holderItem.coverView, content.coverUrlMiddle, R.drawable.host_default_album_145);

                holderItem.dividerView.setVisibility(content.isShowDivider ? View.VISIBLE : View.GONE);

                AlbumPayUtils.setAlbumBadge(holderItem.tagView, content.toAlbum());

                holderItem.extensionTagView.setVisibility(content.isExtension? View.VISIBLE: View.GONE);

                // The current album while playing gets main_ic_play_pause. The current album while
                // paused, and any other album, get main_ic_play_playing.
                if (PlayerControl.isCurrentAlbum(context, content.albumId)) {
                    if (XmPlayerManager.getInstance(context).isPlaying()) {
                        holderItem.playStateView.setImageResource(R.drawable.main_ic_play_pause);
                    } else {
                        holderItem.playStateView.setImageResource(R.drawable.main_ic_play_playing);
                    }
                } else {
                    holderItem.playStateView.setImageResource(R.drawable.main_ic_play_playing);
                }

                holderItem.playStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickGuard.getInstance().isClickAllowed(view)) {
                            // Main navigation is shown before playback is changed.
                            fragment.showMainNav();
                            //真正的启动播放声音
                            if (PlayerControl.isCurrentAlbum(context, content.albumId)) { // 当前音频
                                PlayerControl.togglePlayPause(context);
                                Track lastVisitedTrack = PlayerControl.getCurrentTrack(context);
                                new TraceEventBuilder().click(37386)
                                        .putParam("moduleName", moduleName)
                                        .putParam("albumId", content.albumId + "")
                                        .putParam("trackId", lastVisitedTrack != null ? lastVisitedTrack.getDataId() + "" : "-1")
                                        .putParam("albumTitle", content.title)
                                        .putParam("trackTitle", lastVisitedTrack != null ? lastVisitedTrack.getTrackTitle() : "-1")
                                        .putParam("contentType", "album")
                                        .putParam("position", position + 1 + "")
                                        .putParam("currPage", "homePage")
                                        .putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停")
                                        .send();
                            } else { // 非当前音频, 开始播放
                                PlayerControl.playAlbum(context, content.toAlbum(), true);
                                Track lastVisitedTrack = PlayerControl.getCurrentTrack(context);
                                new TraceEventBuilder().click(37386)
                                        .putParam("moduleName", moduleName)
                                        .putParam("albumId", content.albumId + "")
                                        .putParam("trackId", lastVisitedTrack != null ? lastVisitedTrack.getDataId() + "" : "-1")
                                        .putParam("albumTitle", content.title)
                                        .putParam("trackTitle", lastVisitedTrack != null ? lastVisitedTrack.getTrackTitle() : "-1")
                                        .putParam("contentType", "album")
                                        .putParam("position", position + 1 + "")
                                        .putParam("currPage", "homePage")
                                        .putParam("status", XmPlayerManager.getInstance(context).isPlaying() ? "播放" : "暂停")
                                        .send();
                            }
                        }
                    }
                });

                // A row tap opens the album page; the listener is replaced on each bind along with
                // its captured item and position.
                holderItem.rootView.setOnClickListener(view -> onAlbumClick(content, position, view));


                // Extension rows send exposure event 37511 every time they are bound, including
                // rebinds on scrolling back.
                if(content.isExtension) {
                    new TraceEventBuilder().setMetaId(37511)
                            .setAction("slipPage")
                            .putParam("albumId", content.albumId + "")
                            .putParam("currPage", "homePage")
                            .putParam("exploreType", "1")
                            .putParam("type", "首页-专辑列表声播")
                            .putParam("isAd", "true")
                            .send();
                }

            } else {
                // Any holder that is not an album holder is treated as an ad holder, matching the
                // two view types.
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                INativeAd iNativeAd = content.iNativeAd;
                if (iNativeAd != null) {
                    adViewHolder.titleView.setText(iNativeAd.getTitle());

                    ImageLoader.getInstance(context).loadImage(adViewHolder.coverView, iNativeAd.getCover(), -1);

                    // Image mode 3 is handled as video; other modes show only the cover and the
                    // title.
                    boolean hasVideo = iNativeAd.getImageMode() == 3;
                    // Cleared first so a recycled holder does not keep a video view from the ad it
                    // showed before.
                    adViewHolder.videoContainer.removeAllViews();

                    if(hasVideo) {
                        // The video plays muted, once, and shows its end.
                        XmVideoOption option = XmVideoOption.VideoOptionBuilder.newBuilder()
                                .playMute(true)
                                .playLooper(false)
                                .showEnd(true).build();
                        View adView = iNativeAd.getAdView(context, option);
                        if (adView != null) {
                            adViewHolder.videoContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    // These frame parameters, 100 by 40 pixels anchored top-right, are handed to
                    // the SDK together with the container.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    // The whole ad container is registered as the ad's clickable view, through an
                    // anonymous ArrayList subclass that adds it in its initializer.
                    iNativeAd.bindAdToView(adViewHolder.adContainer, new ArrayList<View>() {
                        {
                            add(adViewHolder.adContainer);
                        }
                    }, params, new INativeAd.IAdInteractionListener() {
                        @Override
                        public void onAdShow(INativeAd iNativeAd) {
                         }

                        // Only clicks are traced; the show and status callbacks do nothing.
                        @Override
                        public void onAdClicked(@Nullable View view, INativeAd iNativeAd, boolean b) {
                            new TraceEventBuilder().click(37512)
                                    .putParam("currPage", "homePage")
                                    .putParam("type", "首页-列表信息流广告")
                                    .putParam("isAd", "true")
                                    .send();
                        }

                        @Override
                        public void onADStatusChanged(INativeAd iNativeAd) {
                        }
                    });
                }
                // Ad exposure event 37513 is sent on every ad row bind, even when the item has no
                // native ad.
                new TraceEventBuilder().setMetaId(37513)
                        .setAction("slipPage")
                        .putParam("currPage", "homePage")
                        .putParam("exploreType", "1")
                        .putParam("type", "首页-列表信息流广告")
                        .putParam("isAd", "true")
                        .send();
            }
        }

        /**
         * Opens the album page with the extension flag and responseId. Extension rows log event
         * 37510 without a module name; ordinary rows log event 37385 with the module name and
         * 1-based position.
         */
        private void onAlbumClick(HomePageContentListItem album, int position, View view) {
            if(ClickGuard.getInstance().isClickAllowed(view)) {
                AlbumPayUtils.openAlbumPageWithFlag(album.albumId, album.isExtension, album.responseId);

                if(album.isExtension) {
                    new TraceEventBuilder().click(37510)
                            .putParam("albumId", album.albumId + "")
                            .putParam("currPage", "homePage")
                            .putParam("type", "首页-专辑列表声播")
                            .putParam("isAd", "true")
                            .send();
                } else {
                    new TraceEventBuilder().click(37385)
                            .putParam("moduleName", moduleName)
                            .putParam("albumId", album.albumId + "")
                            .putParam("trackId", "-1")
                            .putParam("albumTitle", album.title)
                            .putParam("trackTitle", "-1")
                            .putParam("contentType", "album")
                            .putParam("position", position + 1 + "")
                            .putParam("currPage", "homePage")
                            .send();
                }
            }
        }
    }

    /**
     * Holds the album row's views; rootView is the item itself and receives the row click.
     */
    protected static class AlbumViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView coverView;
        TextView finishedView;
        TextView tagView;
        TextView titleView;
        TextView descriptionView;
        TextView playNumView;
        TextView soundNumView;
        ImageView playStateView;
        View dividerView;
        TextView extensionTagView;


        AlbumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = (ImageView) itemView.findViewById(R.id.main_iv_album_cover);
            finishedView = (TextView) itemView.findViewById(R.id.main_finish_tv);
            extensionTagView = itemView.findViewById(R.id.tv_extension_tg);
            tagView =  itemView.findViewById(R.id.main_item_album_tag);
            titleView = (TextView) itemView.findViewById(R.id.main_tv_album_title);
            descriptionView = (TextView) itemView.findViewById(R.id.main_tv_album_description);
            playNumView = (TextView) itemView.findViewById(R.id.main_tv_album_play_num);
            soundNumView = (TextView) itemView.findViewById(R.id.main_tv_album_sound_num);
            playStateView = (ImageView) itemView.findViewById(R.id.main_iv_play_state);
            dividerView = itemView.findViewById(R.id.main_v_divider);
        }

    }

    /**
     * adContainer is the item root itself, so the ad layout's root must be a FrameLayout for the
     * cast to succeed.
     */
    protected static class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;
        ImageView coverView;
        TextView titleView;
        ViewGroup videoContainer;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView;
            coverView = itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            videoContainer = itemView.findViewById(R.id.main_video_view);
        }

    }

    /**
     * Time of the last markStartTime call in epoch milliseconds; it stays 0 until the first call.
     */
    public long startTime;
    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }


    /**
     * Same as reportStayTime; startTime is not reset, so later calls measure from the same mark.
     */
    public void flushStayTime() {
        reportStayTime();
    }

    /**
     * Elapsed milliseconds since markStartTime. Only spans strictly between 1 s and 1 h are
     * recorded, converted to whole seconds: 5,500 ms records 5. Without a prior markStartTime the
     * difference is the current epoch time, far above 1 h, so nothing is recorded.
     */
    public void reportStayTime() {
        long stayTime = System.currentTimeMillis() - startTime;

        if (stayTime > 1000 && stayTime < 3600000) {
           if(items!= null && items.size() > 0) {
               for (int i=0; i<items.size();i++) {
                   HomePageContentListItem album = items.get(i);
                   // Rows whose albumId is 0 are skipped; every other row records an exposure with
                   // the same stay time and the value 3.
                   if(album.albumId != 0) {
                       AlbumRecordManager.getInstance().recordExposure(String.valueOf(album.albumId), "", (int) (stayTime / 1000), 3, album.toAlbum());
                   }
               }
           }
        }
    }
}

/*
 * Shows the page for a delisted album, or a track when the isTrack flag is set, with a tips
 * message, a button that leads to the main app and an optional single recommended album. initUi
 * reads the album id from the arguments and binds views. loadData fetches related albums and fills
 * the recommendation card from the first one. onResume records the start time so onPause can
 * report how long the recommended album was shown. Tracking events mark page view, exit, exposure
 * and clicks.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.RelatedAlbumCache;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.List;

import unnamed.ActivityStack;

/**
 * 下架专辑
 */
public class OffTheShelfFragment extends BaseFragment2 {
    RoundImageView coverImage;
    TextView albumNameText;
    TextView playCountText;
    TextView trackCountText;
    LinearLayout recommendLayout;
    TextView tipsText;
    /**
     * When true, initUi shows the track wording in the tips text and onPause reports exposure type
     * 6 instead of 5.
     */
    boolean isTrack;

    long albumId;
    Album album;
    /**
     * Set in onResume; onPause subtracts it from the current time to get seconds on screen.
     */
    long lastResumeTime;

    /**
     * The bundle has no "isTrack" key here, so initUi reads false and the page behaves as the
     * album variant.
     */
    public static OffTheShelfFragment newInstance(long albumId) {
        Bundle bundle = new Bundle();
        OffTheShelfFragment fragment = new OffTheShelfFragment();
        bundle.putLong("sdk_key_bundle_album_id", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OffTheShelfFragment newInstanceForTrack(long albumId, boolean isTrack){
        Bundle bundle = new Bundle();
        OffTheShelfFragment fragment = new OffTheShelfFragment();
        bundle.putLong("sdk_key_bundle_album_id", albumId);
        bundle.putBoolean("isTrack", isTrack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.layout_off_the_shelf;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing id key reads as 0, which loadData treats as having no recommendation to
            // load.
            albumId = bundle.getLong("sdk_key_bundle_album_id");
            isTrack = bundle.getBoolean("isTrack");
        }

        recommendLayout = findViewById(R.id.ll_relative_recommend);
        playCountText = findViewById(R.id.framework_tv_play_album_play_count);
        trackCountText = findViewById(R.id.framework_tv_play_album_track_count);
        albumNameText = findViewById(R.id.framework_tv_play_album_name);
        tipsText = findViewById(R.id.tv_tips);
        coverImage = findViewById(R.id.framework_iv_play_album_cover);
        if (isTrack){
            tipsText.setText("抱歉，该声音暂无版权我们正在努力争取中");
        }

        // A static method reference, so the click handler keeps no reference to this fragment.
        findViewById(R.id.bt_open_xm).setOnClickListener(OffTheShelfFragment::retry);

        new TraceEventBuilder()
                .setMetaId(38950)
                .setAction("slipPage")
                .putParam("currPage", "abnormalAlbumPage")
                .putParam("exploreType","1")
                .send();
    }

    @Override
    protected void loadData() {
        // An id of 0 skips the request and hides the recommendation card.
        if (albumId == 0){
            recommendLayout.setVisibility(View.GONE);
        }else {
            RelatedAlbumCache.getInstance().loadRelatedAlbums(1, albumId, new IDataCallBack<List<Album>>() {
                // Only the first album is used. It is kept in the album field so the click
                // listener and the onPause exposure refer to it. A null or empty list hides the
                // card.
                public void handleAlbums(@Nullable List<Album> albums) {
                    if (albums != null && albums.size() > 0) {
                        album = albums.get(0);
                        recommendLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance(mContext).loadImage(coverImage,album.getValidCover(), R.drawable.host_default_album_145);
                        albumNameText.setText(album.getAlbumTitle());
                        playCountText.setText(FormatUtils.formatCount(album.getPlayCount()));
                        // The count is followed by the episode suffix; 120 tracks shows as "120集".
                        trackCountText.setText(album.getTotalTrackCount() + "集");

                        recommendLayout.setOnClickListener(view -> {
                            new TraceEventBuilder()
                                    .click(38944)
                                    .putParam("albumId", String.valueOf(album.getId()))
                                    .putParam("currPage", "abnormalAlbumPage")
                                    .send();
                            AlbumPayUtils.openAlbumPage(album.getId());
                        });

                        new TraceEventBuilder()
                                .setMetaId(38945)
                                .setAction("slipPage")
                                .putParam("albumId", String.valueOf(album.getId()))
                                .putParam("currPage", "abnormalAlbumPage")
                                .putParam("exploreType","1")
                                .send();
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(@Nullable List<Album> albums) {
                    handleAlbums(albums);
                }

                @Override
                public void onError(int i, String s) {
                    // A failed request hides the card, the same as an empty result.
                    recommendLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sends the click event, then finds the foreground activity. The main app is opened from its
     * current managed fragment only when that activity is a MainActivity and the fragment is a
     * BaseFragment2; otherwise only the event goes out.
     */
    private static void retry(View view) {
        new TraceEventBuilder().click(38949).putParam("currPage", "abnormalAlbumPage").send();
        if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) ActivityStack.getForegroundActivity();
            if (activity.getManageFragment().getCurrentFragment() instanceof BaseFragment2)
                AppNavigator.openMainApp((BaseFragment2) activity.getManageFragment().getCurrentFragment());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        new TraceEventBuilder()
                .pageExit(38943, "abnormalAlbumPage")
                .send();

        if (album != null){
            // Seconds since the last onResume, cut down by integer division (2500 ms gives 2).
            // Reported only when a recommended album was loaded.
            AlbumRecordManager.getInstance().recordExposure(String.valueOf(album.getId()),"",(int)((System.currentTimeMillis() - lastResumeTime) / 1000),isTrack?6:5,album);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start time for the exposure duration computed in onPause.
        lastResumeTime = System.currentTimeMillis();

        new TraceEventBuilder()
                .pageView(38942, "abnormalAlbumPage")
                .send();
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return "abnormalAlbumPage";
    }
}

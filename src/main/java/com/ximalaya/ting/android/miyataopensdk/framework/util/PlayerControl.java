/*
 * Static helpers turn tracks, track ids and albums into play requests on the shared
 * XmPlayerManager, and answer small questions about what it is playing. The album and track-id
 * entry points first fetch data through PlayPageManager or XimalayaApi. They then hand off to
 * playSingleTrack or playTrackList, which load the queue and call showPlayingAnimation. That step
 * either opens the full-screen player on MainActivity or records the full-screen type with
 * PlayerManager. Null tracks, empty lists and out-of-range indexes are ignored without feedback.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.AlbumRecordManager;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayPageProvider;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.player.PlayerManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;

public class PlayerControl {
    // 直接播放 Track
    public static void playSingleTrack(Context context, Track track, int unLock, boolean showPlayAnimation, View startView) {
        if (track == null) return;
        if (unLock == 0) {
            List<Track> trackInfos = Arrays.asList(track);
            XmPlayerManager.getInstance(context.getApplicationContext()).playList(trackInfos, 0);
        } else {
            List<Track> trackInfos = Arrays.asList(track);
            XmPlayerManager.getInstance(context.getApplicationContext()).setPlayList(trackInfos, 0);
            if (ActivityStack.getForegroundActivity() != null && ActivityStack.getForegroundActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) ActivityStack.getForegroundActivity();
                mainActivity.hidePlayBar();
            }
        }
        // Runs in both branches, so the full-screen player can open even when playback was not
        // started.
        showPlayingAnimation(context, showPlayAnimation, startView, PlayerManager.TYPE_FULL_SCREEN);
    }

    public static void playTracks(Context context, List<Track> trackList, int currentIndex, boolean showPlayAnimation, View startView) {
        // An empty list or an out-of-range index returns before touching the player or the
        // animation.
        if (trackList == null || trackList.isEmpty() || currentIndex < 0 || currentIndex >= trackList.size()) return;
        XmPlayerManager.getInstance(context).playList(trackList, currentIndex);
        showPlayingAnimation(context, showPlayAnimation, startView, PlayerManager.TYPE_FULL_SCREEN);
    }

    public static void playTrackWithInfo(final Context context, long trackId, boolean animate) {
        PlayPageProvider.PlayPageManager.getInstance().setTrackId(trackId);
        PlayPageProvider.PlayPageManager.getInstance().loadPlayingSoundInfo(new DataCallback() {
            public void handleSoundInfo(@Nullable PlayingSoundInfo playingSoundInfo) {
                if (playingSoundInfo != null) {
                    if (playingSoundInfo.copyRightStatus > 0 && !animate) {
                        ToastUtil.showError(PlayPageProvider.PlayPageManager.getInstance().getNoCopyrightTip());
                        return;
                    }
                    Track trackListData = PlayingSoundInfo.trackInfo2Track(playingSoundInfo);
                    if (trackListData != null) {
                        playSingleTrack(context, trackListData, playingSoundInfo.copyRightStatus, animate, null);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure, a bare Track carrying only the id is queued. errCode becomes unLock,
                // so any nonzero code loads it without starting playback.
                Track track = new Track();
                track.setDataId(trackId);
                playSingleTrack(context, track, errCode, animate, null);
            }

            @Override
            public void onSuccess(@Nullable Object object) {
                // The result is cast directly, so onSuccess expects a PlayingSoundInfo or null.
                handleSoundInfo((PlayingSoundInfo) object);
            }
        });
    }

    public static void playAlbum(Context context, final Album album, boolean isOldUrl){
        // Always resumes from listening history and never animates.
        playAlbumFromPage(context,album,true,false,isOldUrl);
    }

    public static void playAlbumFromPage(final Context context , final Album album, final boolean fromHistory, boolean animate, boolean isOldUrl){
        // album must be non-null, because it is dereferenced throughout. It is stored in
        // PlaybackTracker before the request.
        PlaybackTracker.getInstance().setAlbum(album);
        int currentPage = 1;
        Track targetTrack = null;
        // The first history entry from this album with a positive order number sets both the page
        // and the target track. Pages hold 20, so orderNum 45 gives 45 / 20 = 2, page 3, and
        // orderNum 19 gives page 1. With no match, page 1 loads with no target.
        if (fromHistory) {
            // 找到这个专辑当前最新收听记录
            for (Track track : PlaybackTracker.getInstance().getHistory()) {
                // 判断专辑是一个
                if (track != null && track.getAlbum() != null && track.getAlbum().getAlbumId() == album.getId()) {
                    // order 大于 0的
                    if (track.getOrderNum() > 0) {
                        // 每页20条，根据 order 计算所在页
                        currentPage = track.getOrderNum() / 20 + 1;
                        targetTrack = track;
                        break;
                    }
                }
            }
        }

        Map<String, String> albumDetailParams = new HashMap<>();
        albumDetailParams.put("album_id", "" + album.getId());
        // desc is the inverse of this album's stored ascending flag, which defaults to true. With
        // nothing stored, the request sends desc=false.
        albumDetailParams.put("desc", "" + !SharedPreferencesUtil.getInstance(context).getBoolean("key_is_asc" + album.getId(), true));

        final Track finalTargetTrack = targetTrack;
        // The page size of 20 matches the divisor used for the history page above.
        XimalayaApi.getTrackList(currentPage, 20, albumDetailParams, new IDataCallBack() {
            public void handleTrackList(ResponseData<TrackList> trackListResponseData) {
                if (trackListResponseData == null) return;
                // Code 14 gets the same "cannot play" toast as an empty page; any other code is
                // treated as usable data.
                if (trackListResponseData.getCode() != 14) {
                    CommonTrackList albumList = trackListResponseData.getData();
                    if (albumList == null || albumList.getTracks() == null || albumList.getTracks().size() == 0) {
                        ToastUtil.showError("该专辑暂时无法收听，先收听其他精彩内容吧");
                        return;
                    }
                    int offset = 0;
                    if (finalTargetTrack != null && finalTargetTrack.getDataId() != 0) {
                        // indexOf uses Track.equals. A target missing from this page gives -1,
                        // which is clamped to 0, so playback starts at the first track.
                        offset = albumList.getTracks().indexOf(finalTargetTrack);
                        if (offset <= 0) offset = 0;
                    }
                    // Every track is marked before playback: businessType 4 unless isOldUrl, and
                    // whether AdManager requires an ad for it within this album.
                    for (int i = 0; i < albumList.getTracks().size(); i++) {
                        if (!isOldUrl) {
                            ((Track) albumList.getTracks().get(i)).setBusinessType(4);
                        }
                        ((Track) albumList.getTracks().get(i)).setNeedWatchAd(AdManager.getInstance(context).shouldShowUrgeAd((Track) albumList.getTracks().get(i),album));
                    }
                    playTrackList(context, albumList, offset, animate, null);
                } else {
                    ToastUtil.showError("该专辑暂时无法收听，先收听其他精彩内容吧");
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showError("播放失败：" + errMsg);
            }

            @Override
            public void onSuccess(Object object) {
                handleTrackList((ResponseData) object);
            }
        });

        // Runs however the track-list request ends, and records a browse entry only on the old-URL
        // path.
        if(isOldUrl){
            AlbumRecordManager.getInstance().recordAlbumBrowse(String.valueOf(album.getId()), 0, album);
        }
    }

    public static void playTrackList(Context context, CommonTrackList commonTrackList, int playIndex, boolean showPlayAnimation, View startView) {
        AppLog.writeToLogFile("XiaoaiControl == playCommonList 1 ");
        // Same bounds checks as playTracks, but the file log line above is written first.
        if (commonTrackList == null || commonTrackList.getTracks() == null || commonTrackList.getTracks().size() == 0
                || playIndex >= commonTrackList.getTracks().size() || playIndex < 0) {
            return;
        }
        // If the player service is not yet connected, playList waits for a one-shot listener. That
        // listener removes itself on its first onConnected, then plays.
        if (XmPlayerManager.getInstance(context).isConnected()) {
            AppLog.writeToLogFile("XiaoaiControl == playCommonList 6 ");
            XmPlayerManager.getInstance(context).playList(commonTrackList, playIndex);
        } else {
            AppLog.writeToLogFile("XiaoaiControl == playCommonList 7 ");
            XmPlayerManager.getInstance(context).addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    AppLog.writeToLogFile("XiaoaiControl == playCommonList 8 ");
                    XmPlayerManager.getInstance(context).removeOnConnectedListerner(this);
                    XmPlayerManager.getInstance(context).playList(commonTrackList, playIndex);
                }
            });
        }
        // Runs immediately, even while playList is still waiting for the connection.
        showPlayingAnimation(context, showPlayAnimation, startView, PlayerManager.TYPE_FULL_SCREEN);
    }

    /**
     * 根据 showPlayAnimation 决定是否显示播放动画
     */
    private static void showPlayingAnimation(Context context, boolean showPlayAnimation, View startView, int type) {
        // With animation, context is used if it is a MainActivity, otherwise the current activity
        // from ActivityStack. If neither is a MainActivity, nothing happens. Without animation,
        // the type is only recorded on PlayerManager.
        if (showPlayAnimation) {
            if (context instanceof MainActivity) {
                ((MainActivity) context).startPlay(startView, type);
            } else {
                Activity activity = ActivityStack.getCurrentActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).startPlay(startView, type);
                }
            }
        } else {
            PlayerManager.getInstance().setOverrideType(type);
        }
    }

    public static boolean isCurrentAlbum( Context context ,long albumId) {
        PlayableModel track = XmPlayerManager.getInstance(context).getCurrSound();
        if(track instanceof Track){
            Track currentTrack = (Track) track;
            // Compares the current sound's album id without checking play state; a sound that is
            // not a Track gives false.
            return currentTrack.getAlbum() != null && currentTrack.getAlbum().getAlbumId() == albumId;
        }
        return false;
    }

    public static boolean isAlbumPlaying(Context context ,long albumId) {
        PlayableModel track = XmPlayerManager.getInstance(context).getCurrSound();
        // Same as isCurrentAlbum, but the player must also be playing.
        return track!=null && track instanceof Track  && ((Track) track).getAlbum() != null
                && ((Track) track).getAlbum().getAlbumId() == albumId
                && XmPlayerManager.getInstance(context).isPlaying();
    }

    public static boolean isTrackPlaying(Context context, @NonNull Track track) {
        // Equality only, so it is true for the current sound even while paused.
        return track.equals(XmPlayerManager.getInstance(context).getCurrSound());
    }

    public static boolean isTrackPlayable(Track track) {
        if (track == null) {
            return false;
        }
        LoginInfoModelNew loginInfo = LoginInfoHolder.peekInstance().getLoginInfo();
        // Reads as (VIP-free and logged in as VIP) or free, so a free track is playable without
        // login.
        return track.getVipFreeListen() && loginInfo != null && loginInfo.isVip() || track.isFree();
    }

    public static long getCurrentTrackId(Context context) {
        PlayableModel playableModel = getCurrentTrack(context);
        if (playableModel != null) {
            return playableModel.getDataId();
        }
        // -1 means there is no current sound.
        return -1;
    }

    @Nullable
    public static Track getCurrentTrack(Context context) {
        return XmPlayerManager.getInstance(context).getCurrSoundIgnoreKind(true);
    }

    public static boolean isCurrentTrackId(Context context, long id) {
        PlayableModel playableModel = XmPlayerManager.getInstance(context).getCurrSound();
        return playableModel != null && playableModel.getDataId() == id;
    }

    public static boolean isCurrentPlayingTrack(Context context, Track track) {
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
        PlayableModel playableModel = xmPlayerManager.getCurrSound();
        return playableModel != null
                && playableModel.equals(track) && xmPlayerManager.isPlaying();
    }

    public static void togglePlayPause(Context context) {
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(context);
        // If playing, pauses; otherwise calls play on the current queue.
        if (xmPlayerManager.isPlaying()) {
            xmPlayerManager.pause();
        } else {
            startPlayback(context);
        }
    }

    public static void playNext(Context context) {
        XmPlayerManager.getInstance(context).playNext();
    }

    public static void playPrevious(Context context) {
        XmPlayerManager.getInstance(context).playPre();
    }

    public static void startPlayback(Context context) {
        XmPlayerManager.getInstance(context).play();
    }

    public static void pausePlayback(Context context) {
        XmPlayerManager.getInstance(context).pause();
    }
}

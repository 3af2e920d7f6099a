/*
 * Thin playback actions on the SDK player singleton: seeking back, a guarded play or pause toggle,
 * next and previous, and access checks on a Track.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class PlaybackControl {
    /**
     * Example: at 10000 ms the target would be -5000 and is clamped to 0; at 40000 ms it becomes
     * 25000.
     */
    public static void seekBackward(Context context) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        int currPos = playerManager.getPlayCurrPositon();
        currPos -= 15 * 1000;
        int newPos = Math.max(currPos, 0);
        seekTo(context, newPos);
    }

    public static void seekTo(Context context, int newPos) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        playerManager.seekTo(newPos);
    }


    /**
     * The purchase check runs only while nothing is playing; during playback the call goes
     * straight to the toggle. A track that both canPlayTrack and isTrackPlayable reject shows an
     * error toast and stops there.
     */
    public static void tryPlay(Context context, PlayingSoundInfo info) {
        final XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        if (!playerManager.isPlaying() && info != null) {
            Track track = info.trackInfo2Track();
            if (track != null) {
                if (!track.canPlayTrack()) {
                    if (!PlayerControl.isTrackPlayable(track)) {
                        ToastUtil.showError("购买后才能收听哦");
                        return;
                    }
                }
            }
        }
        PlayerControl.togglePlayPause(context);
    }

    public static boolean isFreeListenable(Track track) {
        if (track == null) {
            return false;
        }
        return track.getVipFreeListen();
    }

    public static void playNext(Context context) {
        PlayerControl.playNext(context);
    }

    /**
     * Accessible when the track is authorized, free, or not marked paid. Only null, or a paid,
     * unauthorized, non-free track, gives false.
     */
    public static boolean isTrackAccessible(Track track) {

        if (track == null) {
            return false;
        }

        if (track.isAuthorized()) {
            return true;
        }

        if (track.isFree()) {
            return true;
        }

        if (!track.isPaid()) {
            return true;
        }
        return false;
    }

    public static void playPrevious(Context context) {
        PlayerControl.playPrevious(context);
    }
}

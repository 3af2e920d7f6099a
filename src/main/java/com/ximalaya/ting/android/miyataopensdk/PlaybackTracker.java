/*
 * Listens to player status as a singleton and, on each sound switch, sends browse and exposure
 * records, refreshes the now-playing info and keeps a local history of played tracks. register has
 * to run before switches arrive, and unregister stops them; setAlbum pushes the album to the
 * player only while registered. The history is loaded lazily from SharedPreferences, kept newest
 * first, replaces an earlier entry of the same album or track id, holds at most 10 items and is
 * written back asynchronously after each change. Playing info is updated on the main handler, 3 s
 * later while audition mode is on, and may open the audition-over dialog over MainActivity.
 */
package com.ximalaya.ting.android.miyataopensdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.adapter.dialog.AudioAuditionOverDialog;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.util.SystemServices;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.AsyncGson;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityStack;

/**
 * Playback status tracker: history and now playing.
 */

public class PlaybackTracker implements IXmPlayerStatusListener {
    /**
     * Set by register and cleared by unregister; null means no listener is attached.
     */
    private XmPlayerManager playerManager;

    public Album album;    // current album

    /**
     * Package-private so SoundInfoCallback can write it directly.
     */
    PlayingSoundInfo currentSoundInfo;     // now playing, can be null

    private AudioAuditionOverDialog auditionDialog;
    private boolean auditionActive = false; // when set, no audition dialog is shown and switches are handled after 3 s
    private boolean suppressDelay = false; // when set, the next switch does not update the playing info

    /**
     * Null until loadHistory first fills it.
     */
    private LinkedList<Track> history; // history of played items, most recent first, max 10

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class SingletonHolder {
        static PlaybackTracker instance = new PlaybackTracker();
    }

    private PlaybackTracker() {
    }

    public static PlaybackTracker getInstance() {
        return PlaybackTracker.SingletonHolder.instance;
    }

    /**
     * The album is sent to the player as Gson JSON; when not registered, only the field changes.
     */
    public void setAlbum(Album album) {
        this.album = album;
        if (playerManager != null) {
            playerManager.setCurAlbumForUISDK(new Gson().toJson(album));
        }
    }

    /**
     * LinkedList.remove matches with equals; nothing is saved here, so stored history catches up
     * at the next saveHistory.
     */
    public void removeFromHistory(List<Track> tracks) {
        if (tracks == null || tracks.size() == 0)
            return;
        for(Track track : tracks) {
            history.remove(track);
        }
    }

    /**
     * While active, switches delay the info update by 3 s and showAuditionOverDialog returns
     * early.
     */
    public void setAuditionActive(boolean active) {
        this.auditionActive = active;
    }

    public boolean isAuditionActive() {
        return auditionActive;
    }

    /**
     * One-shot flag: the next onSoundSwitch that gets past the channel branch consumes it and
     * resets it.
     */
    public void setSuppressDelay(boolean suppressDelay) {
        this.suppressDelay = suppressDelay;
    }

    /**
     * Uses the XmUISdk app context, so that SDK has to be set up first.
     */
    public void register() {
        playerManager = XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext());
        playerManager.addPlayerStatusListener(this);
    }

    public void unregister() {
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(this);
            playerManager = null;
        }
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onSoundPlayComplete() {
    }

    @Override
    public void onSoundPrepared() {
    }

    // Triggered when switching sound (can be any sound of the play list)
    @Override
    public void onSoundSwitch(PlayableModel lastModel, final PlayableModel currentModel) {
        // Channel tracks with a scene id get reports with business type 2 and exposure type 3,
        // then stop.
        if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            if (track.getChannelId() > 0 && !TextUtils.isEmpty(track.getSceneId())) {
                // 浏览上报
                AlbumRecordManager.getInstance().recordBrowse(String.valueOf(track.getAlbumId()), String.valueOf(track.getDataId()), 2, track.getChannelId(), null);
                // 曝光上报
                AlbumRecordManager.getInstance().recordExposure(String.valueOf(track.getAlbumId()), String.valueOf(track.getDataId()), 0, 3, null);
                // Returns before the info update, the suppressDelay reset and the history update.
                return;
            } else {
                // Exposure is recorded only when the previous track was in a different album, so
                // moves inside one album count as browse only.
                if (track.getAlbum() != null) {
                    // 浏览上报
                    AlbumRecordManager.getInstance().recordBrowse(String.valueOf(track.getAlbum().getAlbumId()), String.valueOf(track.getDataId()), track.getBusinessType(), 0, this.album);
                    if (lastModel instanceof Track) {
                        Track lastTrack = (Track) lastModel;
                        if (lastTrack.getAlbum() != null && lastTrack.getAlbum().getAlbumId() != track.getAlbum().getAlbumId()) {
                            // 曝光上报
                            AlbumRecordManager.getInstance().recordExposure(String.valueOf(track.getAlbum().getAlbumId()), String.valueOf(track.getDataId()), 0, 3, this.album);
                        }
                    }
                }
            }
        }
        if (!suppressDelay) {
            // Runs on the main thread, 3000 ms later in audition mode, otherwise as soon as the
            // handler gets to it.
            MainHandlerUtil.postDelayed(() -> PlaybackTracker.this.updatePlayingInfo(currentModel, lastModel), auditionActive ? 3000 : 0);
        }
        suppressDelay = false;
        if (!(currentModel instanceof Track)) return;
        if (history == null) {
            loadHistory();
        }
        Track track = (Track) currentModel;
        if (TextUtils.isEmpty(track.getTrackTitle())) {
            return; // ignore tracks without title
        }
        // remove duplicate items based on album Id, or if not applicable, sound id
        Track duplicate = null;
        // Matches on album id when both tracks have one, or on data id; only the first match is
        // removed, which is enough while the history already keeps one per album.
        for (Track historyItem : history) {
            if ((historyItem.getAlbum() != null && track.getAlbum() != null &&
                    historyItem.getAlbum().getAlbumId() == track.getAlbum().getAlbumId()) ||
                    historyItem.getDataId() == track.getDataId()) {
                duplicate = historyItem;
                break;
            }
        }
        if (duplicate != null) {
            history.remove(duplicate);
        }
        // insert track to head of list
        history.add(0, track);
        // limit history list count to 10
        while (history.size() > 10) {
            history.removeLast();
        }
        // Saves on each recorded switch, including when only the order changed.
        saveHistory();
    }

    // Update the playing info and show the audition over dialog if eligible
    private void updatePlayingInfo(PlayableModel currentModel, PlayableModel lastModel) {
        // A null current model after a track: if that track was an audition and player status
        // equals 0, the dialog is shown as audition complete.
        if (currentModel == null && lastModel instanceof Track) {
            Track track = (Track) lastModel;
            if (track.isAudition() && playerManager != null && playerManager.getPlayerStatus() == 0) {
                currentSoundInfo = PlayingSoundInfo.trackToSoundInfo(track);
                showAuditionOverDialog(true);
            } else {
                currentSoundInfo = null;
            }
        } else if (currentModel instanceof Track) {
            Track track = (Track) currentModel;
            // A normal switch shows the dialog only for paid, unauthorized, non-free tracks, as
            // checked in showAuditionOverDialog.
            currentSoundInfo = PlayingSoundInfo.trackToSoundInfo(track);
            showAuditionOverDialog(false);
        }
    }

    // Display audition over dialog as necessary
    final void showAuditionOverDialog(boolean auditionComplete) {
        // Skipped with no info, in audition mode, or when MainActivity is not on top.
        if (currentSoundInfo == null || isAuditionActive()) return;
        if (!(ActivityStack.getCurrentActivity() instanceof MainActivity))
            return;   // check current activity
        // On completion these checks are bypassed, so the dialog shows for any audition that
        // ended.
        if (auditionComplete == false) {
            // only paid sounds that are not samples, not authorized and not free
            if (currentSoundInfo.isSample || currentSoundInfo.sampleDuration > 0 || currentSoundInfo.isAuthorized
                    || !currentSoundInfo.isPaid || currentSoundInfo.isFree) {
                return;
            }
        }

        if (LoginInfoHolder.isVip2() && currentSoundInfo.vipFreeListen) {   // vipFreeListen, 免费听
            return;
        }

        if (currentSoundInfo.vipUniqueListen && HomePageConfigModel.hideVipFree()) { // vipUniqueListen, premium listen
            return;
        }

        // Only one dialog at a time: an attached earlier dialog is dismissed first.
        if (auditionDialog != null && !auditionDialog.isDetached())
            auditionDialog.dismiss();

        MainActivity activity = (MainActivity) ActivityStack.getCurrentActivity();
        // Needs the screen on and the activity alive; otherwise nothing is shown this time.
        boolean fragmentCanShow = SystemServices.isScreenOn(XmUISdk.getInstance().getAppContext()) && !activity.isDestroyed();
        if (fragmentCanShow) {
            auditionDialog = AudioAuditionOverDialog.newInstance(auditionComplete);
            auditionDialog.show(activity.getSupportFragmentManager(), "AudioAuditionOverDialog");
        }
    }

    public PlayingSoundInfo getCurrentSoundInfo() {
        return currentSoundInfo;
    }

    /**
     * Lazy load so callers get the stored list even before any switch.
     */
    public List<Track> getHistory() {
        if (history == null)
            loadHistory();
        return history;
    }

    /**
     * Appends to any existing list; a missing stored string makes Gson return null and leaves the
     * list empty.
     */
    private void loadHistory() {
        if (history == null) {
            history = new LinkedList<>();
        }
        String strJson = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getString("key_local_history_list");
        List<Track> historyList = new Gson().fromJson(strJson, new TypeToken<List<Track>>() {}.getType());
        if (historyList != null && historyList.size() > 0) {
            history.addAll(historyList);
        }
    }

    private void saveHistory() {
        // Serialized through AsyncGson and stored under the key loadHistory reads; failures are
        // dropped and the old value stays.
        new AsyncGson<>().toJson(history, new AsyncGson.IResult() {
            @Override
            public void postResult(Object jsonResult) {
                saveToPreferences((String) jsonResult);
            }
            @Override
            public void postException(Exception e) {
            }

            void saveToPreferences(String jsonResult) {
                SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveString("key_local_history_list", jsonResult);
            }
        });
    }

    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onBufferingStart() { }

    @Override
    public void onBufferingStop() { }

    @Override
    public void onBufferProgress(int i) { }

    @Override
    public void onPlayProgress(int i, int j) {
    }
}

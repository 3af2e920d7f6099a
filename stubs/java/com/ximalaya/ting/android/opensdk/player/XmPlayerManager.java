// Stand-in for the audio content SDK's player (absent outside code). It keeps the play list, index,
// mode, tempo and state, and reports to its listeners as the real player would, from a main-looper
// clock; it plays no sound (a device is not rebuilt). A paid track that the user has not bought plays
// only its sample and then ends as an audition; a track that needs a reward video waits for one.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.Catalog;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmVideoAdBusinessHandler;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class XmPlayerManager {
    /** Player states (getPlayerStatus): 0 also follows the end of an audition. */
    public static final int STATE_IDLE = 0, STATE_PREPARED = 1, STATE_STARTED = 2, STATE_PAUSED = 3,
            STATE_STOPPED = 4, STATE_COMPLETED = 5;
    private static final int TICK_MS = 1000;
    private static final String HISTORY_KEY = "opensdk_history_pos_";
    private static XmPlayerManager instance;

    public interface IConnectListener {
        void onConnected();
    }

    private final Context app;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private IConnectListener connectListener;
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    private IXmVideoAdBusinessHandler videoAdHandler;
    private final Set<Long> adUnlocked = new HashSet<>();
    private final List<Track> playList = new ArrayList<>();
    private final Random random = new Random();
    private int index = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    private float tempo = 1f;
    private int state = STATE_IDLE;
    private boolean connected, connecting;
    /** Position in ms, and where the current sound stops: its duration, or its sample's end. */
    private int position, limit;
    private boolean audition;
    private long lastTick;
    private String curAlbumJson;
    private Map<String, String> listParams;
    private final Runnable tick = this::onTick;

    private XmPlayerManager(Context app) {
        this.app = app;
        Utils.setContext(app);
        // The speed the user chose last, as the UI keeps it for the player.
        tempo = SharedPreferencesUtil.getInstance(app).getFloat("key_play_tempo_for_play", 1f);
    }

    /** One player per application (a new one after release, or when the application changes). */
    public static synchronized XmPlayerManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            if (instance != null) instance.shutdown();
            instance = new XmPlayerManager(app);
        }
        return instance;
    }

    /** Stops playback and disconnects; the next getInstance gives a new, unconnected player. */
    public static synchronized void release() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    private void shutdown() {
        if (state == STATE_STARTED) pauseInternal(false);
        handler.removeCallbacksAndMessages(null);
        connected = connecting = false;
        statusListeners.clear();
        adsListeners.clear();
        connectListeners.clear();
        connectListener = null;
    }

    // ---- connection ----

    public void init() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(() -> {
            connecting = false;
            connected = true;
            for (IConnectListener l : connectListeners) l.onConnected();
            if (connectListener != null) connectListener.onConnected();
        });
    }

    public void init(boolean withNotification) {
        init();
    }

    public void init(int notificationId, Notification notification) {
        init();
    }

    public boolean isConnected() { return connected; }

    public void addOnConnectedListerner(IConnectListener l) {
        if (l != null && !connectListeners.contains(l)) connectListeners.add(l);
    }

    public void removeOnConnectedListerner(IConnectListener l) { connectListeners.remove(l); }

    public void setOnConnectedListerner(IConnectListener l) { connectListener = l; }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (l != null && !statusListeners.contains(l)) statusListeners.add(l);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener l) { statusListeners.remove(l); }

    public void addAdsStatusListener(IXmAdsStatusListener l) {
        if (l != null && !adsListeners.contains(l)) adsListeners.add(l);
    }

    public void removeAdsStatusListener(IXmAdsStatusListener l) { adsListeners.remove(l); }

    /** Where the player asks for a reward video before a track that needs one. */
    public void setVideoAdBusinessHandler(IXmVideoAdBusinessHandler h) { videoAdHandler = h; }

    // ---- queries ----

    public PlayableModel getCurrSound() { return current(); }

    public Track getCurrSoundIgnoreKind(boolean ignoreKind) { return current(); }

    private Track current() { return index >= 0 && index < playList.size() ? playList.get(index) : null; }

    public int getCurrentIndex() { return index; }

    /** The list's track at this index, or null. */
    public Track getTrack(int i) { return i >= 0 && i < playList.size() ? playList.get(i) : null; }

    public List<Track> getPlayList() { return new ArrayList<>(playList); }

    public int getPlayListSize() { return playList.size(); }

    public PlayMode getPlayMode() { return playMode; }

    public void setPlayMode(PlayMode mode) {
        if (mode != null) playMode = mode;
    }

    public int getPlayerStatus() { return state; }

    public boolean isPlaying() { return state == STATE_STARTED; }

    public boolean isLoading() { return false; }

    /** Milliseconds. */
    public int getPlayCurrPositon() {
        advance();
        return position;
    }

    /** Milliseconds: the current sound's length. */
    public int getDuration() {
        Track t = current();
        return t == null ? 0 : t.getDuration() * 1000;
    }

    /** Where a track was left, in milliseconds (0 when played to its end, -1 when never played). */
    public int getHistoryPos(long trackId) {
        Track t = current();
        if (t != null && t.getDataId() == trackId && state != STATE_IDLE && getPlayCurrPositon() > 0) return position;
        return SharedPreferencesUtil.getInstance(app).getInt(HISTORY_KEY + trackId, -1);
    }

    public boolean hasNextSound() {
        return !playList.isEmpty() && (index < playList.size() - 1 || playMode != PlayMode.PLAY_MODEL_LIST || nextPageParams() != null);
    }

    public boolean hasPreSound() {
        return !playList.isEmpty() && (index > 0 || playMode != PlayMode.PLAY_MODEL_LIST);
    }

    public void setTempo(float tempo) {
        if (tempo <= 0) return;
        advance();
        this.tempo = tempo;
    }

    /** The UI library hands in the album that the current list belongs to (as JSON). */
    public void setCurAlbumForUISDK(String albumJson) { curAlbumJson = albumJson; }

    // ---- list ----

    /** Leaves the sound of the old list (its place is kept) and starts the new list at startIndex. */
    public void playList(List<Track> list, int startIndex) {
        Track last = current();
        if (state == STATE_STARTED) pauseInternal(false);
        saveHistory();
        state = STATE_IDLE;
        setList(list);
        play(startIndex, last);
    }

    /** Plays a page of a longer list; its params tell where the next page comes from. */
    public void playList(CommonTrackList<Track> list, int startIndex) {
        playList(list == null ? null : list.getTracks(), startIndex);
        listParams = list == null || list.getParams() == null ? null : new HashMap<>(list.getParams());
    }

    /** Replaces the list; playback goes on when the sound at startIndex is the current one. */
    public void setPlayList(List<Track> list, int startIndex) {
        Track cur = current();
        setList(list);
        if (startIndex < 0 || startIndex >= playList.size()) startIndex = playList.isEmpty() ? -1 : 0;
        if (cur != null && startIndex >= 0 && cur.equals(playList.get(startIndex))) {
            index = startIndex;
            return;
        }
        saveHistory();
        stopClock();
        index = startIndex;
        state = STATE_IDLE;
        position = 0;
        Track now = current();
        notifyStatus(l -> l.onSoundSwitch(cur, now));
    }

    private void setList(List<Track> list) {
        listParams = null;
        playList.clear();
        if (list != null) {
            for (Track t : list) if (t != null) playList.add(t);
        }
    }

    /** Reverses the list order; the current sound stays current. */
    public void permutePlayList() {
        Collections.reverse(playList);
        if (index >= 0) index = playList.size() - 1 - index;
    }

    // ---- control ----

    public void play() {
        if (current() == null) return;
        if (state == STATE_PAUSED) resume();
        else if (state != STATE_STARTED) play(index);
    }

    /** Starts the sound at this index of the list from where it was left. */
    public void play(int newIndex) {
        play(newIndex, current());
    }

    private void play(int newIndex, Track last) {
        if (newIndex < 0 || newIndex >= playList.size()) return;
        if (state == STATE_STARTED) pauseInternal(false);
        saveHistory();
        stopClock();
        index = newIndex;
        Track t = current();
        state = STATE_PREPARED;
        audition = false;
        position = 0;
        if (!t.equals(last)) notifyStatus(l -> l.onSoundSwitch(last, t));
        notifyAds(IXmAdsStatusListener::onStartGetAdsInfo);
        notifyAds(l -> l.onGetAdsInfo(new AdvertisList()));
        if (t.needWatchAd() && !adUnlocked.contains(t.getDataId())) {
            state = STATE_STOPPED;
            notifyStatus(IXmPlayerStatusListener::onPlayStop);
            if (videoAdHandler != null) handler.post(videoAdHandler::startRewardVideoAdDialog);
            return;
        }
        int full = t.getDuration() * 1000;
        int allowed = Catalog.allowedSeconds(t);
        if (allowed == 0) {
            state = STATE_STOPPED;
            XmPlayerException e = new XmPlayerException(403, "this track is paid and has not been bought");
            notifyStatus(l -> l.onError(e));
            return;
        }
        audition = allowed > 0;
        limit = audition ? Math.min(full, allowed * 1000) : full;
        int saved = SharedPreferencesUtil.getInstance(app).getInt(HISTORY_KEY + t.getDataId(), 0);
        position = saved > 0 && saved < limit ? saved : 0;
        notifyStatus(IXmPlayerStatusListener::onSoundPrepared);
        start();
    }

    private void start() {
        state = STATE_STARTED;
        lastTick = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        notifyStatus(IXmPlayerStatusListener::onPlayStart);
    }

    private void resume() {
        if (audition && position >= limit) {
            play(index);
            return;
        }
        start();
    }

    public void pause() {
        if (state == STATE_STARTED) pauseInternal(true);
    }

    private void pauseInternal(boolean report) {
        advance();
        stopClock();
        state = STATE_PAUSED;
        saveHistory();
        if (report) notifyStatus(IXmPlayerStatusListener::onPlayPause);
    }

    public void stop() {
        if (current() == null || state == STATE_IDLE || state == STATE_STOPPED) return;
        advance();
        stopClock();
        saveHistory();
        state = STATE_STOPPED;
        notifyStatus(IXmPlayerStatusListener::onPlayStop);
    }

    public void playNext() {
        if (index == playList.size() - 1 && loadNextPage()) return;
        int next = nextIndex();
        if (next >= 0) play(next);
    }

    public void playPre() {
        if (playList.isEmpty()) return;
        if (index > 0) play(index - 1);
        else if (playMode != PlayMode.PLAY_MODEL_LIST) play(playList.size() - 1);
    }

    /** Milliseconds. */
    public void seekTo(int pos) {
        if (current() == null) return;
        advance();
        int end = limit > 0 ? limit : getDuration();
        position = Math.max(0, Math.min(pos, end));
        lastTick = SystemClock.uptimeMillis();
        notifyStatus(l -> l.onPlayProgress(position, getDuration()));
    }

    public void seekToByPercent(float percent) {
        seekTo((int) (percent * getDuration()));
    }

    /** After a completed reward video: the current track plays in full from now on. */
    public void playRewardVideoSuccess() {
        Track t = current();
        if (t == null) return;
        adUnlocked.add(t.getDataId());
        play(index);
    }

    // ---- clock ----

    private void advance() {
        if (state != STATE_STARTED) return;
        long now = SystemClock.uptimeMillis();
        position = (int) Math.min(limit, position + (now - lastTick) * tempo);
        lastTick = now;
    }

    private void stopClock() {
        handler.removeCallbacks(tick);
    }

    private void onTick() {
        if (state != STATE_STARTED) return;
        advance();
        int pos = position, dur = getDuration();
        notifyStatus(l -> l.onPlayProgress(pos, dur));
        if (position >= limit) complete();
        else handler.postDelayed(tick, TICK_MS);
    }

    private void complete() {
        stopClock();
        Track t = current();
        if (audition) {
            // The sample has ended: the sound stops and the player reports the end of an audition.
            saveHistory();
            state = STATE_IDLE;
            notifyStatus(IXmPlayerStatusListener::onSoundPlayComplete);
            notifyStatus(l -> l.onSoundSwitch(t, null));
            return;
        }
        state = STATE_COMPLETED;
        position = 0;
        SharedPreferencesUtil.getInstance(app).saveInt(HISTORY_KEY + t.getDataId(), 0);
        notifyStatus(IXmPlayerStatusListener::onSoundPlayComplete);
        // Moves on after the listeners have heard of the completion, as the real player does.
        boolean last = index == playList.size() - 1;
        int next = playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP ? index : nextIndex();
        handler.post(() -> {
            if (state != STATE_COMPLETED || current() != t) return;
            if (playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP || !last || !loadNextPage()) {
                if (next >= 0) play(next);
            }
        });
    }

    /**
     * The request for the page after the list, from the params the list came with: a paged list
     * (page, count, total_page in the local form) asks for page_no + 1; a stream (a one-key
     * channel) asks for the tracks after the last one. Null when there is no more.
     */
    private Map<String, String> nextPageParams() {
        Map<String, String> p = listParams;
        if (p == null || p.get("track_base_url") == null || playList.isEmpty()) return null;
        Map<String, String> q = new HashMap<>(p);
        q.remove("track_base_url");
        if (q.containsKey("page")) {
            int page = parse(q.remove("page")), total = parse(q.remove("total_page"));
            if (page >= total) return null;
            q.put("page_no", String.valueOf(page + 1));
            q.put("page_size", q.remove("count"));
            String asc = q.remove("local_is_asc");
            if (asc != null) q.put("desc", String.valueOf(!Boolean.parseBoolean(asc)));
        } else {
            q.put("pre_track_id", String.valueOf(playList.get(playList.size() - 1).getDataId()));
        }
        return q;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Fetches the next page, appends it (with the source tags of the list) and plays on; false if there is none. */
    private boolean loadNextPage() {
        Map<String, String> q = nextPageParams();
        if (q == null) return false;
        Map<String, String> used = listParams;
        IDataCallBack<List<Track>> cb = new IDataCallBack<List<Track>>() {
            @Override
            public void onSuccess(List<Track> tracks) {
                if (listParams != used || tracks == null || tracks.isEmpty()) return;
                Track tail = playList.get(playList.size() - 1);
                for (Track t : tracks) {
                    t.setBusinessType(tail.getBusinessType());
                    t.setChannelId(tail.getChannelId());
                    t.setChannelName(tail.getChannelName());
                    t.setSceneId(tail.getSceneId());
                    t.setSceneName(tail.getSceneName());
                }
                int first = playList.size();
                playList.addAll(tracks);
                if (used.containsKey("page")) used.put("page", q.get("page_no"));
                play(first);
            }

            @Override
            public void onError(int code, String message) {
                XmPlayerException e = new XmPlayerException(code, message);
                notifyStatus(l -> l.onError(e));
            }
        };
        CommonRequest.baseGetRequest(used.get("track_base_url"), q, cb, XmPlayerManager::tracksOf);
        return true;
    }

    /** The tracks of an answer: {"data": {"tracks": [...]}} or {"data": [...]}. */
    private static List<Track> tracksOf(String body) {
        JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
        if (data != null && data.isJsonObject()) data = data.getAsJsonObject().get("tracks");
        return data == null || !data.isJsonArray() ? null : new Gson().fromJson(data, new TypeToken<List<Track>>() {}.getType());
    }

    /** The next index per the play mode; "next" in single-loop mode moves on like list loop. */
    private int nextIndex() {
        int n = playList.size();
        if (n == 0) return -1;
        switch (playMode) {
            case PLAY_MODEL_RANDOM:
                return n == 1 ? 0 : (index + 1 + random.nextInt(n - 1)) % n;
            case PLAY_MODEL_LIST_LOOP:
            case PLAY_MODEL_SINGLE_LOOP:
                return (index + 1) % n;
            default:
                return index + 1 < n ? index + 1 : -1;
        }
    }

    private void saveHistory() {
        Track t = current();
        if (t != null && state != STATE_IDLE && position > 0) {
            SharedPreferencesUtil.getInstance(app).saveInt(HISTORY_KEY + t.getDataId(), position);
        }
    }

    private void notifyStatus(Consumer<IXmPlayerStatusListener> event) {
        handler.post(() -> {
            for (IXmPlayerStatusListener l : statusListeners) event.accept(l);
        });
    }

    private void notifyAds(Consumer<IXmAdsStatusListener> event) {
        handler.post(() -> {
            for (IXmAdsStatusListener l : adsListeners) event.accept(l);
        });
    }
}

/*
 * Collects album browse and exposure events as key/value maps and sends them in batches through
 * CommonRequest. Albums with a non-empty responseId that report isExtension also get a
 * SoundWaveRecord alongside the map. Browse records are saved to SharedPreferences as JSON on
 * every add and reloaded by init, so they outlast a restart; exposure records live only in memory.
 * One lazily created instance holds all four lists, and the upload methods return without sending
 * while init has not yet set appContext.
 */
package com.ximalaya.ting.android.miyataopensdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.SoundWaveRecord;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumRecordManager {

    /**
     * Preference key holding the JSON of browseRecords; it is rewritten after every add and every
     * successful upload.
     */
    private static final String SP_DATA_BROWSE_KEY = "sp_data_browse_key";
    /**
     * Preference key holding the JSON of soundWaveBrowseRecords, kept in step with that list the
     * same way.
     */
    private static final String SP_EXTENSION_BROWSE_KEY = "sp_extension_browse_key";

    private static AlbumRecordManager instance;
    private final Gson gson = new Gson();

    /**
     * In-memory mirror of the list stored under SP_DATA_BROWSE_KEY; init replaces it with the
     * deserialized stored list.
     */
    private List<Map<String, Object>> browseRecords = new ArrayList<>();
    private List<SoundWaveRecord> soundWaveBrowseRecords = new ArrayList<>();
    /**
     * Memory-only exposure records; recordExposure empties this list once it reaches 30 entries.
     */
    private final List<Map<String,Object>> exposureRecords = new ArrayList<>();
    private final List<SoundWaveRecord> soundWaveExposureRecords = new ArrayList<>();
    private Context appContext;

    private AlbumRecordManager() {

    }

    public static AlbumRecordManager getInstance() {
        if (instance == null) {
            instance = new AlbumRecordManager();
        }
        return instance;
    }

    /**
     * Sends the JSON string already saved in preferences rather than serializing the list again,
     * so it relies on recordBrowse saving after each add. sound_wave_records is sent only when the
     * in-memory sound wave list is non-empty.
     */
    private void uploadBrowseRecords() {
        if (appContext == null) {
            return;
        }
        String records = SharedPreferencesUtil.getInstance(appContext).getString(SP_DATA_BROWSE_KEY);
        Map<String, String> params = new HashMap<>();
        params.put("browse_records", records);
        if (soundWaveBrowseRecords.size()>0) {
            String extensionRecords = SharedPreferencesUtil.getInstance(appContext).getString(SP_EXTENSION_BROWSE_KEY);
            params.put("sound_wave_records", extensionRecords);
        }

        // Only what this payload holds is dropped on success; records added meanwhile stay.
        final List<Map<String, Object>> sentRecords = new ArrayList<>(browseRecords);
        final List<SoundWaveRecord> sentSoundWaveRecords = new ArrayList<>(soundWaveBrowseRecords);
        CommonRequest.albumBrowseRecords(params, new IDataCallBack<PostResponse>() {
            @Override
            public void onSuccess(@Nullable PostResponse object) {
                // Rewrites preferences from what remains, so a record added while the request was
                // in flight is kept and sent with the next batch.
                browseRecords.removeAll(sentRecords);
                SharedPreferencesUtil.getInstance(appContext).saveString(SP_DATA_BROWSE_KEY, gson.toJson(browseRecords));
                soundWaveBrowseRecords.removeAll(sentSoundWaveRecords);
                SharedPreferencesUtil.getInstance(appContext).saveString(SP_EXTENSION_BROWSE_KEY, gson.toJson(soundWaveBrowseRecords));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failed batches stay for a retry until more than 10 browse records pile up; for
                // example, an eleventh record followed by a failure wipes both lists and both
                // stored strings.
                if (browseRecords.size() > 10) {
                    browseRecords.clear();
                    SharedPreferencesUtil.getInstance(appContext).saveString(SP_DATA_BROWSE_KEY, "");
                    soundWaveBrowseRecords.clear();
                    SharedPreferencesUtil.getInstance(appContext).saveString(SP_EXTENSION_BROWSE_KEY, "");
                }
            }
        });
    }

    /**
     * Serializes the live lists into params when called, so clearing them afterwards does not
     * change the request being sent.
     */
    private void uploadExposureRecords(){
        if (appContext == null){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("exposure_records", gson.toJson(exposureRecords));
        if (soundWaveExposureRecords.size()>0) {
            params.put("sound_wave_records", gson.toJson(soundWaveExposureRecords));
        }

        CommonRequest.batchExposureRecord(params, new IDataCallBack<PostResponse>() {
            @Override
            public void onSuccess(@Nullable PostResponse object) {
                // Both callbacks clear the lists only when more than 50 exposure records are held
                // at the time the response arrives.
                if (exposureRecords.size() > 50) {
                    exposureRecords.clear();
                    soundWaveExposureRecords.clear();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (exposureRecords.size() > 50) {
                    exposureRecords.clear();
                    soundWaveExposureRecords.clear();
                }
            }
        });
    }


    /**
     * Restores the browse lists from preferences and must run before recordBrowse. When a stored
     * string is empty, the current list is kept.
     */
    public void init(Context con) {
        appContext = con;
        String records = SharedPreferencesUtil.getInstance(con).getString(SP_DATA_BROWSE_KEY);
        if (!TextUtils.isEmpty(records)) {
            // Map values are read back as Long, which matches the Long album_id, track_id and
            // timestamps that recordBrowse stores.
            browseRecords = gson.fromJson(records, new TypeToken<List<Map<String, Long>>>() {
            }.getType());
        }

        String extensionRecords = SharedPreferencesUtil.getInstance(con).getString(SP_EXTENSION_BROWSE_KEY);
        if (!TextUtils.isEmpty(extensionRecords)) {
            soundWaveBrowseRecords = gson.fromJson(extensionRecords, new TypeToken<List<SoundWaveRecord>>() {
            }.getType());
        }
    }


    /**
     * Passes an empty track id and a channel id of 0, so the record holds neither the track_id key
     * nor the channel_id key.
     */
    public void recordAlbumBrowse(String albumId, int businessType, Album album) {
        recordBrowse(albumId, "", businessType, 0L, album);
    }

    /**
     * album_id and track_id are added only when non-empty. exposure_secs is kept when it is 0 but
     * dropped when negative, and position is dropped when it is 0.
     */
    public void recordExposure(String albumId, String trackId, int exposureSecs, int position, Album album) {
        final Map<String, Object> record = new HashMap<>();
        if (!TextUtils.isEmpty(albumId)) {
            record.put("album_id", albumId);
        }if (!TextUtils.isEmpty(trackId)) {
            record.put("track_id", trackId);
        }

        record.put("exposure_at", System.currentTimeMillis());

        if (exposureSecs >= 0) {
            record.put("exposure_secs", exposureSecs);
        }
        if (position != 0) {
            record.put("position", position);
        }
        exposureRecords.add(record);
        if (album != null && !TextUtils.isEmpty(album.responseId) && album.isExtension()) {
            SoundWaveRecord swRecord = new SoundWaveRecord();
            swRecord.album_id = album.getId();
            swRecord.response_id = album.responseId;
            // Exposure entries use dimension 1, while recordBrowse uses 2 for the same album
            // fields.
            swRecord.dimension = 1;
            swRecord.times = 1;
            soundWaveExposureRecords.add(swRecord);
        }

        // The thirtieth record triggers a send and then an immediate clear. If appContext is null,
        // the send is skipped and the batch is still discarded.
        if (exposureRecords.size() >= 30) {
            uploadExposureRecords();
            exposureRecords.clear();
            soundWaveExposureRecords.clear();
        }
    }

    public void recordBrowse(String albumId, String trackId, int businessType, long channelId,Album album) {
        final Map<String, Object> record = new HashMap<>();

        // An empty id or "0" produces no record; any other id must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        if (TextUtils.isEmpty(albumId) || albumId.equals("0")) {
            return;
        }

        record.put("album_id", Long.parseLong(albumId));
        if (!TextUtils.isEmpty(trackId)) {
            record.put("track_id", Long.parseLong(trackId));
        }

        record.put("browsed_at", System.currentTimeMillis());

        if (businessType != 0) {
            record.put("business_type", businessType);
        }
        if (channelId != 0) {
            record.put("channel_id", channelId);
        }
        browseRecords.add(record);
        SharedPreferencesUtil.getInstance(appContext).saveString(SP_DATA_BROWSE_KEY, gson.toJson(browseRecords));
        if (album != null && !TextUtils.isEmpty(album.responseId) && album.isExtension()){
            SoundWaveRecord swRecord = new SoundWaveRecord();
            swRecord.album_id = album.getId();
            swRecord.response_id = album.responseId;
            swRecord.dimension = 2;
            swRecord.times = 1;
            soundWaveBrowseRecords.add(swRecord);
            SharedPreferencesUtil.getInstance(appContext).saveString(SP_EXTENSION_BROWSE_KEY, gson.toJson(soundWaveBrowseRecords));
        }

        // Once 5 or more are held, every further add triggers another upload until one succeeds
        // and clears from the lists what it sent.
        if (browseRecords.size() >= 5) {
            uploadBrowseRecords();
        }
    }
}

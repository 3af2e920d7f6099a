// Stand-in for the audio content SDK's request entry point (absent outside code). The content service
// behind it cannot be had: every request is answered by Catalog from the catalog data file, and the
// callback gets the answer asynchronously on the main thread, as from a network.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.history.PlayHistoryList;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonRequest {
    private static CommonRequest instance;
    private static final Gson GSON = new Gson();
    private Context context;
    private String appKey, packId, appSecret, siteId;
    private IDeviceInfoProvider deviceInfoProvider;
    private ITokenStateChange tokenStateChange;

    /** Told when the signed-in token is no longer valid. */
    public interface ITokenStateChange {
        void onTokenInvalid();
    }

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) instance = new CommonRequest();
        return instance;
    }

    public void init(Context context, String appSecret, IDeviceInfoProvider provider) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
        this.deviceInfoProvider = provider;
        Utils.setContext(context);
    }

    public void setAppkey(String appKey) { this.appKey = appKey; }
    public void setPackid(String packId) { this.packId = packId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public void setITokenStateChange(ITokenStateChange change) { tokenStateChange = change; }

    public Context getContext() { return context != null ? context : Utils.getContext(); }

    public String getAppKey() throws XimalayaException { return required(appKey, "appKey"); }
    public String getPackId() throws XimalayaException { return required(packId, "packId"); }
    public String getSiteId() throws XimalayaException { return required(siteId, "siteId"); }

    private static String required(String value, String name) throws XimalayaException {
        if (TextUtils.isEmpty(value)) throw new XimalayaException(1001, name + " is not set; call init first");
        return value;
    }

    /** The provider's OAID, else the device's Android id, else an id made once and kept. */
    public String getDeviceId() {
        String id = deviceInfoProvider == null ? null : deviceInfoProvider.oaid();
        Context ctx = getContext();
        if (TextUtils.isEmpty(id) && ctx != null) id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) && ctx != null) {
            SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ctx);
            id = prefs.getString("opensdk_device_id");
            if (TextUtils.isEmpty(id)) prefs.saveString("opensdk_device_id", id = UUID.randomUUID().toString());
        }
        return id;
    }

    /** The reward-video ad service's ids, kept in the catalog's rewardVideo settings. */
    public String getSigmobAppId() throws XimalayaException { return Catalog.rewardVideo("appId"); }
    public String getSigmobAppKey() throws XimalayaException { return Catalog.rewardVideo("appKey"); }
    public String getSigmobRewardPlacementId() throws XimalayaException { return Catalog.rewardVideo("placementId"); }

    /** Drops the answers not yet delivered, as cancelling the pending calls. */
    public static void release() {
        Catalog.cancelPending();
    }

    // ---- content requests ----

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> cb) { call("/categories/list", params, cb, CategoryList.class); }
    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> cb) { call("/albums/list", params, cb, AlbumList.class); }
    public static void getMetadataList(Map<String, String> params, IDataCallBack<MetaDataList> cb) { call("/metadata/list", params, cb, MetaDataList.class); }
    public static void getMetadataAlbumList(Map<String, String> params, IDataCallBack<AlbumList> cb) { call("/metadata/albums", params, cb, AlbumList.class); }
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> cb) { call("/albums/browse", params, cb, TrackList.class); }
    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> cb) { call("/tracks/get_last_play_tracks", params, cb, LastPlayTrackList.class); }
    public static void getRelativeAlbumsUseTrackId(Map<String, String> params, IDataCallBack<RelativeAlbums> cb) { call("/tracks/relative_album", params, cb, RelativeAlbums.class); }
    public static void uploadHistory(Map<String, String> params, IDataCallBack<PostResponse> cb) { call("/play_history/upload", params, cb, PostResponse.class); }
    public static void getPlayHistoryByUid(Map<String, String> params, IDataCallBack<PlayHistoryList> cb) { call("/play_history/get_by_uid", params, cb, PlayHistoryList.class); }
    public static void albumBrowseRecords(Map<String, String> params, IDataCallBack<PostResponse> cb) { call("/records/album_browse", params, cb, PostResponse.class); }
    public static void batchExposureRecord(Map<String, String> params, IDataCallBack<PostResponse> cb) { call("/records/batch_exposure", params, cb, PostResponse.class); }
    public static void postRewardVideoSdkTrace(Map<String, String> params, IDataCallBack<PostResponse> cb) { call("/records/reward_video", params, cb, PostResponse.class); }

    private static <T> void call(String path, Map<String, String> params, IDataCallBack<T> cb, Type type) {
        request("GET", path, params, cb, body -> GSON.fromJson(body, type));
    }

    /** A GET to a URL of the content service; the parser turns the body into the callback's model. */
    public static <T> void baseGetRequest(String url, Map<String, String> params, IDataCallBack<T> cb, BaseRequest.IRequestCallBack<T> parser) {
        request("GET", url, params, cb, parser);
    }

    public static <T> void basePostRequest(String url, Map<String, String> params, IDataCallBack<T> cb, BaseRequest.IRequestCallBack<T> parser) {
        request("POST", url, params, cb, parser);
    }

    /**
     * Unlike the real SDK, which sends the request over the network, this stub gets the body from
     * Catalog.answer at once, on the caller's thread. Only delivery is posted for later. A
     * Catalog.Failure is posted to onError rather than thrown. A parser exception becomes onError
     * with code 604.
     */
    private static <T> void request(String method, String url, Map<String, String> params, IDataCallBack<T> cb, BaseRequest.IRequestCallBack<T> parser) {
        Map<String, String> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        String body;
        try {
            body = Catalog.answer(method, url, copy);
        } catch (Catalog.Failure f) {
            Catalog.post(() -> { if (cb != null) cb.onError(f.code, f.getMessage()); });
            return;
        }
        Catalog.post(() -> {
            T result;
            try {
                result = parser == null ? null : parser.success(body);
            } catch (Exception e) {
                if (cb != null) cb.onError(604, "bad response: " + e.getMessage());
                return;
            }
            if (cb != null) cb.onSuccess(result);
        });
    }
}

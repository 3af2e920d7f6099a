/*
 * Keeps the related albums of the most recently loaded album, so repeated requests for that album
 * are answered without a network call. The holder class creates the single instance lazily,
 * through class initialization on the first getInstance call. loadRelatedAlbums checks the cache
 * first; otherwise it fetches up to three albums and replaces the cache. Results are trimmed to
 * the caller's page size.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatedAlbumCache {

    private static class SingletonHolder {
        private static final RelatedAlbumCache INSTANCE = new RelatedAlbumCache();
    }

    private RelatedAlbumCache() {
    }

    public static RelatedAlbumCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Id of the album whose related albums are in cachedAlbums; 0 means nothing has been cached
     * yet.
     */
    private long lastAlbumId = 0;

    private List<Album> cachedAlbums = new ArrayList<>(3);

    /**
     * Returns null for an empty cache; otherwise the whole list, or a subList view of its first
     * pageSize items. For example, three cached albums with pageSize 2 give the first two.
     */
    private List<Album> getCachedAlbums(int pageSize) {
        if (cachedAlbums == null || cachedAlbums.size() == 0)
            return null;

        if (cachedAlbums.size() <= pageSize)
            return cachedAlbums;
        return cachedAlbums.subList(0, pageSize);
    }

    public void loadRelatedAlbums(final int pageSize, final long albumId, final IDataCallBack<List<Album>> callback) {
        // A cache hit needs both a matching album id and a non-empty cache.
        if (albumId == lastAlbumId && cachedAlbums != null && cachedAlbums.size() > 0) {
            callback.onSuccess(getCachedAlbums(pageSize));
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The server is always asked for 3 albums, so a pageSize above 3 still yields at most 3.
        param.put("page_size", "3");
        param.put("album_id", albumId + "");
        XimalayaApi.getRelativeAlbums(param, new IDataCallBack<ResponseData<List<Album>>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<List<Album>> object) {
                // An empty response leaves the previous cache and id unchanged.
                if (object == null || object.getData() == null || object.getData().size() == 0) {
                    callback.onSuccess(new ArrayList<>());
                    return;
                }
                lastAlbumId = albumId;
                cachedAlbums.clear();
                cachedAlbums.addAll(object.getData());
                callback.onSuccess(getCachedAlbums(pageSize));
            }

            @Override
            public void onError(int code, String message) {
                // On error the cache is served even if it belongs to another album; only an empty
                // cache passes the error on.
                if (cachedAlbums != null && cachedAlbums.size() > 0) {
                    callback.onSuccess(getCachedAlbums(pageSize));
                    return;
                }
                callback.onError(code, message);
            }
        });
    }

    public long getLastAlbumId() {
        return lastAlbumId;
    }
}

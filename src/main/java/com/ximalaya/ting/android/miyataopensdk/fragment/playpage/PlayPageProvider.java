package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DataCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

/**
 * What the play page shows of the track it is open on.
 */
public class PlayPageProvider {

    /**
     * Keeps the id of the play page's track and loads that track's detail. The detail last loaded
     * is kept until the track changes.
     */
    public static class PlayPageManager {
        private static final PlayPageManager INSTANCE = new PlayPageManager();

        private long currentTrackId;
        private PlayingSoundInfo soundInfo;

        public static PlayPageManager getInstance() {
            return INSTANCE;
        }

        public long getCurrentTrackId() {
            return currentTrackId;
        }

        public void setCurrentTrackId(long trackId) {
            if (trackId != currentTrackId) {
                soundInfo = null;
            }
            currentTrackId = trackId;
        }

        public void setTrackId(long trackId) {
            setCurrentTrackId(trackId);
        }

        public String getNoCopyrightTip() {
            return "抱歉，该声音暂无版权";
        }

        /**
         * Loads the current track's detail from the site.
         */
        public void loadPlayingSoundInfo(DataCallback callback) {
            loadSoundInfo(callback, true);
        }

        /**
         * @param reload false lets the detail already loaded for this track answer
         */
        @SuppressWarnings("unchecked")
        public void loadSoundInfo(final DataCallback callback, boolean reload) {
            final long trackId = currentTrackId;
            if (!reload && soundInfo != null && soundInfo.trackId == trackId) {
                callback.onSuccess(soundInfo);
                return;
            }
            XimalayaApi.getTrackDetail(trackId, new IDataCallBack<ResponseData<PlayingSoundInfo>>() {
                @Override
                public void onSuccess(@Nullable ResponseData<PlayingSoundInfo> data) {
                    PlayingSoundInfo info = data != null ? data.getData() : null;
                    if (info == null) {
                        callback.onError(data != null ? data.getCode() : -1, data != null ? data.getMsg() : null);
                        return;
                    }
                    if (trackId == currentTrackId) {
                        soundInfo = info;
                    }
                    callback.onSuccess(info);
                }

                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }
            });
        }

        /**
         * The play page closed: the track and its detail are forgotten.
         */
        public void release() {
            currentTrackId = 0;
            soundInfo = null;
        }
    }
}

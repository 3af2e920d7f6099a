/*
 * Sends a collect or uncollect request for one album and reports the outcome, first to a per-call
 * SubscribeCallback and then to every SubscribeListener in a static list. The listener list is
 * shared across the process, and entries stay in it until removeListener is called. A request is
 * sent only when a fragment is given and no account-binding dialog had to be shown.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.dialog.SubscribeGuideDialog;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 专辑收藏管理类，提供收藏操作及收藏变化的回调逻辑
 */
public class AlbumCollectManager {

    /**
     * 收藏改变
     */
    private static List<SubscribeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Per-request result. isFirstSubscribe is the stored first-subscribe flag as it was read
     * before this result.
     */
    public interface SubscribeCallback {
        void onResult(boolean isFirstSubscribe, boolean isCollect);
        void onFailure(String msg);
    }

    /**
     * Listeners are compared with equals, so adding the same listener twice keeps a single entry.
     */
    public static void addListener(SubscribeListener listener) {
        if (!listeners.contains(listener)) {
            AppLog.info("AlbumEventManage", "增加了收藏监听: " + listener);
            listeners.add(listener);
        }
    }

    public static void removeListener(SubscribeListener listener) {
        if (listeners.contains(listener)) {
            AppLog.info("AlbumEventManage", "移除了收藏监听: " + listener);
            listeners.remove(listener);
        }
    }

    /**
     * On the early returns below, neither callback method is called. Once the request is sent,
     * callback is used without a null check, so it must be non-null.
     */
    public static void collectAlbum(BaseFragment2 fra, boolean isCollect, long albumId, SubscribeCallback callback) {
        if (fra == null) {
            return;
        }
        if (LoginManager.getInstance().showBindDialogIfNeeded(fra.getContext(), "授权绑定喜马账号，即可收藏该专辑")) {
            return;
        }
        XimalayaApi.setAlbumSubscription(isCollect, albumId, new IDataCallBack<ResponseData<Boolean>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<Boolean> data) {
                // Success needs a non-null response whose payload is Boolean TRUE. Anything else
                // goes to onFailure with the server message, or "" when there is none.
                if (data == null || data.getData() == null || !data.getData()) {
                    String msg = data == null || data.getMsg() == null ? "" : data.getMsg();
                    callback.onFailure(msg);
                    return;
                }
                // The flag is read before it is written below, and it defaults to true. On a fresh
                // install the first collect that returns while the page is shown shows the guide and
                // reports (true, true), and later collects report (false, true). Uncollecting never
                // clears the flag.
                boolean isFirstSubscribe = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getBoolean("firstSubscribe", true);
                // The guide is shown only while the fragment is attached and its child fragment
                // manager has not yet saved state. Otherwise the flag stays true for a later
                // attempt.
                if (isCollect && isFirstSubscribe && fra.isAdded() && !fra.getChildFragmentManager().isStateSaved())  {
                    SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveBoolean("firstSubscribe", false);
                    new SubscribeGuideDialog().show(fra.getChildFragmentManager(), SubscribeGuideDialog.TAG);
                }
                callback.onResult(isFirstSubscribe, isCollect);
                // Listeners hear of the change after the callback. The copy-on-write list lets a
                // listener remove itself during this loop.
                for (SubscribeListener listener : listeners) {
                    listener.onCollectChanged(isCollect, albumId);
                }
            }
            @Override
            public void onError(int i, String s) {
                callback.onFailure(s);
            }
        });
    }

    public interface SubscribeListener {
        /**
         * 收藏状态变化
         */
        void onCollectChanged(boolean isCollect, long albumId);
    }
}

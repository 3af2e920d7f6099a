/*
 * Drives one bundle from id to downloaded files. When the bundle info is unknown, load fetches it
 * through BundleInfoFetcher; the info then goes to BundleDownloader, and both report back to this
 * object as their callback. Listeners registered while a load is in flight all get the single
 * outcome, and the set is then cleared. state records the phase, so a repeated load replays
 * success or joins the running attempt instead of starting again.
 */
package com.ximalaya.offline.bundle;

import com.ximalaya.h5.offline.sdk.cache.DownloadCallback;
import com.ximalaya.h5.offline.sdk.cache.download.BundleDownloader;
import com.ximalaya.h5.offline.sdk.cache.download.DownloadResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BundleFetchCallback;
import unnamed.BundleInfo;

public final class BundleTask implements DownloadCallback, BundleFetchCallback {
    private Set<TaskCallback> listeners = new HashSet<>();
    private BundleInfo bundle; // may be null
    private long bundleId;
    // -1: failed, 0: idle, 1: loading, 2: done
    private volatile int state;

    public BundleTask(long bundleId, TaskCallback listener) {
        this.bundleId = bundleId;
        this.listeners.add(listener);
    }

    public BundleTask(BundleInfo bundle, TaskCallback listener) {
        this.bundle = bundle;
        // A null bundle gives id 0.
        this.bundleId = bundle != null ? bundle.getId() : 0;
        this.listeners.add(listener);
    }

    /**
     * Notifies each listener with this task's id and then clears the set, so a later load after a
     * failure starts with only its own callback.
     */
    @Override
    public void onError(int code, String reason) {
        for (TaskCallback listener : listeners) {
            if (listener != null) {
                listener.onError(bundleId, code, reason);
            }
        }
        listeners.clear();
        state = -1;
    }

    @Override
    public void onTaskFinished(String taskName, boolean isSuccess, DownloadResult errorCode) {
        // Download result codes 0 and 1 both count as success; listeners get the bundle stored by
        // the constructor or by onBundlesFound.
        if (isSuccess && errorCode != null && (errorCode.code == 1 || errorCode.code == 0)) {
            for (TaskCallback listener : listeners) {
                listener.onSuccess(bundle);
            }
            state = 2;
            listeners.clear();
        } else {
            // Download codes map to task codes 2 to -5, 4 to -6 and 5 to -7; any other code, or a
            // null result, gives -1. onError then notifies and clears the listeners.
            int res = -1;
            if (errorCode != null) {
                switch (errorCode.code) {
                    case 2:
                        res = -5;
                        break;
                    case 4:
                        res = -6;
                        break;
                    case 5:
                        res = -7;
                        break;
                }
            }
            onError(res, "");
            state = -1;
            listeners.clear();
        }
    }

    @Override
    public void onBundlesFound(List<BundleInfo> bundleInfoList) {
        // Only the first entry is used, and it must carry this task's id; otherwise the task fails
        // with -1.
        if (bundleInfoList != null && !bundleInfoList.isEmpty()) {
            BundleInfo bundleInfo = bundleInfoList.get(0);
            if (bundleInfo.getId() == bundleId) {
                bundle = bundleInfo;
                BundleDownloader.getInstance().download(bundleInfo, this);
                return;
            }
        }
        onError(-1, "bundle not found");
    }

    public void load(TaskCallback callback) {
        // Read once, so the branches below act on a single snapshot of the volatile state.
        int current = state;
        // Done replays success at once; loading registers the callback without restarting; idle
        // or failed starts over.
        if (current != -1 && current != 0) {
            if (current == 2) {
                if (callback != null) {
                    callback.onSuccess(bundle);
                }
            } else if (callback != null) {
                listeners.add(callback);
            }
        } else {
            if (callback != null) {
                listeners.add(callback);
            }
            // Set before the work starts, so a load arriving in the meantime joins the listeners
            // instead of starting a second fetch.
            state = 1;
            if (bundle == null) {
                new BundleInfoFetcher().fetchBundleInfo(bundleId, this);
            } else {
                BundleDownloader.getInstance().download(bundle, this);
            }
        }
    }
}

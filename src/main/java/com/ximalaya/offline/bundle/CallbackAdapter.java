/*
 * Adapts a TaskCallback to an OfflineLoadListener: errors pass through unchanged, success is
 * reduced to the bundle id, and a null listener turns both calls into no-ops.
 */
package com.ximalaya.offline.bundle;

import com.ximalaya.h5.offline.sdk.OfflineLoadListener;

import unnamed.BundleInfo;

public final class CallbackAdapter implements TaskCallback {
    private OfflineLoadListener listener;
    public CallbackAdapter(OfflineLoadListener listener) {
        this.listener = listener;
    }
    @Override
    public void onError(long bundleId, int code, String reason) {
        if (listener != null) {
            listener.onError(bundleId, code, reason);
        }
    }
    @Override
    public void onSuccess(BundleInfo bundle) {
        if (listener != null) {
            // The bundle must not be null here, since its id is read.
            listener.onSuccess(bundle.getId());
        }
    }
}

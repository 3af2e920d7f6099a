/*
 * Receives the single outcome of a BundleTask: an error code with the bundle id, or the loaded
 * bundle.
 */
package com.ximalaya.offline.bundle;

import unnamed.BundleInfo;

public interface TaskCallback {

    void onError(long bundleId, int code, String reason);

    void onSuccess(BundleInfo bundle);
}

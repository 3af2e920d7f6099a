// Stand-in for the audio ad SDK (an ad service, not rebuilt): it has no ads, so every load
// reports "no ad" to its listener.
package com.ximalaya.ting.android.adsdk;

import android.content.Context;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.INativeAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.XmLoadAdParams;

public class AdSDK {
    public static final int ERROR_NO_AD = 1001;
    private static final AdSDK INSTANCE = new AdSDK();

    public static AdSDK getInstance() {
        return INSTANCE;
    }

    public void loadNativeAd(Context context, XmLoadAdParams params, INativeAdLoadListener<INativeAd> listener) {
        if (listener != null) {
            listener.onLoadError(ERROR_NO_AD, "no ad for slot " + (params != null ? params.getSlotId() : null));
        }
    }
}

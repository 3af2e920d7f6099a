// Stand-in for the audio ad SDK's load callback (an ad service, not rebuilt).
package com.ximalaya.ting.android.adsdk.external;

import java.util.List;

public interface INativeAdLoadListener<T> {
    void onNativeAdLoad(List<T> ads);

    void onLoadError(int code, String message);
}

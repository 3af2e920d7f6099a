// Stand-in for the ad SDK's native ad (absent outside code), as far as the audio SDK's Album needs it.
package com.ximalaya.ting.android.adsdk.external;

public interface INativeAd {
}

// Stand-in for the reward-video ad SDK's start options (an ad service, not rebuilt).
package com.xmlywind.windad;

public class WindAdOptions {
    public final String appId;
    public final String appKey;
    public final boolean usePersonalizedAd;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAd) {
        this.appId = appId;
        this.appKey = appKey;
        this.usePersonalizedAd = usePersonalizedAd;
    }
}

// Stand-in for the reward-video ad SDK (an ad service, not rebuilt): it starts, but has no
// videos to show.
package com.xmlywind.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private boolean debug;
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void setDebugEnable(boolean debug) {
        this.debug = debug;
    }

    public boolean isInit() {
        return options != null;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }
}

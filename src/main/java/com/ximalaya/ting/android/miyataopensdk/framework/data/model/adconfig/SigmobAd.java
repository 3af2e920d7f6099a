package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

/**
 * The reward-video ad that unlocks tracks.
 */
public class SigmobAd {
    private int adOpen;
    private UrgeAd urgeAd;

    public int getAdOpen() {
        return adOpen;
    }

    public UrgeAd getUrgeAd() {
        return urgeAd;
    }
}

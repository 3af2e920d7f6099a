// Stand-in for the audio ad SDK's load request (an ad service, not rebuilt): the ad slot asked for.
package com.ximalaya.ting.android.adsdk.external;

public class XmLoadAdParams {
    private final String slotId;

    public XmLoadAdParams(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}

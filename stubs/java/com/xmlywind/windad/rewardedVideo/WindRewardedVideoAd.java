// Stand-in for the reward-video ad SDK's ad (an ad service, not rebuilt): loading finds no video,
// so the ad is never ready, never shown and never completes.
package com.xmlywind.windad.rewardedVideo;

import android.app.Activity;

import com.xmlywind.windad.WindAdError;

import java.util.Map;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onVideoAdLoadError(WindAdError.ERROR_NO_AD, request.getPlacementId());
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity, Map<String, String> options) {
        if (listener != null) {
            listener.onVideoAdPlayError(WindAdError.ERROR_NO_AD, request.getPlacementId());
        }
    }
}

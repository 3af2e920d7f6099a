// Stand-in for the reward-video ad SDK's ad callbacks (an ad service, not rebuilt).
package com.xmlywind.windad.rewardedVideo;

import com.xmlywind.windad.WindAdError;

/**
 * Ad events keyed by placement id; the stub ad sends only the errors.
 */
public interface WindRewardedVideoAdListener {
    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(String placementId);

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo info, String placementId);
}

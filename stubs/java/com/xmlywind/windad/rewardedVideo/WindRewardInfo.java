// Stand-in for the reward-video ad SDK's reward result (an ad service, not rebuilt).
package com.xmlywind.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}

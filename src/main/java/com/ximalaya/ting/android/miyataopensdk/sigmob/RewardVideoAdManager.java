/*
 * A singleton that starts the ad SDK with the app id and key from CommonRequest. It creates and
 * caches one rewarded video ad for the configured placement. As the player's video ad handler, it
 * opens RewardVideoAdActivity in a new task. The activity uses initSdk and getRewardVideoAd.
 */
package com.ximalaya.ting.android.miyataopensdk.sigmob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.player.service.IXmVideoAdBusinessHandler;
import com.ximalaya.ting.android.opensdk.util.Utils;
import com.xmlywind.windad.WindAdOptions;
import com.xmlywind.windad.WindAds;
import com.xmlywind.windad.rewardedVideo.WindRewardAdRequest;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAd;

public class RewardVideoAdManager implements IXmVideoAdBusinessHandler {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static RewardVideoAdManager instance;
    /**
     * Built with the first Activity passed to getRewardVideoAd and returned unchanged on later
     * calls.
     */
    private WindRewardedVideoAd rewardVideoAd;

    private RewardVideoAdManager() {
    }

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }

        return instance;
    }

    /**
     * If reading the placement id throws, the field stays null. getRewardVideoAd then returns null
     * and tries again on its next call.
     */
    private void createRewardVideoAd(Activity activity) {
        try {
            String rewardVideoPlacementId = CommonRequest.getInstanse().getSigmobRewardPlacementId();
            this.rewardVideoAd = new WindRewardedVideoAd(activity, new WindRewardAdRequest(rewardVideoPlacementId, "", null));
        } catch (XimalayaException e) {
            e.printStackTrace();
        }

    }

    public WindRewardedVideoAd getRewardVideoAd(Activity activity) {
        if (this.rewardVideoAd == null) {
            this.createRewardVideoAd(activity);
        }

        return this.rewardVideoAd;
    }

    /**
     * Debug logging is turned off on every call, but the SDK starts only while isInit is false.
     * Start failures are printed and ignored, so callers go on even if the SDK has not started.
     */
    public void initSdk(Context context) {
        WindAds windAds = WindAds.sharedAds();
        windAds.setDebugEnable(false);
        if (!windAds.isInit()) {
            try {
                String appId = CommonRequest.getInstanse().getSigmobAppId();
                String appKey = CommonRequest.getInstanse().getSigmobAppKey();
                windAds.startWithOptions(context, new WindAdOptions(appId, appKey, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Utils.getContext() may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity from a context that is not one.
     */
    @Override
    public void startRewardVideoAdDialog() {

        Intent intent = new Intent(Utils.getContext(), RewardVideoAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }
}

/*
 * Keeps the ad configuration and loads native ads from AdSDK for three slots, storing the results
 * in public fields that list screens read. Each config getter walks the nested adConfig tree and
 * returns a section only when every level exists and its adOpen flag equals 1, so callers get null
 * both for missing and for switched-off sections. loadMainListAd chains into loadMainWinAd, so one
 * call tries both slots before its callback runs; loadSecondIndexAd is a separate call. The
 * tuiAConfig URLs drive the click handler and the exposure report, and shouldShowUrgeAd decides
 * per track whether the urge ad appears.
 */
package com.ximalaya.ting.android.miyataopensdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.adsdk.AdSDK;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.INativeAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.XmLoadAdParams;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.AdConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.MainInfoAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SdkAudioAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SigmobAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.ThirdPartAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAConfigResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.UrgeAd;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Map;

public class AdManager {
    /**
     * Created lazily by getInstance; the first caller's Context is the one kept for all ad loads.
     */
    private static AdManager instance;
    private final Context appContext;

    /**
     * Ads for slot key "1"; keeps its previous value when a load fails or is skipped.
     */
    public List<INativeAd> mainListAds;
    public List<INativeAd> secondIndexAds;
    public TuiAConfigResp tuiAConfig;
    /**
     * Copied from the main-list config section; 0 means no ad is requested for this slot.
     */
    public int mainListShowIndex;
    public int secondIndexShowIndex;
    public List<INativeAd> mainWinAds;
    public int mainWinShowIndex;
    /**
     * Read lazily from getSigmobAd2 on the first eligibility check, then reused for later tracks.
     */
    private UrgeAd urgeAd;
    private AdConfigModel adConfig;
    /**
     * Maps slot keys "1", "2" and "3" to slot ids; a missing key skips that slot's load.
     */
    private Map<String, Long> adSlotIds;

    private AdManager(Context context) {
        appContext = context;
        init();
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static AdManager getInstance(Context context) {
        if(instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private void init() {
    }

    /**
     * Null unless third-party config exists and this ad has adOpen == 1.
     */
    public TuiAAd getTuiAAd() {
        if (getThirdPartAd2() != null && getThirdPartAd2().getSdkConfig().getTuiAAd() != null &&
                getThirdPartAd2().getSdkConfig().getTuiAAd().getAdOpen() == 1) {
            return getThirdPartAd2().getSdkConfig().getTuiAAd();
        }
        return null;
    }

    /**
     * Checks every level down to the inner sdk config, which lets the getters built on it call
     * getSdkConfig() without their own null check.
     */
    private ThirdPartAd getThirdPartAd2() {
        if (adConfig != null && adConfig.getSdkConfig() != null && adConfig.getSdkConfig().getThirdPartAd() != null && adConfig.getSdkConfig().getThirdPartAd().getSdkConfig() != null) {
            return adConfig.getSdkConfig().getThirdPartAd();
        }
        return null;
    }

    /**
     * Same null-and-adOpen rule as the third-party getters, but reached through the audio ad
     * section.
     */
    public SdkAudioAd getSdkAudioAd() {
        if (adConfig != null && adConfig.getSdkConfig() != null && adConfig.getSdkConfig().getAudioAd() != null && adConfig.getSdkConfig().getAudioAd().getSdkAudioAd() != null && adConfig.getSdkConfig().getAudioAd().getSdkAudioAd().getAdOpen() == 1) {
            return adConfig.getSdkConfig().getAudioAd().getSdkAudioAd();
        }
        return null;
    }

    /**
     * Requests slot "3" only when the show index is non-zero and a slot id exists; the callback
     * runs after an error, a success or a skip.
     */
    public void loadSecondIndexAd(final AdLoadCallback callback) {
        if (getMainInfoAd() != null && getMainInfoAd().getSecondIndex() != null) {
            // With the section missing, the previous index is kept, so an index set once stays in
            // effect.
            secondIndexShowIndex = getMainInfoAd().getSecondIndex().getShowIndex();
        }
        if (secondIndexShowIndex != 0 && adSlotIds != null && adSlotIds.containsKey("3")) {
            XmLoadAdParams params = new XmLoadAdParams(String.valueOf(adSlotIds.get("3")));
            // Both listener branches finish the callback so the caller is released either way; an
            // error leaves secondIndexAds unchanged.
            AdSDK.getInstance().loadNativeAd(appContext, params, new INativeAdLoadListener<INativeAd>() {
                @Override
                public void onLoadError(int i, String s) {
                    callback.onFinished();
                }

                @Override
                public void onNativeAdLoad(List<INativeAd> ads) {
                    secondIndexAds = ads;
                    callback.onFinished();
                }
            });
        } else {
            callback.onFinished();
        }
    }

    /**
     * Second step of the chain started by loadMainListAd, which reaches it on every path.
     */
    private void loadMainWinAd(final AdLoadCallback callback) {
        if (getMainInfoAd() != null && getMainInfoAd().getMainWin() != null) {
            mainWinShowIndex = getMainInfoAd().getMainWin().getShowIndex();
        }
        if (mainWinShowIndex != 0 && adSlotIds != null && adSlotIds.containsKey("2")) {
            XmLoadAdParams params = new XmLoadAdParams(String.valueOf(adSlotIds.get("2")));
            AdSDK.getInstance().loadNativeAd(appContext, params, new INativeAdLoadListener<INativeAd>() {
                @Override
                public void onLoadError(int i, String s) {
                    callback.onFinished();
                }

                @Override
                public void onNativeAdLoad(List<INativeAd> ads) {
                    mainWinAds = ads;
                    callback.onFinished();
                }
            });
        } else {
            callback.onFinished();
        }
    }

    /**
     * Loads slot "1" and then moves on to loadMainWinAd whatever the outcome, so callback runs
     * only after both slots have been tried.
     */
    public void loadMainListAd(final AdLoadCallback callback) {
        if (getMainInfoAd() != null && getMainInfoAd().getMainList() != null) {
            mainListShowIndex = getMainInfoAd().getMainList().getShowIndex();
        }
        if(mainListShowIndex != 0 && adSlotIds != null && adSlotIds.containsKey("1")) {
            XmLoadAdParams params = new XmLoadAdParams(String.valueOf(adSlotIds.get("1")));
            AdSDK.getInstance().loadNativeAd(appContext, params, new INativeAdLoadListener<INativeAd>() {
                @Override
                public void onLoadError(int i, String s) {
                    // A failed main-list load still continues to the main-window slot.
                    loadMainWinAd(callback);
                }

                @Override
                public void onNativeAdLoad(List<INativeAd> ads) {
                    mainListAds = ads;
                    loadMainWinAd(callback);
                }
            });
        } else {
            loadMainWinAd(callback);
        }
    }

    public SigmobAd getSigmobAd2() {
        if (getThirdPartAd2() != null && getThirdPartAd2().getSdkConfig().getSigmobAd() != null &&
                getThirdPartAd2().getSdkConfig().getSigmobAd().getAdOpen() == 1) {
            return getThirdPartAd2().getSdkConfig().getSigmobAd();
        }
        return null;
    }

    /**
     * Source of the show indexes for all three native slots; null here makes every load skip
     * unless an index was set earlier.
     */
    public MainInfoAd getMainInfoAd() {
        if (getThirdPartAd2() != null && getThirdPartAd2().getSdkConfig().getMainInfoAd() != null &&
                getThirdPartAd2().getSdkConfig().getMainInfoAd().getAdOpen() == 1) {
            return getThirdPartAd2().getSdkConfig().getMainInfoAd();
        }
        return null;
    }

    /**
     * Read straight from adConfig, not through getThirdPartAd2, with the same adOpen == 1 rule.
     */
    public DirectCustomerAd getDirectCustomerAd() {
        if (adConfig != null && adConfig.getSdkConfig() != null && adConfig.getSdkConfig().getDirectCustomerAd() != null && adConfig.getSdkConfig().getDirectCustomerAd().getAdOpen() == 1) {
            return adConfig.getSdkConfig().getDirectCustomerAd();
        }
        return null;
    }

    /**
     * Opening the page and sending the click report are independent; each URL is used only when
     * non-empty and starting with "http".
     */
    public void handleActivityClick(BaseFragment2 activity) {
        if (tuiAConfig != null && !TextUtils.isEmpty(tuiAConfig.getActivityUrl()) && tuiAConfig.getActivityUrl().startsWith("http")) {
            activity.startFragment(NativeHybridFragment.newInstance(tuiAConfig.getActivityUrl()));
        }
        if (tuiAConfig != null && !TextUtils.isEmpty(tuiAConfig.getReportClickUrl()) && tuiAConfig.getReportClickUrl().startsWith("http")) {
            // The body is parsed by parseClickResponse and nothing is done with the result, so the
            // GET only needs to reach the report URL.
            CommonRequest.baseGetRequest(tuiAConfig.getReportClickUrl(), null, new IDataCallBack() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    handleResponse((XimalayaResponse)o);
                }

                public void handleResponse(@Nullable XimalayaResponse response) {
                }

                @Override
                public void onError(int i, String s) {
                }
            }, s -> parseClickResponse(s));
        }
    }

    /**
     * Converter handed to baseGetRequest that turns the raw body into a XimalayaResponse with
     * Gson.
     */
    private static XimalayaResponse parseClickResponse(String jsonData) throws Exception {
        return new Gson().fromJson(jsonData, XimalayaResponse.class);
    }

    /**
     * Same URL checks and result handling as the click report in handleActivityClick.
     */
    public void reportExposure() {
        if (tuiAConfig != null && !TextUtils.isEmpty(tuiAConfig.getReportExposureUrl()) && tuiAConfig.getReportExposureUrl().startsWith("http")) {
            CommonRequest.baseGetRequest(tuiAConfig.getReportExposureUrl(), null, new IDataCallBack() {
                @Override
                public void onSuccess(@Nullable Object o) {
                    handleResponse((XimalayaResponse)o);
                }

                public void handleResponse(@Nullable XimalayaResponse response) {
                }

                @Override
                public void onError(int i, String s) {
                }
            }, s -> parseExposureResponse(s));
        }
    }

    private static XimalayaResponse parseExposureResponse(String jsonData) throws Exception {
        return new Gson().fromJson(jsonData, XimalayaResponse.class);
    }

    /**
     * Carries no result; after it fires, callers read the loaded ads from the public fields.
     */
    public interface AdLoadCallback {
        void onFinished();
    }

    /**
     * Extension albums and logged-in VIPs on VIP-free or VIP-unique tracks never see the ad; all
     * other cases go to isAdEligible with the login state.
     */
    public boolean shouldShowUrgeAd(Track track, Album album) {
        if (album != null && album.isExtension){//扩展专辑，直接返回不显示
            return false;
        }

        // Login counts only with both a token and cached login info; either one missing is treated
        // as logged out.
        if (AccessTokenManager.getInstanse().hasLogin() && LoginInfoHolder.peekInstance().getLoginInfo() != null) {    // logged in
            if (LoginInfoHolder.peekInstance().getLoginInfo().isVip() && (track.getVipFreeListen() || track.getVipUniqueListen())) { // currently vip, free to listen or privileges unique to vip
                return false;
            }
            return isAdEligible(track, true, album);
        } else {
            return isAdEligible(track, false, album);
        }
    }

    // Checks the urge ad configuration against the track
    private boolean isAdEligible(Track track, boolean isLoggedIn, Album album) {
        if (urgeAd == null && getSigmobAd2() != null) {
            urgeAd = getSigmobAd2().getUrgeAd();
        }
        boolean isPaid = track.isPaid();
        if (urgeAd != null) {
            // A non-empty category filter rejects tracks whose album category is not listed;
            // tracks without album info pass this filter.
            if (urgeAd.getEffectCategoryIds() != null && urgeAd.getEffectCategoryIds().size() > 0 && track.getAlbum() != null &&
                    !urgeAd.getEffectCategoryIds().contains(track.getAlbum().getCategoryId())) {
                return false;
            }
            // Needs at least one effect type; when logged in, a paid and authorized album is
            // excluded; type 1 covers unpaid tracks and type 2 paid tracks flagged free.
            boolean conform = urgeAd.getEffectTypes() != null && urgeAd.getEffectTypes().size() > 0
                    && (!isLoggedIn || album == null || !album.isPaid() || !album.isAuthorized())
                    && (urgeAd.getEffectTypes().contains(1) && !isPaid
                    || urgeAd.getEffectTypes().contains(2) && isPaid && track.isFree());
            // A showIndex of 0 or a negative showCount turns the ad off.
            if (urgeAd.getShowIndex() != 0 && urgeAd.getShowCount() >= 0 && conform) {
                if (track.getOrderNum() >= urgeAd.getShowIndex()) {
                    // Fires at showIndex and then every showCount + 1 tracks: showIndex 3,
                    // showCount 2 gives order 6 → (6 - 3) % 3 = 0 → shown, order 7 → 1 → not
                    // shown.
                    int position = (track.getOrderNum() - urgeAd.getShowIndex()) % (urgeAd.getShowCount() + 1);
                    return position == 0;
                }
            }
        }
        return false;
    }
}

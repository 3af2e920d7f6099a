package com.ximalaya.ting.android.miyataopensdk;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.sigmob.RewardVideoAdManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;

import java.util.HashMap;
import java.util.Map;

/**
 * The start of the UI library. A host calls init once with its UISdkConfig, which sets up the
 * audio SDK's requests with the host's keys, and then start to open the library's MainActivity:
 * <pre>
 * XmUISdk.getInstance().init(context, new UISdkConfig.Builder(appKey, appSecret, packId, siteId)
 *         .redirectUrl(redirectUrl).build());
 * XmUISdk.getInstance().start(context);
 * </pre>
 */
public class XmUISdk {

    /**
     * The web sign-in's redirect address; both are the config's redirectUrl, set by init.
     */
    public static String redirectUrl;
    public static String redirectUri;

    private static volatile XmUISdk instance;
    private static HomePageConfigModel configModel;

    private Context appContext;
    private UISdkConfig sdkConfig;
    private final Map<String, String> trackCommonExt = new HashMap<>();

    private XmUISdk() {
    }

    public static XmUISdk getInstance() {
        if (instance == null) {
            synchronized (XmUISdk.class) {
                if (instance == null) {
                    instance = new XmUISdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, UISdkConfig config) {
        appContext = context.getApplicationContext();
        sdkConfig = config;
        redirectUrl = config.getRedirectUrl();
        redirectUri = config.getRedirectUrl();

        CommonRequest request = CommonRequest.getInstanse();
        request.setAppkey(config.getAppKey());
        request.setPackid(config.getPackId());
        request.setSiteId(config.getSiteId());
        request.init(appContext, config.getAppSecret(), new DeviceInfoProviderDefault(appContext));

        AlbumRecordManager.getInstance().init(appContext);
        LoginInfoHolder.getInstance();
        if (!TextUtils.isEmpty(config.getThirdUid())) {
            LoginManager.getInstance().setThirdPartyInfo(config.getThirdUid(), config.getThirdToken());
        }
    }

    /**
     * Opens the library's home page.
     */
    public void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public Context getAppContext() {
        return appContext;
    }

    public UISdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Fields sent with every trace event, such as the site's page and app titles.
     */
    public Map<String, String> getTrackCommonExt() {
        return trackCommonExt;
    }

    /**
     * Connects the player, with a notification that opens the given activity, and lets the player
     * ask for a reward video to unlock a track.
     */
    public void initPlayer(Class<?> activityClass) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(appContext);
        playerManager.setVideoAdBusinessHandler(RewardVideoAdManager.getInstance());
        if (!playerManager.isConnected()) {
            Notification notification = XmNotificationCreater.getInstanse(appContext).initNotification(appContext, activityClass);
            playerManager.init((int) System.currentTimeMillis(), notification);
        }
    }

    public void exitPlayer() {
        XmPlayerManager.release();
    }

    public static HomePageConfigModel getConfigModel() {
        return configModel;
    }

    public static void setConfigModel(HomePageConfigModel model) {
        configModel = model;
    }

    /**
     * Once a user is signed in, a token the site no longer accepts signs the user out.
     */
    public static void registerLoginTokenChangeListener() {
        CommonRequest.getInstanse().setITokenStateChange(() -> LoginManager.getInstance().logout());
    }
}

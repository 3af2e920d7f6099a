/*
 * Holds the UI SDK's credentials and switches, built through the nested Builder. The four
 * constructor arguments are required; the other values stay null or false unless set, and build()
 * copies them into final fields. The builder's key setter also writes the key into SignatureUtil's
 * static field when it is called, so that effect happens even if build() is never reached. A
 * method named isExitPlayerWhenCloseUISDK is what MainActivity.onDestroy calls on the SDK config.
 */
package com.ximalaya.ting.android.miyataopensdk;

import com.ximalaya.ting.android.opensdk.httputil.util.SignatureUtil;

/**
 * 开放平台UISDK的相关配置信息
 * 如果你是第三方开发者，请注意保护好信息安全，以防泄漏
 */
public class UISdkConfig {

    private final String appKey;
    private final String appSecret;

    private final String packId;
    /**
     * 站点id
     */
    private final String siteId;
    /**
     * 网页授权的回调地址
     */
    private final String redirectUrl;
    /**
     * 第三方账号的uid和token
     */
    private final String thirdUid;
    private final String thirdToken;

    //第三方的收费页地址
    private final String thirdCashierUrl;

    /**
     * 服务端授权验证使用的静态key
     */
    private final String serverAuthenticateStaticKey;

    //退出UISDK时是否关闭播放器
    private final boolean exitPlayerWhenCloseUISDK;

    private final boolean netLoggable;

    /**
     * Copies the builder's values without checking them, so null values are stored as they are.
     */
    public UISdkConfig(Builder builder) {
        appSecret = builder.appSecret;
        appKey = builder.appKey;
        packId = builder.packId;
        siteId = builder.siteId;

        this.redirectUrl = builder.redirectUrl;
        this.thirdUid = builder.thirdUid;
        this.thirdToken = builder.thirdToken;
        this.thirdCashierUrl = builder.thirdCashierUrl;
        this.serverAuthenticateStaticKey = builder.serverAuthenticateStaticKey;

        this.exitPlayerWhenCloseUISDK=builder.exitPlayerWhenCloseUISDK;
        this.netLoggable=builder.netLoggable;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPackId() {
        return packId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getThirdCashierUrl() {
        return thirdCashierUrl;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public boolean isExitPlayerWhenCloseUISDK() {
        return exitPlayerWhenCloseUISDK;
    }

    public boolean isNetLoggable() {
        return netLoggable;
    }

    public static class Builder {

        private final String appKey;
        private final String appSecret;

        private final String packId;
        private final String siteId;

        private String redirectUrl;
        private String thirdUid;
        private String thirdToken;
        private String thirdCashierUrl;
        private String serverAuthenticateStaticKey;

        private boolean exitPlayerWhenCloseUISDK;

        private boolean netLoggable;

        /**
         * The four required values, none of them checked.
         */
        public Builder(String appKey, String appSecret, String packId, String siteId) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.packId = packId;
            this.siteId = siteId;
        }

        public Builder redirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        public Builder setThirdCashierUrl(String url) {
            this.thirdCashierUrl = url;
            return this;
        }

        /**
         * The uid and the token can only be set together.
         */
        public Builder setThirdAccount(String thirdUid, String thirdToken) {
            this.thirdUid = thirdUid;
            this.thirdToken = thirdToken;
            return this;
        }

        public Builder setServerAuthenticateStaticKey(String key) {
            this.serverAuthenticateStaticKey = key;
            // Written to a static field, so the latest call from any builder wins for every
            // signature computed after it.
            SignatureUtil.serverAuthenticateStaticKey = key;
            return this;
        }

        /**
         * false unless set, which leaves the player running when the UI SDK closes.
         */
        public Builder exitPlayerWhenCloseUISDK(boolean flag){
            this.exitPlayerWhenCloseUISDK=flag;
            return this;
        }

        public Builder setNetLoggable(boolean netLoggable){
            this.netLoggable = netLoggable;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current state, so one builder can
         * produce several configs.
         */
        public UISdkConfig build() {
            return new UISdkConfig(this);
        }
    }
}

/*
 * Holds the settings for log upload, copied from a Builder in the constructor and read by the
 * manager during init and later through the getters. The builder offers setters for app id,
 * directory, URL, provider, channel and the Wi-Fi flag. The constructor takes enabled and level
 * from the builder's fields as they stand, so they stay false and zero unless those fields are
 * assigned.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import com.ximalaya.ting.android.xmutil.AppInfoUtil;

public class UploadLogConfig {

    public String deviceId;

    public String logDir;

    public String channel;

    /**
     * 日志等级
     */
    public int level;

    public String uploadUrl;

    public boolean wifiOnly;

    public boolean enabled;

    /**
     * 全局配置的provider
     */
    public GlobalProvider config;

    public final int getVersion() {
        return 66688;
    }

    /**
     * Called by UploadLogManager.setLogLevel so the stored level follows runtime changes.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Lazily fills a null id with the app's version name from the manager's context and caches it
     * in the field, so UploadLogManager.init must have set that context before this runs.
     */
    public String getDeviceId() {
        if (deviceId == null)
            deviceId = AppInfoUtil.getVersionName(UploadLogManager.getInstance().getContext());
        return deviceId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getChannel() {
        return channel;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public GlobalProvider getConfig() {
        return config;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public UploadLogConfig(Builder builder) {
        this.config = builder.config;
        // The builder's appId becomes deviceId here; a null appId defers to the fallback in
        // getDeviceId.
        this.deviceId = builder.appId;
        this.enabled = builder.enabled;
        this.level = builder.level;
        this.channel = builder.channel;
        this.logDir = builder.logDir;
        this.uploadUrl = builder.uploadUrl;
        this.wifiOnly = builder.wifiOnly;
    }

    public static final class Builder {
        public String appId;
        public String logDir;
        public String uploadUrl;
        public String channel;
        public boolean enabled;
        public boolean wifiOnly;
        public GlobalProvider config;
        public int level;

        public Builder setAppId(String val) {
            appId = val;
            return this;
        }

        public Builder setLogDir(String val) {
            logDir = val;
            return this;
        }

        public Builder setUploadUrl(String val) {
            uploadUrl = val;
            return this;
        }

        public Builder setConfig(GlobalProvider val) {
            config = val;
            return this;
        }

        public Builder setChannel(String val) {
            channel = val;
            return this;
        }

        public Builder setWifiOnly(boolean val) {
            wifiOnly = val;
            return this;
        }

        public UploadLogConfig build() {
            return new UploadLogConfig(this);
        }
    }

}

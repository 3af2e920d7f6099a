// Stand-in for Umeng share (com.umeng.socialize), not served by Maven Central: the platform keys the app sets.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId, weixinSecret, wxFileProvider, qqId, qqKey, qqFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}

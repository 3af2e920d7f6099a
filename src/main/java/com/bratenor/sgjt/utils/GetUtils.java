package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 应用信息。
 */
public final class GetUtils {

    private GetUtils() {
    }

    /** 本应用的 versionCode，取不到时为 "" */
    public static String getVersionCode(Activity activity) {
        try {
            return String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

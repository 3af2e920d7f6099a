/*
 * Reads the installed package's long version code through PackageInfoCompat and returns it as a
 * decimal string, or an empty string when the package lookup throws NameNotFoundException.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * 应用信息。
 */
public final class GetUtils {

    private GetUtils() {
    }

    /** 本应用的 versionCode，取不到时为 "" */
    public static String getVersionCode(Activity activity) {
        try {
            return String.valueOf(PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

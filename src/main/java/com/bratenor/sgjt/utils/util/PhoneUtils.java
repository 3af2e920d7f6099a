/*
 * Checks whether a service with a given class name appears in the running-services list from
 * ActivityManager.
 */
package com.bratenor.sgjt.utils.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 手机相关。
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** className 的服务是否在本应用中运行 */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE sets no practical limit on how many entries are returned.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // The match is an exact, case-sensitive compare with the fully qualified class name;
            // the first match returns true.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the audio content SDK's device helper (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

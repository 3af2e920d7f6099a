// Stand-in for the audio content SDK's process helpers (absent outside code): the real process name.
package com.ximalaya.ting.android.opensdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class BaseUtil {
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        String name = Application.getProcessName();
        return name != null ? name : context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /** The player runs in the ":player" process of the package. */
    public static boolean isPlayerProcess(Context context) {
        return (context.getPackageName() + ":player").equals(getProcessName(context));
    }
}

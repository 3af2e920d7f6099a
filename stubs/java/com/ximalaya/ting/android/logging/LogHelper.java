// Stand-in for the log library's LogHelper (the sink of xmtrace events): events go to logcat,
// DeviceEnv reads the app's debuggable flag and the screen/lock state.
package com.ximalaya.ting.android.logging;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;
import android.util.Log;

public class LogHelper {

    public static void logEvent(String type, String subType, String content) {
        Log.i(type, subType + " " + content);
    }

    public static class DeviceEnv {

        public static boolean isDebug(Context context) {
            return context != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        /** Screen off or lock screen showing. */
        public static boolean isDark(Context context) {
            if (context == null) {
                return false;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return (pm != null && !pm.isInteractive()) || (km != null && km.isKeyguardLocked());
        }
    }
}

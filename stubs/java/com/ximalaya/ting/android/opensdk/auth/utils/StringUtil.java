// Stand-in for the audio content SDK's string helpers (absent outside code).
package com.ximalaya.ting.android.opensdk.auth.utils;

import java.util.Locale;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String formatTimeLength(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}

/*
 * Formats durations and play counts for display. Both play-count methods delegate to one shared
 * formatter.
 */
package com.bratenor.sgjt.utils;

import java.util.Locale;

/**
 * 听书页面的时长与播放次数格式。
 */
public final class ToolUtil {

    private ToolUtil() {
    }

    /** 毫秒 → mm:ss，满一小时为 H:mm:ss */
    public static String formatTime(int ms) {
        // Negative input counts as zero. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
        // 01:05.
        int seconds = Math.max(ms, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatAlbumPlayCount(long count) {
        return formatCount(count);
    }

    public static String formatTrackPlayCount(long count) {
        return formatCount(count);
    }

    /** 不足一万原样，满一万记“万”，满一亿记“亿”，保留一位小数 */
    private static String formatCount(long count) {
        if (count >= 100000000L) {
            // String.format rounds to one decimal, so 123456789 gives 1.2亿 and 12345 gives 1.2万.
            // Values under 10000 print as plain integers, and negatives print as 0.
            return String.format(Locale.US, "%.1f亿", count / 100000000.0);
        } else if (count >= 10000L) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.valueOf(Math.max(count, 0));
    }
}

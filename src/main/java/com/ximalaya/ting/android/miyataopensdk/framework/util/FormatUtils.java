/*
 * Turns counts, epoch millisecond times and second durations into display strings.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    public FormatUtils() {
    }

    /**
     * The literal string "null" counts as empty too.
     */
    public static boolean isEmptyOrNull(String string) {
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    public static String formatCountInt(int count) {
        return formatCount((long)count);
    }

    /**
     * Counts below 10000 print as is. Counts up to 99,999,999 become tenths of 万, and larger ones
     * tenths of 亿, truncated rather than rounded. For example, 12345 gives 12 tenths, which is
     * "1.2万". 10000 gives "1万", and 123,456,789 gives 12 tenths, which is "1.2亿".
     */
    public static String formatCount(long count) {
        return count < 10000L ? String.valueOf(count) : (count / 10000L < 10000L ? formatWithUnit(count / 1000L, "万") : formatWithUnit(count / 1000L / 10000L, "亿"));
    }

    public static String formatDateYmd(long date) {
        Date d = new Date(date);
        // A new SimpleDateFormat is built per call and formats in the default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static String formatDateWithPattern(long time, String pattern) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(d);
    }

    /**
     * count is in tenths of the unit: a zero last digit prints a whole number, and otherwise the
     * last digit becomes one decimal place, so 12 gives "1.2" and 10 gives "1".
     */
    private static String formatWithUnit(long count, String unit) {
        if (count % 10L == 0L) {
            return String.valueOf(count / 10L) + unit;
        } else {
            String countStr = String.valueOf(count);
            int length = countStr.length();
            String numStart = countStr.substring(0, length - 1);
            String numEnd = countStr.substring(length - 1, length);
            return numStart + "." + numEnd + unit;
        }
    }

    /**
     * Turns seconds into HH:MM:SS from one hour up, otherwise MM:SS, padding each part to two
     * digits. For example, 3725 gives "01:02:05", 3605 gives "01:00:05", 75 gives "01:15" and 5
     * gives "00:05".
     */
    public static String formatDuration(int duration) {
        String result;
        int hour;
        StringBuilder builder;
        if (duration >= 3600) {
            hour = duration / 3600;
            // Here minute holds the seconds left after whole hours, and second the minutes taken
            // from them.
            int minute = duration % 3600;
            if (minute >= 60) {
                int second = minute / 60;
                int leftSecond = minute % 60;
                builder = new StringBuilder();
                StringBuilder appended = builder.append(hour < 10 ? "0" + hour : "" + hour).append(":");
                String part;
                if (second < 10) {
                    part = "0" + second;
                } else {
                    part = "" + second;
                }

                appended = appended.append(part).append(":");
                if (leftSecond < 10) {
                    part = "0" + leftSecond;
                } else {
                    part = "" + leftSecond;
                }

                result = appended.append(part).toString();
            } else {
                // Under a minute left over, the minutes part is fixed at "00".
                result = (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "00:0" + minute : "00:" + minute);
            }
        } else if (duration >= 60) {
            hour = duration / 60;
            int second = duration % 60;
            builder = new StringBuilder();
            StringBuilder appended = builder.append(hour < 10 ? "0" + hour : "" + hour).append(":");
            String part;
            if (second < 10) {
                part = "0" + second;
            } else {
                part = "" + second;
            }

            result = appended.append(part).toString();
        } else {
            result = duration < 10 ? "00:0" + duration : "00:" + duration;
        }

        return result;
    }
}

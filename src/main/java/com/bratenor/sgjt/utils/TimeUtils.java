/*
 * Converts between date strings, Date objects and epoch milliseconds. It also renders durations in
 * seconds or milliseconds as clock strings or as strings with Chinese hour, minute and second
 * units. The string-to-string conversions parse with one of the shared static SimpleDateFormat
 * instances, then format the result, and return an empty string when parsing yields nothing. The
 * shared formats use the device's default locale. The private constructor throws AssertionError,
 * so the class cannot be instantiated.
 */
package com.bratenor.sgjt.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtils {

    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * 把日期转为日期 时间（yyyy-MM-dd HH:mm:ss）
     */
    public static String dateToDateTime(String sData) {

        //解析yyyy-MM-dd
        Date date = TimeUtils.parseDate(sData, dateFormat);
        // Parsing uses dateFormat, so the time part of the result is always 00:00:00. When parsing
        // fails, parseDate returns null and formatting null throws, which this catch turns into an
        // empty string.
        try {
            //转换为yyyy-MM-dd HH：mm：ss
            String timestr = dateTimeFormat.format(date);
            return timestr;
        } catch (Exception e) {
            Log.e("DateToTime", "时间转换异常" + e.toString());
            return "";
        }
    }

    /**
     * 把日期时间字符串转为日期字符串（yyyy-MM-dd）
     */
    public static String dateTimeToDate(String sTime) {
        Date date;
        try {
            // Both a thrown exception and a null parse result give an empty string; otherwise the
            // time part is dropped.
            date = TimeUtils.parseDate(sTime, dateTimeFormat);
        } catch (Exception e) {
            return "";
        }
        if (date == null) {
            return "";
        }
        return TimeUtils.formatDate(date);
    }

    /**
     * 秒数转换为时间
     *
     * @param secondTime 总秒数
     * @return 小时:分钟:秒
     */
    public static String formatSecondsClock(long secondTime) {
        // Hours are dropped when zero, and minutes are always shown.
        // For example, 3725 gives "01:02:05", 65 gives "01:05" and 5 gives "00:05". Hours above 99
        // keep all their digits.
        String time = "";
        // Each field is padded only when it is one digit, so 4000 splits into 1 hour, 6 minutes
        // and 40 seconds, which gives "01:06:40".
        String hsString = "" + secondTime / 3600;
        String msString = "" + secondTime % 3600 / 60;
        String ssString = "" + secondTime % 3600 % 60;
        if (hsString.length() < 2) {
            hsString = "0" + hsString;
        }
        if (msString.length() < 2) {
            msString = "0" + msString;
        }
        if (ssString.length() < 2) {
            ssString = "0" + ssString;
        }
        if (!"00".equals(hsString)) {
            time = time + hsString + ":";
        }
        // This check adds minutes when minutes or hours are non-zero, and the next one covers both
        // being zero, so exactly one of them appends the minutes field.
        if (!msString.equals("00") || !"00".equals(hsString)) {
            time = time + msString + ":";
        }
        if ("00".equals(hsString) && msString.equals("00")) {
            time = time + msString + ":";
        }
        time = time + ssString;
        return time;
    }



    /**
     * 毫秒数转换为 小时:分钟:秒
     */
    public static String formatElapsedClock(long timer) {
        // Days are split off first and left out of the result, as are leftover milliseconds, so
        // hours stay within 0 to 23. For example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1
        // second, and gives "01:01:01".
        long day = timer / (24 * 60 * 60 * 1000);
        timer = timer - day * (24 * 60 * 60 * 1000);
        long hour = (timer / (60 * 60 * 1000));
        timer = timer - hour * (60 * 60 * 1000);

        long min = ((timer / (60 * 1000)));
        timer = timer - min * (60 * 1000);

        long s = (timer / 1000);

        long ms = timer - s * 1000;
        String sday=day<10?"0"+day:day+"";
        String shour=hour<10?"0"+hour:hour+"";
        String smin=min<10?"0"+min:min+"";
        String ss=s<10?"0"+s:s+"";
        String sms=ms<10?"0"+ms:ms+"";
        String s3=ms<100?"0"+sms:sms;
        String str = shour + ":" + smin + ":" + ss;
        return str;
    }

    /**
     * 秒数转换为时间
     *
     * @param secondTime 总秒数
     * @return xx小时xx分xx秒
     */
    public static String formatSecondsChinese(long secondTime) {
        String timeStr = "";
        long hour;
        long minute;
        long second;
        // Hour and minute parts are omitted when zero while seconds always appear, and nothing is
        // padded: 3605 gives "1小时5秒" and 0 gives "0秒".
        hour = secondTime / 3600;
        minute = secondTime % 3600 / 60;
        second = secondTime % 3600 % 60;
        String hsString = hour + "", msString = minute + "", ssString = second + "";
        if (!"0".equals(hsString)) {
            timeStr = timeStr + hsString + "小时";
        }
        if (!msString.equals("0")) {
            timeStr = timeStr + msString + "分";
        }
        timeStr = timeStr + ssString + "秒";
        return timeStr;
    }


    /**
     * 秒数转时间 补0
     */
    public static String formatSecondsPadded(long secondTime) {
        String result = "";
        String hsString = "" + secondTime / 3600;
        String msString = "" + secondTime % 3600 / 60;
        String ssString = "" + secondTime % 3600 % 60;
        if (hsString.length() < 2) {
            hsString = "0" + hsString;
        }
        if (msString.length() < 2) {
            msString = "0" + msString;
        }
        if (ssString.length() < 2) {
            ssString = "0" + ssString;
        }
        // All three fields are always present, so 65 gives "00:01:05"; hours above 99 keep every
        // digit.
        result = result + hsString + ":";
        result = result + msString + ":";
        result = result + ssString;
        return result;
    }







    public static String formatSecondsChineseFull(long secondTime){
        // Zero needs its own result because every part below is skipped when zero, which would
        // leave an empty string. Other inputs work like this: 3600 gives "1小时" and 61 gives
        // "1分钟1秒".
        if(secondTime==0){
            return "0秒";
        }
        String timeStr = "";
        long hour;
        long minute;
        long second;
        hour = secondTime / 3600;
        minute = secondTime % 3600 / 60;
        second = secondTime % 3600 % 60;
        String hsString = hour + "", msString = minute + "", ssString = second + "";
        if (!"0".equals(hsString)) {
            timeStr = timeStr + hsString + "小时";
        }
        if (!msString.equals("0")) {
            timeStr = timeStr + msString + "分钟";
        }
        if (!ssString.equals("0")) {
            timeStr = timeStr + ssString + "秒";
        }
        return timeStr;
    }
























    /**
     * These shared default-locale formats are used by the parse and format helpers below, and
     * callers may pass them to parseDate or formatTime.
     */
    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat minuteFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String currentTimeString() {
        return formatDateTime(currentMillis());
    }

    public static String currentTimeString(SimpleDateFormat format) {
        return formatTime(currentMillis(), format);
    }




    /*
    yyyyMMddHHmmss
     */
    public static String currentTimeCompact(){
        // A new formatter is built on each call, giving a timestamp with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String formatDateMinute(Date date){
        return minuteFormat.format(date);
    }

    public static Date parseDateTime(String src) {
        Date date = null;
        try {
            // Returns null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must check
            // for null.
            date = dateTimeFormat.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseDate(String src,SimpleDateFormat format) {
        Date date = null;
        try {
            date = format.parse(src);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDateTime(long time) {
        return formatTime(time, dateTimeFormat);
    }

    public static String formatTime(long time,SimpleDateFormat format) {
        String timeString = null;
        timeString = format.format(new Date(time));
        return timeString;
    }




    /**
     * Renders the whole hours and minutes of a millisecond duration and drops seconds. showUnit
     * supplies placeholder zero units, and isDetail pads values below 10 to two digits.
     */
    public static String formatDuration(long durationInMs, boolean showUnit, boolean isDetail) {
        long duration = durationInMs;
        String UNIT_HOUR = "";
        String UNIT_MIN = "";
        if (showUnit) {
            UNIT_HOUR = isDetail ? "00小时" : "0小时";
            UNIT_MIN = isDetail ? "00分钟" : "0分钟";
        }

        // When hours are zero the placeholder stays, so 300,000 ms gives "00小时05分钟" with showUnit
        // and isDetail, and just "5分钟" with showUnit false.
        String hourString = UNIT_HOUR;
        String minuteString = "";


        // 3,900,000 ms is 1 hour and 5 minutes, giving "01小时05分钟" with isDetail and "1小时5分钟"
        // without it.
        long hours = duration / (1000 * 60 * 60);
        if (hours > 0) {
            if (isDetail) {
                hourString = hours < 10 ? "0"+hours : hours + "";
            } else {
                hourString = hours + "";
            }
            hourString += "小时";
        }

        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        if (minutes > 0) {
            if (isDetail) {
                minuteString = minutes < 10 ? "0" + minutes : minutes + "";
            } else {
                minuteString = minutes + "";
            }
            minuteString += "分钟";
        } else {
            // 没有分钟时显示占位的分钟单位
            minuteString = UNIT_MIN;
        }


        // With showUnit false and under one minute, both parts are empty and the result is an
        // empty string.
        return hourString + minuteString;
    }



}

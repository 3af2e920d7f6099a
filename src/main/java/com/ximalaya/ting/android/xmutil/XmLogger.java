/*
 * Sends every info, error and debugObject call to logListener when one is set, whatever
 * debugEnabled says; Logcat output happens only when debugEnabled is true. info and error also
 * need level >= logLevel, which is 0, so every Android level passes. debugObject writes to Logcat
 * under tag "ting" at info level.
 */
package com.ximalaya.ting.android.xmutil;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class XmLogger {
    private static final SimpleDateFormat logDebugObject = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static int logLevel = 0;
    private static long startTime = System.currentTimeMillis();
    public static boolean debugEnabled = false;
    public static boolean verbose = false;

    public static LogListener logListener;

    public XmLogger() {
    }

    public static void info(String tag, String msg) {
        // Copied to a local so that a concurrent reset of the static field between the null check
        // and the call cannot cause a NullPointerException.
        LogListener logListener = XmLogger.logListener;
        if (logListener != null) {
            logListener.log(Log.INFO, tag, msg);
        }
        if (msg != null && isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        LogListener logListener = XmLogger.logListener;
        if (logListener != null) {
            logListener.log(Log.ERROR, tag, msg);
        }
        if (msg != null && isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg);
        }
    }

    public static boolean isLoggable(String tag, int level) {
        if (!debugEnabled) {
            return false;
        } else {
            return level >= logLevel;
        }
    }

    public static void debugObject(Object o) {
        LogListener logListener = XmLogger.logListener;
        if (logListener != null) {
            logListener.log(Log.DEBUG, "DEBUG", o + "");
        }
        logDebugInternal(o);
    }

    public static void logDebugInternal(Object o) {
        if (debugEnabled) {
            Log.i("ting", o + "");
        }
    }

}

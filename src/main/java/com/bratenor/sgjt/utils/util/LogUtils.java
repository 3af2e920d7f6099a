/*
 * Writes to Android's log only while both static switches are on. Builder setters change those
 * shared static fields directly, so a change applies at once to every later call from any class.
 * Every public method checks on() first and converts messages with String.valueOf, so a null
 * message is logged as "null".
 */
package com.bratenor.sgjt.utils.util;

import android.util.Log;

/**
 * 日志：Builder 的开关即时生效，总开关或控制台开关关闭时不输出。
 */
public final class LogUtils {

    private static final String TAG = "sgjt";
    private static boolean logSwitch = true;
    private static boolean consoleSwitch = true;

    private LogUtils() {
    }

    /**
     * The Builder holds no state of its own; build-style chaining is only a way to set the two
     * static switches.
     */
    public static class Builder {

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setConsoleSwitch(boolean on) {
            consoleSwitch = on;
            return this;
        }
    }

    private static boolean on() {
        // Both switches must be true; turning either one off stops every level, errors included.
        return logSwitch && consoleSwitch;
    }

    public static void debug(Object msg) {
        debugWithTag(TAG, msg);
    }

    public static void debugWithTag(String tag, Object msg) {
        if (on()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (on()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (on()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (on()) {
            // getStackTraceString yields the full trace, including causes, as one log entry.
            Log.e(TAG, Log.getStackTraceString(throwable));
        }
    }
}

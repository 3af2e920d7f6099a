/*
 * LogPrinter that writes each level to logcat with the matching android.util.Log call.
 */
package com.ximalaya.ting.android.xmutil.log;

import android.util.Log;

/**
 * 输出到控制台（logcat）
 */
public class ConsoleLogPrinter implements LogPrinter {
    @Override
    public void debug(String tag, String msg) {
        // Concatenating with "" logs a null msg as the text "null".
        Log.d(tag, "" + msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}

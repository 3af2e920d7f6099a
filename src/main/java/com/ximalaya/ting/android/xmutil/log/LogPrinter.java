/*
 * Four-level log output contract; Logger forwards to it and ConsoleLogPrinter writes to logcat.
 */
package com.ximalaya.ting.android.xmutil.log;

public interface LogPrinter {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}

/*
 * Routes SDK log messages to three sinks: an optional logCallback, Android logcat gated by
 * debugEnabled and logLevel, and rotating files written through a FileLogWriter. init or
 * initWithFileName must run first for file output, because they create fileLogger. Until then
 * writeToLogFile reaches only the callback and logcat. All state is static and shared by every
 * caller in the process.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log 输出封装。
 * <p/>
 * 对外提供方法支持外部捕获的 Exception 输出。
 */
public class AppLog {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // 最低输出级别
    private static int logLevel = 0;

    /**
     * Receives messages from debug, info, warn, error, logObject and writeToLogFile before any
     * debugEnabled check, so it sees them in release builds too.
     */
    public static StatusCallback logCallback = null;

    private static String logDir;

    public static FileLogWriter fileLogger = null;

    private static long startTime = System.currentTimeMillis();



    /**
     * Starts from the SDK's debug constant. Turning it off silences logcat, callerLocation and
     * throwIfDebug, but not logCallback.
     */
    public static boolean debugEnabled = ConstantsOpenSdk.isDebug;

    public static boolean fileLogEnabled = false;

    public static String callerLocation() {
        String locationMsg = "";
        if (debugEnabled) {
            // Frame 0 is this method, so frame 1 is its direct caller. Called from logException,
            // that frame lies in logException itself. Outside debug the result is an empty string.
            StackTraceElement location = new Throwable().getStackTrace()[1];
            locationMsg = "@" + location.getFileName() + ": Line " + location.getLineNumber();
        }
        return locationMsg;
    }

    /**
     * 初始化错误日志记录功能
     */
    public static void init(Context context) {
        initWithFileName(context, null);
    }

    public static void initWithFileName(Context context, String logFileName) {
        if (context == null) {
            return;
        }
        // Old infor.log files are cleared before the new writer is set up. The deletion runs in
        // the background and may finish after this method returns.
        deleteOldLogs(context);
        // Prefers the external "errorLog" folder. When getExternalFilesDir returns null, the
        // internal files directory itself is used, with no errorLog subfolder.
        File f = context.getExternalFilesDir("errorLog");
        if (f != null) {
            logDir = f.getPath();
        } else {
            logDir = context.getFilesDir().getPath();
        }
        // A null or empty name gives the writer's default prefix. Otherwise the name is used for
        // both the log files and the zip name.
        if (TextUtils.isEmpty(logFileName)) {
            fileLogger = new FileLogWriter(logDir);
        } else {
            fileLogger = new FileLogWriter(logDir, logFileName);
        }

    }

    public static void logException(Exception e) {
        error("EXCEPTION", "EXCEPTION" + e.getMessage() + AppLog.callerLocation());
    }

    public static void logObject(Object info) {
        if (logCallback != null) {
            logCallback.onStatus(Log.DEBUG, "DEBUG", "" + info);
        }
        printInfo(info);
    }

    /**
     * 已废弃，请使用 writeToLogFile(String)
     */
    @Deprecated
    public static void logToSdCard(String object) {
        writeToLogFile(object);
    }

    public static void debug(String tag, String msg) {
        if (logCallback != null) {
            logCallback.onStatus(Log.DEBUG, tag, msg);
        }
        if (msg != null && AppLog.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static boolean isLoggable(String tag, int level) {
        // With logLevel at 0, this returns debugEnabled; tag is not consulted.
        if (!debugEnabled) {
            return false;
        }
        return level >= logLevel;
    }

    private static void deleteOldLogs(final Context context) {
        if (context == null) {
            return;
        }
        try {
            final File externalInfor = new File(context.getExternalFilesDir("errorLog"), "infor.log");
            final File internalInfor = new File(new File(context.getFilesDir().getPath(), "errorLog"), "infor.log");
            if (externalInfor.exists() || internalInfor.exists()) {
                // AsyncTask.execute(Runnable) runs the deletion on AsyncTask's default background
                // executor instead of the calling thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (externalInfor.exists()) {
                                externalInfor.delete();
                            }
                            if (internalInfor.exists()) {
                                internalInfor.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printInfo(Object info) {
        if (debugEnabled) {
            Log.i("ting", "" + info);
        }
    }

    /**
     * Log输出到指定文件
     */
    public static void writeToLogFile(final String object) {
        // Null and empty text are dropped before even the callback sees them.
        if (TextUtils.isEmpty(object)) {
            return;
        }
        if (logCallback != null) {
            logCallback.onStatus(Log.DEBUG, "LOG_TO_SD", object);
        }
        // File output needs either debug mode or fileLogEnabled; the callback above runs
        // regardless.
        if (debugEnabled || fileLogEnabled) {
            printInfo(object);
            if (object == null) {
                return;
            }
            try {
                FileLogWriter myFile = AppLog.fileLogger;
                if (myFile != null) {
                    myFile.writeLine(object);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                logObject(e);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (logCallback != null) {
            logCallback.onStatus(Log.INFO, tag, msg);
        }
        if (msg != null && AppLog.isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void throwIfDebug(Object var) {
        // Turns a reported problem into a crash in debug builds only; in release it does nothing.
        if (debugEnabled) {
            throw new RuntimeException("出现异常：" + var);
        }
    }

    public static void warn(String tag, String msg) {
        if (logCallback != null) {
            logCallback.onStatus(Log.WARN, tag, msg);
        }
        if (msg != null && AppLog.isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logCallback != null) {
            logCallback.onStatus(Log.ERROR, tag, msg);
        }
        if (msg != null && AppLog.isLoggable(tag, Log.ERROR)) {

            Log.e(tag, msg);
        }
    }


}

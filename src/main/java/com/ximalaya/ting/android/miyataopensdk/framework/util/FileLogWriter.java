/*
 * Appends timestamped lines to a small rotating set of files named prefix_0.log, prefix_1.log and
 * so on, all in one directory. writeLine checks the directory, asks selectLogFile for a file with
 * room, then opens, writes and closes it for each line. Rotation takes the first file with space
 * or the first missing slot. When every slot is full, it empties the least recently modified file.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogWriter {

    /**
     * Number of numbered slots kept; indices run from 0 to maxFileCount - 1.
     */
    public int maxFileCount = 3;

    public int bufferSize = 8 * 1024;

    // 10M
    public int maxFileSize = 10 * 1024 * 1024;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private String filePrefix;
    private String extension = ".log";

    private String zipFileName;

    private File currentLogFile;
    private String logDirPath;

    FileLogWriter(String logPath) {
        this(logPath, "XmUtil_Logger_Info", "XmUtil_Logger_All");
    }

    public FileLogWriter(String logPath, String logName) {
        this(logPath, logName, logName);
    }

    public FileLogWriter(String logPath, String logName, String zipFileName) {
        super();
        this.logDirPath = logPath;
        this.filePrefix = logName + "_";
        this.zipFileName = zipFileName + ".zip";
    }

    public File selectLogFile(File logDirFile) throws IOException {
        if (logDirFile == null) {
            return null;
        }
        // Fast path: keeps using the last chosen file while it exists and is under maxFileSize.
        // Size is checked before writing, so a file can pass the limit by one line.
        if (null != currentLogFile && currentLogFile.exists() && currentLogFile.length() < maxFileSize)
            return currentLogFile;
        File target = null;
        File fileTmp = null;
        for (int i = 0; i < maxFileCount; i++) {
            String fileName = this.filePrefix + i + this.extension;
            File logFile = new File(logDirFile, fileName);
            if (logFile.exists()) {
                if (logFile.length() < maxFileSize) {
                    target = logFile;
                    break;
                } else {
                    // Among full files, remembers the one with the oldest modification time as the
                    // rotation victim.
                    if (fileTmp == null) {
                        fileTmp = logFile;
                    } else if (logFile.lastModified() < fileTmp.lastModified()) {
                        fileTmp = logFile;
                    }
                }
            } else {
                // A missing slot is created and used at once. For example, with slots 0 and 1 full
                // and slot 2 absent, slot 2 becomes the target.
                if (!logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }
                logFile.createNewFile();
                target = logFile;
                break;
            }
        }
        // When every slot is full, the oldest is deleted and recreated empty, and its contents are
        // lost.
        if (target == null && fileTmp != null) {
            fileTmp.delete();
            fileTmp.createNewFile();
            target = fileTmp;
        }
        currentLogFile = target;
        return target;
    }

    public boolean writeLine(String str) throws Throwable {
        if (TextUtils.isEmpty(this.logDirPath)) {
            return false;
        }
        File logDirFile = new File(this.logDirPath);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        if (!logDirFile.canWrite()) {
            // Thrown to the caller; AppLog.writeToLogFile catches and reports it.
            throw new Exception("mLogFileDirPath:" + this.logDirPath + ",cannot write!!!");
        }
        File target = selectLogFile(logDirFile);
        if (target == null || !target.exists()) {
            throw new Exception("mLogFileDirPath:" + this.logDirPath + ",do not find a log file can write!!!");
        }
        PrintWriter printWriter = null;
        try {
            long currentTime = System.currentTimeMillis();
            String timestamp_str = timeFormat.format(currentTime);
            // The file is opened in append mode for each line and closed in finally, so no handle
            // stays open between writes.
            printWriter = new PrintWriter(new FileWriter(target, true));
            // Updating the modified time keeps the oldest-file choice in selectLogFile in step
            // with actual writes.
            target.setLastModified(System.currentTimeMillis());
            String msg=timestamp_str + "\t" + str;
            printWriter.println(msg);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return true;
    }

}

/*
 * Measures and deletes app cache files. getTotalCacheSize adds the size of the internal cache
 * directory to that of the external one when storage is mounted, then formats the byte count. The
 * delete helpers either empty a path recursively or remove only the top-level files of a
 * directory.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理。
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /** 内部缓存加外部缓存的大小，已格式化 */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Recursive sum of file lengths: a null argument or a directory that cannot be listed gives 0,
     * a plain file gives its own length, and a directory gives the total of its entries at any
     * depth.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, so plain files are measured here.
            return file != null && file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** 字节数 → 如 "0K"、"12.35MB" */
    public static String getFormatSize(double size) {
        // Under 1024 bytes the result is "0K". Otherwise the value in KB is divided by 1024 until
        // it is below 1024 or the unit is TB, then rounded half up to two places; 1 572 864 bytes
        // gives 1536 KB, then 1.5 MB, then "1.50MB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int unit = 0;
        // The unit is capped at TB, so larger sizes show as thousands of TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // toPlainString keeps the text free of exponent notation.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /** 删除 filePath 下的文件和子目录；deleteThisPath 为 true 时连目录本身一起删 */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted first because File.delete removes a directory only once it
                // is empty; nested directories are always removed, and the flag applies only to
                // the top path.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** 只删目录下的文件，不删子目录 */
    public static void deleteFilesByDirectory(File directory) {
        // Subdirectories and their contents are left alone; a null directory or one that cannot be
        // listed does nothing.
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Only the top-level files of the external cache directory are removed.
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }
}

/*
 * Download task for one bundle file that supplies the file-specific steps to BaseDownloadTask. It
 * skips the download when the cached copy already matches the MD5, checks a downloaded file's MD5,
 * then moves the file to the cached path and post-processes it when that is enabled. The item's
 * url serves as the task name, and every file is marked required.
 */
package com.ximalaya.offline.download;

import android.text.TextUtils;

import com.ximalaya.h5.offline.sdk.cache.DownloadCallback;
import com.ximalaya.h5.offline.sdk.config.CacheConfig;
import com.ximalaya.h5.offline.sdk.util.FilePostProcessor;
import com.ximalaya.h5.offline.sdk.util.FileUtils;
import com.ximalaya.h5.offline.sdk.util.LogUtil;
import com.ximalaya.h5.offline.sdk.util.Md5Util;

import java.io.File;

import unnamed.BundleFile;

public final class ResourceFileTask extends BaseDownloadTask<BundleFile> {
    public ResourceFileTask(BundleFile item, DownloadCallback callback) {
        super(item, callback, 0);
    }

    @Override
    protected final boolean moveToTarget(File file) {
        // Any existing target is deleted first, so an old copy does not stand in the way of the
        // rename.
        File target = new File(item.getCachedPath());
        if (target.exists()) {
            FileUtils.delete(target);
        }
        File targetDir = target.getParentFile();
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // Post-processing runs only after a successful move, and a failure there is printed
        // without changing the result.
        boolean isValid = file.renameTo(target);
        if (isValid) {
            try {
                if (CacheConfig.isFileProcessEnabled() && FilePostProcessor.isSupported(target.getName())) {
                    FilePostProcessor.process(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    @Override
    protected final boolean verifyFile(File file) {
        if (file == null || item == null) {
            throw new IllegalArgumentException();
        }

        boolean isVerified = false;
        // A missing or empty file, or an item without an md5, counts as unverified (false) rather
        // than an error; only a checksum that cannot be computed throws.
        if (file.exists() && file.length() > 0 && !TextUtils.isEmpty(item.md5)) {
            String md5Hex = Md5Util.getFileMd5(file);
            if (md5Hex != null) {
                isVerified = item.md5.equals(md5Hex);
                if (!isVerified) {
                    LogUtil.log("[down] fail to match " + item.url + " md5, " + md5Hex + " / " + item.md5);
                }
            } else {
                // The throw keyword only satisfies the compiler, because sneakyThrow throws the
                // exception itself.
                throw sneakyThrow(new Exception("fail to verify file:" + file.getAbsolutePath()));
            }
        }
        return isVerified;
    }

    @Override
    protected final boolean needsDownload() {
        String destination = item.getCachedPath();
        File destFile = new File(destination);
        if (destFile.exists()) {
            String md5Hex = Md5Util.getFileMd5(destFile);
            // A cached file whose checksum is missing or different is deleted, so it is downloaded
            // again.
            if (md5Hex == null || !md5Hex.equals(item.md5)) {
                destFile.delete();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final String getName() {
        return item.url;
    }

    @Override
    protected final boolean isRequired() {
        return true;
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}

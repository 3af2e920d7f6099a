/*
 * Variant of BundleInfo for bundles with an expiry and a mobile-traffic flag, identified by
 * numeric id and md5 instead of name and version. It overrides the key, task type, duplicate test
 * and directory layout, so the inherited isDownloaded and getFileList read from the id/md5 folder.
 */
package unnamed;

import com.ximalaya.h5.offline.cache.config.CacheConfig;
import com.ximalaya.h5.offline.cache.core.CacheServer;
import com.ximalaya.h5.cache.CacheException;
import com.ximalaya.h5.offline.cache.core.task.DownloadTask;
import com.ximalaya.h5.offline.cache.core.task.ExpiringBundleDownloadTask;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Resource bundle with expire date.
 */
public class ExpiringBundle extends BundleInfo {
    /**
     * True if download this bundle via mobile traffic.
     */
    public boolean mobileTraffic = true;

    /**
     * Expire date
     */
    public long expireDate;

    public long updateTime;

    public ExpiringBundle(long id, String bundleId, String bundleName, String version, String url, String md5, int statusCode, int weight, boolean mobileTraffic, long expireDate, long updateTime) {
        super(id, bundleId, bundleName, version, url, md5, statusCode, weight);
        this.mobileTraffic = mobileTraffic;
        this.expireDate = expireDate;
        this.updateTime = updateTime;
    }

    /**
     * The superclass reads version, md5 and the rest first. Then mobileTraffic defaults to true,
     * expireDate to 0 and updateTime to the current time, and bundleName is replaced by the "name"
     * key, which optString turns into an empty string when absent.
     */
    public ExpiringBundle(JSONObject item) throws CacheException {
        super(item);
        this.mobileTraffic = item.optBoolean("mobileTraffic", true);
        this.expireDate = item.optLong("expireDate", 0);
        this.updateTime = item.optLong("updateTime", System.currentTimeMillis());
        this.bundleName = item.optString("name");
    }

    @Override
    public final String getKey() {
        // Keyed by id as text, so id 42 gives "42".
        return String.valueOf(this.id);
    }

    @Override
    public final DownloadTask createTask(CacheServer cacheServer) {
        return new ExpiringBundleDownloadTask(this, cacheServer);
    }

    @Override
    public final boolean isSameBundle(BundleInfo other) {
        // The same id with the same md5 is a duplicate, so a new md5 under one id counts as a
        // different bundle; this md5 must be non-null.
        return other != null && this.id == other.id && md5.equals(other.md5);
    }

    @Override
    public final String getBundleDir() {
        if (null == cachePath) {
            String baseDir = CacheConfig.getRootDir() + File.separator +
                    CacheConfig.getExpiringBundleDirName();
            // The layout is root, expiring-bundle folder, id, then md5, so id 7 with md5 "ab" ends
            // in "7/ab/" and each content version gets its own folder; an md5 that escapes the
            // root yields null.
            String dir = baseDir
                    + File.separator + this.id
                    + File.separator + md5 + File.separator;
            if (!isWithin(baseDir, dir)) {
                return null;
            }
            cachePath = dir;
        }
        return cachePath;
    }

    private static boolean isWithin(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

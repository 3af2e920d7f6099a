/*
 * Describes one file inside a resource bundle and serves as its own download unit. It is built
 * from explicit values or from one JSON entry, keyed by its bundle's id plus its url, and
 * downloaded through a FileDownloadTask. getCachedPath joins the owning bundle's directory with
 * filePath and refuses any result whose canonical form lies outside that directory; only a
 * successful path is memoized.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.ximalaya.h5.offline.cache.core.CacheServer;
import com.ximalaya.h5.cache.CacheException;
import com.ximalaya.h5.offline.cache.core.task.DownloadTask;
import com.ximalaya.h5.offline.cache.core.task.Downloadable;
import com.ximalaya.h5.offline.cache.core.task.FileDownloadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public final class BundleFile implements Downloadable {
    /**
     * uri
     */
    public String filePath;

    private String matchCond;

    /**
     * md5
     */
    public String md5;

    /**
     * mime type
     */
    public String mimeType;

    public int op;

    /**
     * url to download file
     */
    public String url;

    public int retries = 0;

    public int flags = 0;

    public long timestamp = 0;

    /**
     * 此文件是否来自移动流量包
     */
    public boolean mobileBundle = false;

    /**
     * 此文件所属的资源包
     */
    public BundleInfo bundle;

    /**
     * 缓存路径
     */
    private String cachedPath;

    /**
     * 大小
     */
    public long size;

    public BundleFile(String filePath, String md5, String mimeType, String url, @NonNull BundleInfo bundle) {
        this.filePath = filePath;
        this.md5 = md5;
        this.mimeType = mimeType;
        op = 1;
        this.url = url;
        this.bundle = bundle;
        // Set only when the owning bundle is an ExpiringBundle; computed once here, so later
        // reassigning bundle does not update it.
        this.mobileBundle = bundle instanceof ExpiringBundle;
    }

    /**
     * filePath, md5, mimeType and url are required, while matchCond defaults to null and op to 0
     * (the explicit constructor uses 1); any failure, such as a missing key, is rethrown as
     * CacheException.
     */
    public BundleFile(BundleInfo bundle, JSONObject item) throws CacheException {
        try {
            this.filePath = item.getString("filePath");
            this.matchCond = item.optString("matchCond", null);
            this.md5 = item.getString("md5");
            this.mimeType = item.getString("mimeType");
            this.op = item.optInt("op", 0);
            this.url = item.getString("url");
            this.bundle = bundle;
            this.mobileBundle = bundle instanceof ExpiringBundle;
        } catch (Exception e) {
            throw new CacheException(e);
        }
    }

    @Override
    public final String getKey() {
        // Bundle id, two dollar signs, then url: bundle "b1" with url "u" gives "b1$$u", so the
        // same url in two bundles stays distinct.
        return String.format("%s$$%s", bundle.getBundleId(), url);
    }

    @Override
    public final DownloadTask createTask(CacheServer cacheServer) {
        return new FileDownloadTask(this, cacheServer);
    }

    /**
     * Get cached path for this file.
     *
     * @return Full path
     */
    public final String getCachedPath() {
        if (bundle == null) {
            return null;
        }
        if (cachedPath == null) {
            String bundleDir = bundle.getBundleDir();
            if (bundleDir == null) {
                return null;
            }
            // getBundleDir ends with a separator, so plain concatenation is enough; a filePath
            // such as "../x" lands outside the bundle directory and yields null.
            String path = bundleDir + filePath;
            if (!isWithin(bundleDir, path)) {
                return null;
            }
            cachedPath = path;
        }
        return cachedPath;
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

/*
 * Models a downloadable resource bundle, built from explicit values or a JSON object, keyed by
 * bundleId and downloaded through a BundleDownloadTask. getBundleDir derives and caches the
 * bundle's directory under the configured root. isDownloaded and getFileList both go through
 * getBundleDir to inspect the fileList.json stored there, so a subclass that overrides
 * getBundleDir also moves where those checks look. Versions are compared segment by segment,
 * numerically where possible, to decide isNewerThan.
 */
package unnamed;

import android.text.TextUtils;

import com.ximalaya.h5.offline.cache.config.CacheConfig;
import com.ximalaya.h5.offline.cache.core.CacheServer;
import com.ximalaya.h5.cache.CacheException;
import com.ximalaya.h5.offline.cache.core.task.BundleDownloadTask;
import com.ximalaya.h5.offline.cache.core.task.DownloadTask;
import com.ximalaya.h5.offline.cache.core.task.Downloadable;
import com.ximalaya.h5.offline.cache.util.CacheDirs;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源包实体类
 */
public class BundleInfo implements Downloadable {

    /**
     * id
     */
    protected long id = -1L;

    /**
     * bundle id
     */
    protected String bundleId;

    /**
     * Names the bundle's directory under the bundle root and, together with version, decides
     * isSameBundle.
     */
    protected String bundleName;

    /**
     * bundle version
     */
    protected String version;

    /**
     * 版本说明
     */
    public String description;

    /**
     * download url
     */
    protected String url;

    /**
     * md5
     */
    protected String md5;

    /**
     * 缓存的web文件权重
     */
    protected int weight;

    /**
     * 优先级配置
     */
    public int priority;

    /**
     * Bundle status
     */
    public int statusCode;

    public boolean diff = false;

    /**
     * 缓存目录
     */
    protected String cachePath;

    /**
     * True if this resource is usable.
     */
    public boolean usable = true;

    /**
     * @param id         id
     * @param bundleId   bundle id
     * @param bundleName bundle name
     * @param version    bundle version
     * @param url        download url
     * @param md5        md5
     * @param statusCode bundle status
     * @param weight     weight
     */
    public BundleInfo(long id, String bundleId,
                      String bundleName, String version, String url, String md5, int statusCode, int weight) {
        this.id = id;
        this.bundleId = bundleId;
        this.bundleName = bundleName;
        this.version = version;
        this.url = url;
        this.md5 = md5;
        this.statusCode = statusCode;
        this.weight = weight;
    }

    /**
     * Only version and md5 are required; a missing one raises JSONException, rethrown as
     * CacheException. Absent id becomes -1, absent bundleName, bundleId and url become null, and
     * statusCode and weight become 0.
     */
    public BundleInfo(JSONObject item) throws CacheException {
        try {
            this.id = item.optLong("id", -1L);
            this.bundleName = item.optString("bundleName", null);
            this.bundleId = item.optString("bundleId", null);
            this.version = item.getString("version");
            this.url = item.optString("url", null);
            this.md5 = item.getString("md5");
            this.statusCode = item.optInt("statusCode", 0);
            this.weight = item.optInt("weight", 0);
            this.diff = item.optBoolean("diff", false);
        } catch (JSONException e) {
            throw new CacheException(e);
        }
    }

    /**
     * 版本比较
     *
     * @param versionA 例如 1.2.3
     * @param versionB 例如 1.4.16
     * @return 若versionA > versionB，返回正数;
     */
    private static int compareVersions(String versionA, String versionB) {
        // A null version sorts below any non-null one, and two nulls compare equal.
        if ((null == versionA) && (null == versionB)) return 0;
        if (null == versionA) return -1;
        if (null == versionB) return 1;

        // 拆解
        String[] arrA = versionA.split("\\.");
        String[] arrB = versionB.split("\\.");
        final int sizeA = arrA.length;
        final int sizeB = arrB.length;

        // 逐级逐位版本比较
        final int size = Math.min(sizeA, sizeB);
        for (int i = 0; i < size; ++i) {
            // Example: "1.2.3" against "1.4.16" ties on 1, then 2 < 4 returns -1 before the third
            // segment is read.
            try {
                int subVA = Integer.parseInt(arrA[i]);
                int subVB = Integer.parseInt(arrB[i]);
                if (subVA > subVB) {
                    return 1;
                } else if (subVA < subVB) {
                    return -1;
                }
            } catch (Exception e) {
                // 可能是带字母的版本，比较字符序列
                int diff = arrA[i].compareTo(arrB[i]);
                if (diff != 0) return diff;
            }
        }

        // 还是没比较出来？最后比较位数
        if (sizeA > sizeB) return 1;
        else if (sizeA < sizeB) return -1;

        // Reached only when segment counts match and every segment ties; before this, "1.2"
        // against "1.2.0" has already returned -1 because more segments win.
        return 0;
    }

    @Override
    public DownloadTask createTask(CacheServer cacheServer) {
        return new BundleDownloadTask(this, cacheServer);
    }

    @Override
    public String getKey() {
        // The key is bundleId, which stays null when the JSON lacked it; ExpiringBundle keys by id
        // instead.
        return this.bundleId;
    }

    /**
     * check duplicate
     *
     * @param other other bundle
     * @return duplicated
     */
    public boolean isSameBundle(BundleInfo other) {
        // Matching bundleName (null-safe through TextUtils.equals) and matching version count as a
        // duplicate; this bundle's version must be non-null.
        return other != null && TextUtils.equals(this.bundleName, other.bundleName) && this.version.equals(other.version);
    }

    /**
     * Get target dir of this bundle
     *
     * @return bundle directory path
     */
    public String getBundleDir() {
        // Cached in cachePath after the first success; a rejected path is not cached, so it is
        // rechecked on every later call.
        if (null == cachePath) {
            String baseDir = CacheConfig.getRootDir() + File.separator +
                    CacheConfig.getBundleDirName();
            // The trailing separator lets BundleFile append its filePath directly; a null
            // bundleName becomes the segment "null" through string concatenation.
            String dir = baseDir
                    + File.separator + bundleName
                    + File.separator;
            // Canonical paths resolve names like ".." that climb out of the bundle root; such a
            // bundle gets a null directory.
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
            // The separator suffix stops a sibling such as "bundles2" from matching base
            // "bundles"; an IOException counts as outside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 比较版本号是否比other新
     * @param other other bundle
     * @return 最新
     */
    public final boolean isNewerThan(BundleInfo other) {
        // A null other always counts as older; equal versions return false, so only a strictly
        // higher version is newer.
        return null == other || compareVersions(this.version, other.version) > 0;
    }

    /**
     * 获取业务id
     */
    public final long getId() {
        return this.id;
    }

    public final String getBundleId() {
        return this.bundleId;
    }

    public final String getBundleName() {
        return this.bundleName;
    }

    public final String getVersion() {
        return version;
    }

    public final String getUrl() {
        return url;
    }

    public final String getMd5() {
        return md5;
    }

    public final int getWeight() {
        return weight;
    }

    /**
     * 判断文件目录是否存在且含有fileList
     */
    public final boolean isDownloaded() {
        // True only when the directory exists, is non-empty and contains fileList.json; a null or
        // empty directory path returns false.
        String bundleDir = getBundleDir();
        if (!TextUtils.isEmpty(bundleDir)) {
            File bundleFile = new File(bundleDir);
            if (bundleFile.exists() && bundleFile.isDirectory()) {
                File[] files = bundleFile.listFiles();
                if (null != files && 0 != files.length) {
                    File file = new File(bundleFile.getAbsolutePath(), "fileList.json");
                    return file.exists();
                }
            }
        }
        return false;
    }

    /**
     * 读取包目录里的fileList的内容
     *
     * @return JSONArray
     */
    public final JSONArray getFileList() {
        String bundleDir = getBundleDir();
        if (bundleDir == null) {
            return null;
        }
        // Returns null when the directory is rejected, the file is missing, it reads as empty, or
        // its text is not a JSON array.
        File mFile = new File(bundleDir, "fileList.json");

        if (!mFile.exists()) {
            return null;
        } else {
            String jsonStr = CacheDirs.readFile(mFile.getAbsolutePath());

            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            try {
                return new JSONArray(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}

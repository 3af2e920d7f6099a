/*
 * Lazily created singleton that reports offline-resource misses to APM from its own HandlerThread.
 * The constructor queues the config load and the first sampling decision on that thread.
 * reportMiss posts its work to the same handler, so each miss report runs after the config has
 * been read. A report is sent only when sampling passes and the resource's host is white-listed,
 * and a miss report carries the reason, the last config refresh time and the names of pending
 * bundles.
 */
package com.ximalaya.offline.report;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ximalaya.h5.offline.sdk.apm.upload.ApmUploader;
import com.ximalaya.h5.offline.sdk.cache.OfflineCacheManager;
import com.ximalaya.h5.offline.sdk.cache.PendingBundleQueue;
import com.ximalaya.h5.offline.sdk.config.CacheConfig;
import com.ximalaya.h5.offline.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BundleInfo;

public class OfflineResourceReporter {
    private static volatile OfflineResourceReporter instance;

    private int status = -1;
    /**
     * Stays -1 until the config is read; every sampling fraction is at least 0, so -1 samples
     * nothing.
     */
    private double sampleRate = -1;

    private List<String> domainWhiteList = new ArrayList<>();

    public Handler handler;

    private HandlerThread workThread;

    /**
     * Null until decided; once set, the answer is fixed for the life of the instance.
     */
    private Boolean sampled;

    private OfflineResourceReporter() {
        workThread = new HandlerThread("apm_service");
        workThread.start();
        handler = new Handler(workThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadApmConfig();
                isSampled();
            }
        });
    }

    // Reads the sample rate and the domain white list; sampling is turned off when the config is missing or broken.
    private void loadApmConfig() {
        ApmConfig config = CacheConfig.getApmConfig();
        if (config != null) {
            String cfgStr = config.apmSampleRate();
            if (!TextUtils.isEmpty(cfgStr)) {
                try {
                    JSONObject cfg = new JSONObject(cfgStr);
                    sampleRate = cfg.optDouble("samplerate", -1);
                    JSONArray jsonArray = cfg.optJSONArray("domainWhiteList");
                    // A missing domainWhiteList array throws here and is caught, which leaves
                    // sampled false even though sampleRate was already read.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String domain = jsonArray.optString(i);
                        if (!domainWhiteList.contains(domain)) {
                            domainWhiteList.add(domain);
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sampled = false;
    }

    public static OfflineResourceReporter getInstance() {
        // Double-checked locking; because instance is volatile, other threads see a fully
        // constructed reporter.
        if (instance == null) {
            synchronized (OfflineResourceReporter.class) {
                if (instance == null) {
                    instance = new OfflineResourceReporter();
                }
            }
        }
        return instance;
    }
    public static String buildPrefixedKey(String key) {
        // For example, key refreshTime with prefix app gives prefix_apprefreshTime.
        return "prefix_" + CacheConfig.getStorageConfig().getKeyPrefix() + key;
    }

    final boolean isDomainWhitelisted(String url) {
        // An empty white list rejects every url. Each domain must equal the parsed host exactly,
        // so a subdomain does not match, and a url without a host throws, which is caught for each
        // domain.
        if (domainWhiteList != null && !domainWhiteList.isEmpty()) {
            if (TextUtils.isEmpty(url)) return false;
            for (String domain : domainWhiteList) {
                try {
                    if (Uri.parse(url).getHost().equals(domain)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    final boolean isSampled() {
        if (sampled != null) return sampled;
        try {
            // Set to false before computing, so any failure caches false.
            sampled = false;
            String sample = CacheConfig.getSamplingId();
            if (!TextUtils.isEmpty(sample)) {
                // Masking the sign bit keeps the hash non-negative; a hash of 123456789 gives
                // 6789, or 0.6789, which is sampled only if sampleRate is at least 0.6789.
                if (((sample.hashCode() & 0x7fffffff) % 10000 / 10000.0) <= sampleRate) {
                    sampled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampled;
    }

    public final void reportMiss(final int reason, final String resource) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread, after the constructor's config load.
                if (!isSampled()) return;
                if (!isDomainWhitelisted(resource)) return;
                try {
                    JSONObject json = new JSONObject();
                    json.put("resource", resource);
                    JSONObject reportJson = new JSONObject();
                    reportJson.put("reason", reason);
                    // The refresh time is read from preferences under the prefixed key
                    // refreshTime.
                    reportJson.put("configUpdateTime", PreferenceUtil.getLong(buildPrefixedKey("refreshTime")));
                    PendingBundleQueue pendingQueue = OfflineCacheManager.Holder.getInstance().pendingQueue;
                    JSONArray lines = new JSONArray();
                    // Bundles with an empty name are left out of pendingLines.
                    for (BundleInfo bundle : pendingQueue.pendingBundles) {
                        if (!TextUtils.isEmpty(bundle.getBundleName())) {
                            lines.put(bundle.getBundleName());
                        }
                    }

                    reportJson.put("pendingLines", lines);
                    json.put("miss", reportJson);
                    ApmUploader.getInstance().upload("apm_web", "offline_resource", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

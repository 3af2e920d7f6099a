/*
 * Per-request cache settings read by HttpClient: whether to try the cache, whether to skip
 * storing, how long an entry stays fresh and how headers and parameters are compared with a cached
 * entry.
 */
package com.ximalaya.ting.httpclient;

import android.text.TextUtils;

import java.util.Map;

public class RequestConfig {

    public enum CacheMode2 {

        /**
         * 若请求失败，读取缓存数据
         */
        ON_ERROR,

        /**
         * 若本地缓存存在符合条件的数据，则立即进行回调。
         */
        IMMEDIATELY

    }

    /**
     * 使用缓存
     */
    public boolean useMemoryCache;
    public boolean useDiskCache;

    /**
     * 不使用缓存
     */
    public boolean forceRefresh;


    /**
     * 缓存时长（秒）
     */
    public long cacheTimeSeconds;

    /**
     * 参数匹配规则
     */
    public ParamMatcher paramMatcher;

    /**
     * 缓存 key 匹配规则
     */
    public CacheKeyMatcher keyMatcher;

    /**
     * 缓存 Mode
     */
    public CacheMode2 cacheMode;

    /**
     * 参数匹配器
     */
    public static class ParamMatcher {
        /**
         * Null or empty params always match. Otherwise the cached map must be at least as large
         * and hold the same text for every key. Values go through String.valueOf, so {page=2}
         * matches {page="2", size="10"}, and a null value matches only the cached text "null".
         * Extra cached keys are ignored.
         */
        public boolean matches(Map<String, ?> params, Map<String, String> paramsInCache) {
            if (params != null && params.size() > 0) {

                if (paramsInCache != null && paramsInCache.size() >= params.size()) {

                    for (String key : params.keySet()) {
                        if (!TextUtils.equals(String.valueOf(params.get(key)), paramsInCache.get(key)))
                            return false;
                    }

                } else {
                    return false;
                }
            }
            return true;
        }


    }

    public static class CacheKeyMatcher {
        /**
         * Applies the ParamMatcher rule to the two pairs independently; both must pass, and a null
         * or empty side passes on its own.
         */
        public boolean matches(Map<String, ?> key1, Map<String, String> key1InCache,
                               Map<String, ?> key2, Map<String, String> key2InCache) {

            if (key1 != null && key1.size() > 0) {

                if (key1InCache != null && key1InCache.size() >= key1.size()) {

                    for (String key : key1.keySet()) {
                        if (!TextUtils.equals(String.valueOf(key1.get(key)), key1InCache.get(key)))
                            return false;
                    }

                } else {
                    return false;
                }
            }

            if (key2 != null && key2.size() > 0) {

                if (key2InCache != null && key2InCache.size() >= key2.size()) {

                    for (String key : key2.keySet()) {
                        if (!TextUtils.equals(String.valueOf(key2.get(key)), key2InCache.get(key)))
                            return false;
                    }

                } else {
                    return false;
                }
            }

            return true;
        }


    }


}

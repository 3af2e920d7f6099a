// Stand-in for OkGo 3's cache modes: only NO_CACHE, the one the app uses (no response cache).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}

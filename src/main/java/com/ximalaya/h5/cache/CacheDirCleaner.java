/*
 * Empties the cache directory, if it exists, on its own thread. DatabaseHelper starts it during
 * upgrade step 1, where the resource table is dropped, so files no longer tracked go as well.
 */
package com.ximalaya.h5.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.h5.offline.core.config.CacheConfig;
import com.ximalaya.h5.offline.core.util.CacheDirs;

import java.io.File;

final class CacheDirCleaner implements Runnable {
  final DatabaseHelper helper;

  CacheDirCleaner(DatabaseHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void run() {
    Context context = CacheConfig.getContext();
    String cacheDir = CacheDirs.getCacheDir(context.getApplicationContext());
    if (!TextUtils.isEmpty(cacheDir)) {
      File dir = new File(cacheDir);
      if (dir.exists() && dir.isDirectory()) {
        CacheDirs.clear(dir);
      }
    }
  }
}

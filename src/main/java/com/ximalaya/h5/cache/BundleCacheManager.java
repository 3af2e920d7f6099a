/*
 * Keeps bundle records in memory through ResourceManager and mirrors them in the bundle table
 * through ResourceDao. The constructor loads every stored bundle, and saveResource writes the row
 * before it adds the record to memory. cleanup takes each bundle with statusCode 6 out of disk,
 * the task queue, the table and memory, in that order.
 */
package com.ximalaya.h5.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.h5.cache.ResourceManager;
import com.ximalaya.offline.Logger2;
import com.ximalaya.h5.offline.core.task.TaskExecutor;
import com.ximalaya.h5.offline.core.util.FileUtils;

import java.io.File;
import java.util.List;

import unnamed.BundleInfo;

public final class BundleCacheManager extends ResourceManager {
  private Context context;
  private ResourceDao dao;

  public BundleCacheManager(Context context) {
    this.context = context;
    this.dao = new ResourceDao(context);
    // Reads every row when the manager is built, so it starts from what was persisted; an empty or
    // unreadable table gives an empty list.
    List<BundleInfo> bundleInfos = this.dao.getBundleInfos();
    setResources(bundleInfos);
  }

  @Override
  public final boolean saveResource(BundleInfo bundle) {
    this.dao.saveBundleInfo(bundle);
    addResource(bundle);
    return false;
  }

  @Override
  public final List<BundleInfo> getResources() {
    List<BundleInfo> resources = getAllResources();
    if (resources == null || resources.isEmpty()) {
      return null;
    }
    return resources;
  }

  @Override
  public final void update(List<BundleInfo> bundles) {
  }

  @Override
  public final BundleInfo getById(String id) {
    return findById(id);
  }

  @Override
  public final void cleanup() {
    List<BundleInfo> bundles = getResources();
    if (bundles == null || bundles.isEmpty()) {
      return;
    }

    for (BundleInfo bundle : bundles) {
      if (bundle.statusCode == 6) {
        Logger2.getInstance().log(
            "被标记清除的bundle:" + "name:" + bundle.getBundleName() + "id:" + bundle.getBundleId());
        String bundleDir = bundle.getBundleDir();
        if (!TextUtils.isEmpty(bundleDir)) {
          File file = new File(bundleDir);
          if (file.exists() && file.isDirectory()) {
            FileUtils.delete(file);
          }
        }
        TaskExecutor executor = TaskExecutor.Companion.getInstance();
        // The task is cancelled by bundle id, while the lookup and removal below use getKey. The
        // row and record go only when the cancel returns true; otherwise the entry stays and is
        // checked again on the next cleanup, although its directory is already gone.
        boolean result = executor.bundleTasks.cancel(bundle.getBundleId());
        if (result) {
          String key = bundle.getKey();
          BundleInfo removed = findById(key);
          if (removed != null) {
            this.dao.deleteBundle(removed);
            removeById(key);
          }
        }
      }
    }
  }
}

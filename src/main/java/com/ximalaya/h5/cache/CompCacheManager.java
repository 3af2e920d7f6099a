/*
 * Manages comps, bundles with an expiry date and a last-access time, held in ResourceManager and
 * mirrored in the comp table. update either resaves incoming comp data or cancels the old task and
 * starts a fresh download task through TaskRegistry. cleanup prunes disk and records: it drops
 * comps with status 6 or a past expiry, then sorts the rest by last access and removes those past
 * a 100 MB running total. A record leaves memory only after its table row is deleted.
 */
package com.ximalaya.h5.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.offline.bundle.BundleTask;
import com.ximalaya.offline.bundle.TaskRegistry;
import com.ximalaya.h5.cache.ResourceManager;
import com.ximalaya.offline.Logger2;
import com.ximalaya.h5.offline.core.task.TaskExecutor;
import com.ximalaya.h5.offline.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BundleInfo;
import unnamed.ExpiringBundle;

public final class CompCacheManager extends ResourceManager {
  private ResourceDao dao;

  public CompCacheManager(Context context) {
    this.dao = new ResourceDao(context);
    // getComps skips rows with statusCode 6, so such comps are never loaded; the list is copied
    // into a list of the base type.
    List<ExpiringBundle> comps = this.dao.getComps();
    List<BundleInfo> bundles = new ArrayList<BundleInfo>();
    bundles.addAll(comps);
    setResources(bundles);
  }

  /**
   * Acts only if the stored record is an ExpiringBundle; the table row is deleted first, then the
   * in-memory entry.
   */
  private void removeCompById(String id) {
    BundleInfo deletingBundle = findById(id);
    if (deletingBundle != null) {
      if (deletingBundle instanceof ExpiringBundle) {
        ExpiringBundle comp = (ExpiringBundle) deletingBundle;
        this.dao.deleteComp(comp);
        removeById(id);
      }
    }
  }

  @Override
  public final boolean saveResource(BundleInfo resource) {
    if (resource instanceof ExpiringBundle) {
      this.dao.saveComp((ExpiringBundle) resource);
      addResource(resource);
    }
    return false;
  }

  @Override
  public final List<BundleInfo> getResources() {
    List<BundleInfo> comps = getAllResources();
    if (comps == null || comps.isEmpty()) {
      return null;
    }
    return comps;
  }

  @Override
  public final void update(List<BundleInfo> bundles) {
    if (bundles == null || bundles.size() == 0) {
      return;
    }

    for (final BundleInfo bundle : bundles) {
      // A null result means no comp is stored under this key yet.
      ExpiringBundle oldBundle = (ExpiringBundle) findById(bundle.getKey());
      // A matching stored comp is resaved with the incoming data, unless it has status 6, in which
      // case this entry is skipped.
      if (bundle.isSameBundle(oldBundle)) {
        if (oldBundle.statusCode != 6) {
          saveResource(bundle);
        }
      } else {
        if (ExpiringBundle.class.isInstance(bundle)) {
          // The reverse check runs for ExpiringBundle input; if the stored comp regards the new
          // one as the same, nothing is done.
          if (oldBundle != null && oldBundle.isSameBundle(bundle)) {
            continue;
          }
          // 1. 删除旧任务
          TaskExecutor.Companion.getInstance();
          TaskExecutor.asyncExecute(new Runnable() {
            @Override
            public final void run() {
              TaskExecutor.Companion.getInstance().cancel(bundle.getKey());
            }
          });

          // 2. 加入新任务
          ExpiringBundle newBundle = (ExpiringBundle) bundle;
          // Built from the new data but keeps the old updateTime if any, so the comp keeps its place in
          // the recent-use order.
          ExpiringBundle compBundle = new ExpiringBundle(newBundle.getId(), newBundle.getBundleId(),
              newBundle.getBundleName(), newBundle.getVersion(), newBundle.getUrl(),
              newBundle.getMd5(), bundle.statusCode, newBundle.getWeight(),
              newBundle.mobileTraffic, newBundle.expireDate,
              oldBundle != null ? oldBundle.updateTime : newBundle.updateTime);

          // Reuses a task already registered under the comp id, or registers a new one. load then
          // starts it with a null argument either way.
          TaskRegistry instance = TaskRegistry.InstanceHolder.getInstance();
          BundleTask task = instance.tasks.get(compBundle.getId());
          if (task == null) {
            task = new BundleTask(compBundle, instance);
            instance.tasks.put(compBundle.getId(), task);
          }
          task.load(null);
        }
      }
    }
  }

  @Override
  public final BundleInfo getById(String id) {
    return findById(id);
  }

  @Override
  public final void cleanup() {
    List<BundleInfo> comps = getResources();
    if (comps == null || comps.isEmpty()) {
      return;
    }

    List<ExpiringBundle> compList = new ArrayList<ExpiringBundle>();
    for (BundleInfo comp : comps) {
      if (ExpiringBundle.class.isInstance(comp)) {
        ExpiringBundle expiringBundle = (ExpiringBundle) comp;
        // 删除缓存目录下无用的文件夹
        File resourceDirs = new File(expiringBundle.getBundleDir());
        // Every entry in the parent folder except this comp's own bundle directory is deleted. For
        // example, a parent holding v1 and v2, with the comp pointing at v2, loses v1.
        File dir = resourceDirs.getParentFile();
        if (dir.exists()) {
          File[] files = dir.listFiles();
          if (files != null && files.length > 0) {
            for (File file : files) {
              if (file.getAbsolutePath().equals(resourceDirs.getAbsolutePath())) {
                continue;
              }
              FileUtils.delete(file);
            }
          }
        }
        // An expireDate of 0 or below means no expiry; a positive value at or before the current
        // millisecond time marks the comp for removal.
        if (expiringBundle.statusCode == 6 ||
            (expiringBundle.expireDate > 0 && expiringBundle.expireDate <= System.currentTimeMillis())) {
          Logger2.getInstance().log(
              "被标记清除的comp:" + "id:" + expiringBundle.getKey() + " 过期时间:" + expiringBundle.expireDate);
          String bundleDir = expiringBundle.getBundleDir();
          if (!TextUtils.isEmpty(bundleDir)) {
            File file = new File(bundleDir);
            if (file.exists() && file.isDirectory()) {
              FileUtils.delete(file);
            }
          }
          boolean result = TaskExecutor.Companion.getInstance()
              .cancel(String.valueOf(expiringBundle.getId()));
          // The record is removed only when the cancel succeeds; either way the comp is left out
          // of the size check below.
          if (result) {
            removeCompById(expiringBundle.getKey());
          }
          continue;
        }
        compList.add(expiringBundle);
      }
    }
    if (compList.isEmpty()) {
      return;
    }

    // 按最近访问时间对comp降序排列
    Collections.sort(compList, new Comparator() {
      @Override
      public final int compare(Object obj1, Object obj2) {
        ExpiringBundle p1 = (ExpiringBundle) obj1;
        ExpiringBundle p2 = (ExpiringBundle) obj2;
        // Equal times return 0, and Collections.sort is stable, so ties keep their list order.
        long t = p1.updateTime - p2.updateTime;
        if (t > 0) { // 按时间降序排列
          return -1;
        } else if (t < 0) {
          return 1;
        }
        return 0;
      }
    });

    // sizeSum keeps counting comps already removed, so once 100 MB is passed, every later, less
    // recently used comp is removed too. Sizes of 60, 30, 20 and 5 MB give totals of 60, 90, 110
    // and 115, so the last two go.
    long sizeSum = 0;
    // 按最大缓存容量对缓存资源进行清理
    for (int i = 0; i < compList.size(); ++i) {
      sizeSum += FileUtils.getSize(new File(compList.get(i).getBundleDir()));
      if (sizeSum > 104857600L) { // 100MB
        Logger2.getInstance().log(String.format("清除文件大于%.2fM的comp资源:id: ", sizeSum / 1048576.0)
            + compList.get(i).getKey());
        removeCompById(compList.get(i).getKey());
      }
    }
  }
}

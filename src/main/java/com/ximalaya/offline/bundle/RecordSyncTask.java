/*
 * Turns a downloaded bundle's file list into records, saves them through TaskExecutor, and then
 * tells the registry's BundleReadyListener that the bundle is ready. Each entry's op sorts it into
 * the delete, insert or update list. A CacheException while saving ends the task without the ready
 * notice.
 */
package com.ximalaya.offline.bundle;

import com.ximalaya.h5.cache.CacheException;
import com.ximalaya.offline.Logger2;
import com.ximalaya.h5.offline.sdk.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BundleFile;
import unnamed.BundleInfo;

final class RecordSyncTask implements Runnable {
    final TaskRegistry registry;
    final BundleInfo bundle;

    RecordSyncTask(TaskRegistry registry, BundleInfo bundle) {
        this.registry = registry;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        JSONArray array = bundle.getFileList();
        // A bundle without a file list is never reported ready.
        if (array == null) return;
        List<BundleFile> addList = new ArrayList<>();
        List<BundleFile> delList = new ArrayList<>();
        List<BundleFile> updateList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.optJSONObject(i);
                BundleFile file = new BundleFile(bundle, jsonObject);
                // op: 0 delete, 1 insert, 2 update
                int op = file.op;
                if (op == 0) {
                    Logger2.getInstance().log(file.url + " 被标记为删除---op:" + file.op);
                    // Deleted records get retries set to 1 and keep their timestamp, while
                    // inserted and updated records are stamped with the current time.
                    file.retries = 1;
                    delList.add(file);
                } else if (op == 1) {
                    file.timestamp = System.currentTimeMillis();
                    Logger2.getInstance().log(file.url + "插入数据库成功");
                    addList.add(file);
                } else if (op == 2) {
                    file.timestamp = System.currentTimeMillis();
                    Logger2.getInstance().log(file.url + "更新数据库成功");
                    updateList.add(file);
                }
                // Entries with any other op go into no list. Saving happens inside the loop, after
                // each entry, on the lists built so far.
                if (!addList.isEmpty()) {
                    TaskExecutor.ExecutorHolder.getInstance().saveFiles(addList);
                }
                if (!delList.isEmpty()) {
                    TaskExecutor.ExecutorHolder.getInstance().saveFiles(delList);
                }
                if (!updateList.isEmpty()) {
                    TaskExecutor.ExecutorHolder.getInstance().saveFiles(updateList);
                }
            } catch (CacheException e) {
                e.printStackTrace();
                // A bundle whose records could not be saved is not reported as ready.
                return;
            }
        }
        registry.listener.onBundleReady(bundle);
    }
}

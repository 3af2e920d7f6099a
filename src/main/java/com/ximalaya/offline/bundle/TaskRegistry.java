/*
 * Singleton that holds running BundleTasks by bundle id and acts as their callback. Either outcome
 * removes the task from the map, and success also posts a RecordSyncTask so the bundle's file
 * records are saved before the listener hears that it is ready.
 */
package com.ximalaya.offline.bundle;

import com.ximalaya.h5.offline.sdk.cache.BundleReadyListener;
import com.ximalaya.h5.offline.sdk.task.TaskExecutor;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.BundleInfo;

public final class TaskRegistry implements TaskCallback {
    public BundleReadyListener listener;
    /**
     * Keyed by bundle id; entries are removed when their task finishes.
     */
    public ConcurrentHashMap<Long, BundleTask> tasks = new ConcurrentHashMap<>();

    private TaskRegistry() {
    }

    @Override
    public void onError(long bundleId, int code, String reason) {
        tasks.remove(bundleId);
    }

    @Override
    public void onSuccess(final BundleInfo bundle) {
        tasks.remove(bundle.getId());
        TaskExecutor.ExecutorHolder.getInstance();
        TaskExecutor.post(new RecordSyncTask(this, bundle));
    }

    public static final class InstanceHolder {
        /**
         * Created once, when InstanceHolder is first loaded.
         */
        private static final TaskRegistry instance = new TaskRegistry();

        public static TaskRegistry getInstance() {
            return instance;
        }
    }
}

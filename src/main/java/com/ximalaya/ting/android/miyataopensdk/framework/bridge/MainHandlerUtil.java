/*
 * Posts runnables to one Handler on the main looper, optionally grouped under a tag so that all
 * pending runnables for that tag can be cancelled together. Tags and runnables are held through
 * weak references in a static map that is created on the first tagged post. Because WeakReference
 * compares by identity, an existing key is found by scanning the keys and calling equals on each
 * referent. The tagged post methods record the runnable through addTagRunnable before posting it.
 * cancelTag removes each recorded runnable that is still reachable from the handler and then drops
 * the tag's entry.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于在主线程刷新Ui，注意一定要在页面释放时，做回收工作，防止内存泄露
 *
 */
public class MainHandlerUtil {

    /**
     * Holder class: the handler is created when getHandler is first called, and class
     * initialisation makes that creation happen once.
     */
    private static class HandlerHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return HandlerHolder.handler;
    }

    /**
     * 主线程的tag，key弱引用
     */
    private static ConcurrentMap<WeakReference<Object>, CopyOnWriteArrayList<WeakReference<Runnable>>> tagRunnables;

    /**
     * 移除tag相关的runnable对象，注意，一定要在fragment/activity销毁时，调用此方法
     */
    public static synchronized void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // The scan matches by equals, so two distinct tags that are equal share one entry and are
        // cancelled together.
        WeakReference<Object> objectWeakReference = findTagKey(tag);
        if (objectWeakReference == null) {
            return;
        }
        CopyOnWriteArrayList<WeakReference<Runnable>> runnables = tagRunnables.get(objectWeakReference);
        if (runnables == null || runnables.size() == 0) {
            return;
        }
        // Runnables that were already garbage-collected are skipped. Handler.removeCallbacks drops
        // every pending post of a runnable, including repeated posts.
        for (WeakReference<Runnable> runnableWeakReference : runnables) {
            if (runnableWeakReference == null || runnableWeakReference.get() == null) {
                continue;
            }
            getHandler().removeCallbacks(runnableWeakReference.get());
        }
        // Removing the entry means a later post with the same tag starts a fresh list.
        tagRunnables.remove(objectWeakReference);

    }

    public static void postWithTag(Object tag, Runnable r) {
        if (tag == null || r == null) {
            // Null input is toasted only in debug builds. In every case the runnable is neither
            // recorded nor posted.
            if (ConstantsOpenSdk.isDebug) {
                ToastUtil.showError("runnable为空，或者tag为空！");
            }
            return;
        }
        addTagRunnable(tag, r);
        getHandler().post(r);
    }

    public static void postDelayedWithTag(Object tag, Runnable r, long delayMillis) {
        if (tag == null || r == null) {
            if (ConstantsOpenSdk.isDebug) {
                ToastUtil.showError("runnable为空，或者tag为空！");
            }
            return;
        }
        addTagRunnable(tag, r);
        getHandler().postDelayed(r, delayMillis);
    }


    /**
     * 这一块都可以直接用getHandler().post替代
     */
    public static void post(Runnable r) {
        getHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }




    /**
     * 这里的key存的是弱引用，防止导致activity，fragment泄露；tag被回收后，对应的key将无法再被查到
     */
    private static WeakReference<Object> findTagKey(Object tag) {
        // The map is null until the first tagged post, and it is empty after every tag has been
        // cancelled.
        if (tagRunnables == null || tagRunnables.size() == 0) {
            return null;
        }
        Set<WeakReference<Object>> weakReferences = tagRunnables.keySet();
        for (WeakReference<Object> objectWeakReference : weakReferences) {
            Object o = objectWeakReference.get();
            if (o != null && o.equals(tag)) {
                return objectWeakReference;
            }
        }
        return null;
    }

    /**
     * It is synchronized on the class, the same lock cancelTag holds, so the find-then-put
     * sequence here cannot interleave with a cancel.
     */
    private static synchronized void addTagRunnable(Object tag, Runnable runnable) {
        WeakReference<Object> key = findTagKey(tag);
        if (key == null) {
            key = new WeakReference<>(tag);
        }
        if (tagRunnables == null) {
            tagRunnables = new ConcurrentHashMap<>();
        }
        CopyOnWriteArrayList<WeakReference<Runnable>> weakReferences;
        if (tagRunnables.get(key) == null) {
            weakReferences = new CopyOnWriteArrayList<>();
        } else {
            weakReferences = tagRunnables.get(key);
        }

        // Posting the same runnable twice under one tag records it twice. One cancelTag still
        // removes both posts.
        weakReferences.add(new WeakReference<>(runnable));
        tagRunnables.put(key, weakReferences);
    }


    /**
     * 类似于直接使用一次runOnUiThread，已在主线程时runnable直接执行
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs immediately, before this call returns. From any
        // other thread it is queued behind pending messages.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    /**
     * 主要是给fragment/activity fragment等使用的时候，
     * 在他们remove掉的时候，如果runnable还在时，可以将它们移除，防止内存泄露
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // This removes only the pending posts. Any tag entry that records the runnable stays until
        // cancelTag runs for that tag.
        getHandler().removeCallbacks(runnable);
    }

}

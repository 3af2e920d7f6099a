/*
 * Holds process-wide helpers: the Application, one ActivityStackTracker registered on it, a
 * main-thread Handler and a single background HandlerThread. runOnWorkThread drops work until init
 * has run, and the tracker sees lifecycle events only after init registers it. getApplication
 * calls init lazily, through ActivityThread reflection, when init was skipped. init also refreshes
 * the debuggable flag, which decides whether a failed reflective lookup throws or returns null.
 */
package com.ximalaya.ting.android.xmutil.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.ximalaya.ting.android.xmutil.XmLogger;

public class AppHelper {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    /**
     * Created eagerly and kept across re-inits; only its registration and its activity list
     * change.
     */
    private static ActivityStackTracker lifecycleTracker = new ActivityStackTracker();

    private static Handler workHandler;
    private static boolean debuggable = false;

    /**
     * 务必在Application的OnCreate方法第一行调用
     */
    public static void init(Application application) {

        // Creates the work thread only on the first call; later calls keep the same handler.
        initWorkThread();

        // The first call stores the given Application, or looks one up reflectively when the
        // argument is null, and registers the tracker on it.
        if (AppHelper.application == null) {

            if (application == null) {
                AppHelper.application = getApplicationByReflection();
            } else {
                AppHelper.application = application;
            }

            AppHelper.application.registerActivityLifecycleCallbacks(lifecycleTracker);

        } else {

            // A later call with an Application of a different class moves the tracker to it and
            // clears its list; a call with the same class or with null changes nothing.
            if (application != null && application.getClass() != AppHelper.application.getClass()) {

                AppHelper.application.unregisterActivityLifecycleCallbacks(lifecycleTracker);
                lifecycleTracker.activityStack.clear();

                AppHelper.application = application;
                AppHelper.application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }

        // Debug state comes from the ApplicationInfo of the Application found by reflection, not
        // from the argument.
        setDebuggable(checkDebuggable());
    }

    public static void addListener(ActivityListener listener) {
        if (listener == null) return;

        getTracker().addListener(listener);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) return;

        // On the main thread the runnable runs synchronously; on any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnWorkThread(Runnable runnable) {
        if (runnable == null) return;

        // Before init the work handler is null and the runnable is dropped.
        if (workHandler != null)
            workHandler.post(runnable);
    }

    public static void setDebuggable(boolean value) {
        debuggable = value;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static boolean checkDebuggable() {
        boolean dbg = false;
        try {
            Application app = getApplicationByReflection();
            // A set FLAG_DEBUGGABLE bit means debuggable; any failure, including a null
            // Application, yields false.
            dbg = 0 != (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
            //ignored
        }
        return dbg;
    }


    public static Application getApplication() {
        if (application == null) {
            // use reflection to get the application,
            // that may not work properly , please check it.
            Application app = getApplicationByReflection();
            // init with the looked-up app registers the tracker and starts the work thread.
            init(app);
            return app;
        } else {
            return application;
        }
    }

    public static Activity getTopActivity() {
        return lifecycleTracker.getTopActivity();
    }

    static ActivityStackTracker getTracker() {
        return lifecycleTracker;
    }


    private static void initWorkThread() {
        if (workHandler != null) return;

        // A single background-priority thread, so work runs one task at a time in post order.
        HandlerThread thread = new HandlerThread("xmutil_thread_in_xmhelper", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    private static Application getApplicationByReflection() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object acth = at.getMethod("currentActivityThread").invoke(null);
            Object app = at.getMethod("getApplication").invoke(acth);
            // With debugging off, a failed lookup logs and returns null; with it on, a
            // NullPointerException is thrown, including from the catch below.
            if (app == null && isDebuggable())
                throw new NullPointerException("u should init first");
            return (Application) app;
        } catch (Exception e) {
            XmLogger.info("XmAppHelper", e.getMessage());
            if (isDebuggable())
                throw new NullPointerException("u should init first");
            return null;
        }
    }

}

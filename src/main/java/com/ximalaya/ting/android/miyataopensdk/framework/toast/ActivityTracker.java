/*
 * Keeps one process-wide record of the latest FloatToast and the class name of the activity it was
 * shown in, and dismisses that toast when an activity of that class pauses. FloatToast.show calls
 * track before adding its window. The first such call also registers the tracker for lifecycle
 * callbacks on the SDK's application context. FloatToast.dismiss calls clearIfMatches to drop the
 * record. The toast is held weakly, so the record does not keep it alive.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private WeakReference<FloatToast> toastRef;
    private String activityName = "";
    /**
     * Double-checked locking; volatile makes the instance built inside the synchronized block
     * visible to threads that skip the lock.
     */
    private static volatile ActivityTracker instance;
    /**
     * Set only after registration succeeds, so callbacks are registered at most once; nothing
     * resets it.
     */
    private boolean registered = false;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized(ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }

        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only pause is handled: leaving the activity removes the floating window that was added
        // through that activity's WindowManager.
        this.dismissIfShowing(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Matching is by class name, so any instance of the same Activity class matches, not just the
     * one that showed the toast.
     */
    private void dismissIfShowing(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(this.activityName)) {
            String name = activity.getClass().getName();
            if (this.activityName.equals(name)) {
                if (this.toastRef != null) {
                    FloatToast floatToast = this.toastRef.get();
                    if (floatToast != null) {
                        floatToast.dismiss();
                    }
                }

            }
        }
    }

    /**
     * Called after the window is removed; it forgets the record only when the activity class
     * matches the stored one, leaving a newer record from another activity untouched.
     */
    public void clearIfMatches(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(this.activityName)) {
            String name = activity.getClass().getName();
            if (this.activityName.equals(name)) {
                this.activityName = "";
                this.toastRef.clear();
                this.toastRef = null;
            }
        }
    }

    public void track(Activity activity, FloatToast floatToast) {
        if (activity != null) {
            if (!this.registered && XmUISdk.getInstance().getAppContext() != null) {
                Application application = (Application)XmUISdk.getInstance().getAppContext();
                if (application != null) {
                    application.registerActivityLifecycleCallbacks(this);
                    this.registered = true;
                }
            }

            // An earlier toast recorded for the same activity class is dismissed before the record
            // is overwritten, because it would no longer be reachable from here afterwards.
            this.dismissIfShowing(activity);
            this.activityName = activity.getClass().getName();
            this.toastRef = new WeakReference<>(floatToast);
        }
    }
}

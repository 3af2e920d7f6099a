/*
 * Displays a toast-like view by adding it straight to an activity's WindowManager and removes it
 * after 3500 ms when duration is positive, otherwise after 2000 ms. Callers set the view, position
 * and touchability, then call show. show records the toast with ActivityTracker, so pausing that
 * activity dismisses it, and schedules the timed removal on a shared main-looper handler. dismiss
 * cancels the timer, removes the view and clears the tracker's record.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ximalaya.ting.android.miyataopensdk.framework.util.SystemServices;

public class FloatToast {
    private Activity activity;
    private WindowManager windowManager;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager.LayoutParams layoutParams;
    private View view;
    private Runnable dismissTask;
    /**
     * Tells dismiss whether the view is in the window; it is set only after addView succeeds.
     */
    private volatile boolean showing = false;
    private int duration = 0;
    /**
     * Stops a dismissTask that runs after cancelDismiss from removing the view; scheduleDismiss
     * sets it back to false.
     */
    private boolean cancelled = false;

    public FloatToast(Activity activity) {
        this.activity = activity;
        this.windowManager = SystemServices.getWindowManager(activity);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.height = -2;
        this.layoutParams.width = -2;
        this.layoutParams.format = -3;
        this.layoutParams.type = 2;
        this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
        this.layoutParams.flags = 152;
        this.layoutParams.packageName = activity.getPackageName();
        // Centre-type default; CustomToastManager passes the same 17 through setPosition.
        this.layoutParams.gravity = 17;
        this.dismissTask = new Runnable() {
            @Override
            public void run() {
                if (!FloatToast.this.cancelled) {
                    FloatToast.this.dismiss();
                }

            }
        };
    }

    private void scheduleDismiss() {
        // Any earlier timer is removed first, so each show gets one full delay.
        this.cancelDismiss();
        this.cancelled = false;
        long delay = this.duration > 0 ? 3500L : 2000L;
        handler.postDelayed(this.dismissTask, delay);
    }

    private void cancelDismiss() {
        this.cancelled = true;
        handler.removeCallbacks(this.dismissTask);
    }

    public FloatToast setPosition(int gravity, int x, int y) {
        if (this.layoutParams == null) {
            return this;
        } else {
            this.layoutParams.gravity = gravity;
            this.layoutParams.x = x;
            this.layoutParams.y = y;
            return this;
        }
    }

    /**
     * The previously shown view is removed before it is replaced, so no window is left attached
     * without a reference.
     */
    public FloatToast setView(View view) {
        this.dismiss();
        this.view = view;
        return this;
    }

    /**
     * Does nothing without a window manager, view or params. A toast already showing is removed
     * and added again, restarting its timer. If addView throws, the exception is swallowed and
     * showing stays false.
     */
    public void show() {
        if (this.windowManager != null && this.view != null && this.layoutParams != null) {
            if (this.showing) {
                this.dismiss();
            }

            try {
                ActivityTracker.getInstance().track(this.activity, this);
                this.windowManager.addView(this.view, this.layoutParams);
                this.showing = true;
                this.scheduleDismiss();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Only turns touch on by swapping flags 152 for 136; passing false leaves the flags as they
     * are.
     */
    public void setTouchable(boolean touchable) {
        if (touchable) {
            this.layoutParams.flags = 136;
        }

    }

    public FloatToast dismiss() {
        if (this.windowManager == null) {
            return this;
        } else {
            try {
                // The timer is cancelled even when nothing is showing, so a dismiss before show
                // leaves no pending task.
                this.cancelDismiss();
                if (this.showing) {
                    this.windowManager.removeView(this.view);
                    this.showing = false;
                    ActivityTracker.getInstance().clearIfMatches(this.activity);
                }
            } catch (Exception e) {
            }

            return this;
        }
    }
}

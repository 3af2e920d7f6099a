/*
 * Runs a host's delayed work on the UI thread by posting itself to the activity's decor view,
 * once, or twice when the host asks for a second call, so the work lands one message loop later.
 * start posts, run either reposts or calls runDelayWork, and cancel removes the post and sets a
 * flag that run checks first. The host is held weakly, so once the activity is gone each step does
 * nothing.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.activity;

import android.app.Activity;
import android.view.View;

import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;

import java.lang.ref.WeakReference;

import unnamed.DelayWorkHost;

/**
 * <br>任务延迟执行
 * <br>在UI线程上延迟一个或者多个消息循环，比如需要在ui loop里面获取layout时需要延迟一个消息循环
 */
public class DelayWork implements Runnable {

    public final static String TAG = DelayWork.class.getSimpleName();
    /**
     * Stays null only with the private constructor; getHost then returns null and every method
     * does nothing.
     */
    private WeakReference<DelayWorkHost> activityRef = null;
    private boolean secondCall;
    private boolean cancelled;

    public DelayWork(DelayWorkHost activityRef) {
        this.activityRef = new WeakReference<DelayWorkHost>(activityRef);
    }

    private DelayWork() {
    }

    public DelayWorkHost getHost() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void start() {
        AppLog.debug(TAG, "IDelayWork start");
        // Clears the cancel flag so a cancelled instance can be started again.
        this.cancelled = false;
        DelayWorkHost host = getHost();
        if (host != null) {
            this.secondCall = host.isSecondCallRequired();
            Activity activity = host.getHostActivity();
            if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                decorView.post(this);
            }
        }
    }

    public void cancel() {
        AppLog.debug(TAG, "IDelayWork end");
        this.secondCall = false;
        // The flag matters when the activity is already finishing: removeCallbacks is skipped
        // then, and run still sees cancelled and returns.
        this.cancelled = true;
        DelayWorkHost host = getHost();
        if (host != null) {
            Activity activity = host.getHostActivity();
            if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                decorView.removeCallbacks(this);
            }
        }
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        DelayWorkHost host = getHost();
        if (host != null) {
            // The first run reposts and clears secondCall so the next run does the work; if the
            // activity is finishing at this point nothing is reposted and the work never runs.
            if (this.secondCall) {  //再延迟一个消息循环后执行
                AppLog.debug(TAG, "IDelayWork second call");
                Activity activity = host.getHostActivity();
                if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
                    View decorView = activity.getWindow().getDecorView();
                    decorView.post(this);
                }
                secondCall = false;
                AppLog.debug(TAG, "IDelayWork second end");
                return;
            }
            AppLog.debug(TAG, "IDelayWork do");
            // Exceptions from the host are caught here, so they do not leave the posted UI
            // message.
            try {
                host.runDelayWork();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.debug(TAG, "IDelayWork end");
        }
    }
}

/*
 * Adds lifecycle bookkeeping to the base activity: it pushes itself onto ActivityStack in onCreate
 * and pops itself in onDestroy. On each resume it either starts a DelayWork or calls
 * scheduleDelayedTask directly, depending on shouldDelayWork. DelayWork calls back through
 * runDelayWork, which also lands in scheduleDelayedTask, and onPause cancels any pending DelayWork
 * so it cannot run after the activity leaves the foreground. Touch dispatch and onStop swallow
 * exceptions, and resources, assets and theme come from the custom objects whenever those are
 * non-null.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.DelayWorkHost;
import unnamed.PermissionHolder;

public abstract class BaseFragmentActivity2 extends BaseFragmentActivity implements DelayWorkHost {
    public boolean isReady;
    private DelayWork delayWork;
    private Resources customResources;
    private AssetManager customAssets;
    private Resources.Theme customTheme;
    private List<String> pendingKeys = new LinkedList<String>();
    /**
     * Entry point DelayWork calls once its posted message loops have passed.
     */
    @Override
    public void runDelayWork() {
        scheduleDelayedTask();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception during dispatch is swallowed and the event is reported as handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void finish() {
        // A repeated finish call returns early; the transition is set to none so the activity
        // closes with no animation.
        if (isFinishing())
            return;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public synchronized AssetManager getAssets() {
        if (customAssets == null) {
            return super.getAssets();
        } else {
            return customAssets;
        }
    }

    @Override
    public synchronized Resources getResources() {
        if (customResources == null) {
            return super.getResources();
        } else {
            return customResources;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (customTheme == null) {
            return super.getTheme();
        } else {
            return customTheme;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Clears the orientation fix before the base class reapplies its orientation locks for the
        // new configuration.
        DensityUtil.resetOrientationFix();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popActivity in onDestroy, so the stack holds the activity from creation
        // until destruction.
        ActivityStack.pushActivity(this);
        isReady = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            ToastUtil.showToastRes(R.string.host_not_adapt_fine_in_multi_window_mode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onPause() {
        AppLog.info("BaseFragmentActivity2", "#########onPause:" + this);
        super.onPause();

        // Cancelling removes the pending post and marks the work cancelled, so a delayed run
        // started in onResume does not fire after pause.
        if (delayWork != null) {
            delayWork.cancel();
            delayWork = null;
        }
    }

    private PermissionHolder.PermissionResultListener permissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener handles one result and is then cleared, before the framework dispatch runs.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(this, requestCode, permissions, grantResults);
            permissionCallback = null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        AppLog.info("BaseFragmentActivity2", "#########onResume:" + this);
        super.onResume();
        // Resets the orientation fix on every return to the foreground.
        DensityUtil.resetOrientationFix();
        // A new DelayWork is built on each resume; the previous one was cancelled and dropped in
        // onPause.
        if (shouldDelayWork()) {
            delayWork = new DelayWork(this);
            delayWork.start();
        } else {
            scheduleDelayedTask();
        }
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSecondCallRequired() {
        return true;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * onResume的时候是否延迟工作
     */
    protected boolean shouldDelayWork() {
        return false;
    }

    /**
     * 需要延迟执行的代码写这里，500ms后执行
     */
    protected void scheduleDelayedTask() {
        // By default this posts an empty task after 500 ms; subclasses override it with their own
        // work.
        MainHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }
}

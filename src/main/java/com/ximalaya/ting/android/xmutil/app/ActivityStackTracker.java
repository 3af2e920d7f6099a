/*
 * Tracks the app's activities in creation and resume order and detects when the whole app moves
 * between foreground and background. Lifecycle callbacks put activities onto a list whose last
 * element is the top, remove them on destroy, and count started activities. When that count drops
 * to zero on a stop that is not a configuration change, listeners get onBackground, and the first
 * resume after that gives onForeground. getTopActivity reads the list from the top and, when
 * nothing usable is found, falls back to reflection on ActivityThread.
 */
package com.ximalaya.ting.android.xmutil.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 拦截获得Activity生命周期并维护一份Activity栈，供其他模块使用
 */
public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The last element is the top. It is package-private so AppHelper can clear it when the
     * tracker moves to another Application.
     */
    final LinkedList<Activity> activityStack = new LinkedList<>();
    /**
     * Copy-on-write, so adding a listener while notifyListeners iterates cannot throw
     * ConcurrentModificationException.
     */
    final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Net count of activity starts minus stops, leaving out starts that only balance a
     * configuration-change stop.
     */
    private int startCount = 0;
    /**
     * Goes negative when an activity stops for a configuration change, and the next start moves it
     * back toward zero instead of incrementing startCount. A rotation therefore leaves startCount
     * unchanged: the stop gives -1 and the recreated activity's start gives 0.
     */
    private int configChangeCount = 0;
    /**
     * Starts true so the very first resume fires onForeground.
     */
    private boolean isBackground = true;

    /**
     * Moves an existing activity to the top or appends a new one; the contains check keeps an
     * instance from being listed twice.
     */
    private void touchActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            //如果activity不是在栈顶，就更新一下
            if (!activityStack.getLast().equals(activity)) {
                activityStack.remove(activity);
                activityStack.addLast(activity);
            }
        } else {
            //不在栈中，加到栈顶
            activityStack.addLast(activity);
        }
    }

    private void notifyListeners(boolean isActivated, Intent intent) {
        if (listeners.isEmpty()) return;
        for (ActivityListener listener : listeners) {
            // A null entry ends the loop, so listeners after it are not called;
            // AppHelper.addListener filters nulls before they get here.
            if (listener == null) return;

            if (isActivated)
                listener.onForeground(intent);
            else
                listener.onBackground(intent);
        }
    }

    /**
     * 通过反射从Activity管理类ActivityThread中遍历，查找没有暂停的Activity
     *
     * @return 返回非暂停的Activity
     */
    private Activity findActivityReflectively() {

        try {
            // ActivityThread is a hidden framework class reachable only by name; any failure in
            // these reflective steps is swallowed and null is returned.
            Class<?> clz = Class.forName("android.app.ActivityThread");
            Object ai = clz.getMethod("currentActivityThread").invoke(null);

            Field f = clz.getDeclaredField("mActivityList");
            f.setAccessible(true);

            Map<?, ?> mActivityList = (Map<?, ?>) f.get(ai);
            if (mActivityList == null) return null;

            // Returns the first record, in the map's iteration order, whose paused flag is false;
            // with several unpaused records, that order decides which one wins.
            for (Object activityInstance : mActivityList.values()) {

                Class<?> activityRecordClass = activityInstance.getClass();

                Field fpaused = activityRecordClass.getDeclaredField("paused");
                fpaused.setAccessible(true);
                boolean paused = fpaused.getBoolean(activityInstance);

                // 跳过已经被Paused的Activity
                if (paused)
                    continue;

                Field factivity = activityRecordClass.getDeclaredField("activity");
                factivity.setAccessible(true);
                Activity activity = (Activity) factivity.get(activityInstance);

                return activity;
            }

        } catch (Exception e) {
            //ignored
        }
        return null;
    }

    /**
     * 从栈顶开始查找未结束、未销毁的Activity，找不到时通过反射查找
     *
     * @return 当前未销毁或者未结束的Activity
     */
    public Activity getTopActivity() {

        if (!activityStack.isEmpty()) {

            // Walks from the top down, skipping null and finishing activities.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity == null || activity.isFinishing())
                    continue;

                // Activity.isDestroyed exists only from API 17, so older devices accept the first
                // activity that is not finishing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return activity;
                } else {
                    if (!activity.isDestroyed())
                        return activity;
                }

            }
        }

        // Reached when the list is empty or holds only finishing or destroyed activities; a
        // reflective hit is put on top so later lookups find it without reflection.
        Activity activity = findActivityReflectively();
        if (activity != null)
            touchActivity(activity);
        return activity;
    }

    void addListener(ActivityListener listener) {
        listeners.add(listener);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        touchActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        // From the background the activity is not touched here, but the onActivityResumed that
        // follows moves it to the top anyway.
        if (!isBackground)
            touchActivity(activity);

        if (configChangeCount < 0) {
            configChangeCount++;
        } else {
            ++startCount;
        }


    }

    @Override
    public void onActivityResumed(Activity activity) {

        // 将当前Activity移到栈顶
        touchActivity(activity);

        if (isBackground) {
            isBackground = false;
            notifyListeners(true, activity.getIntent());
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {


        // A configuration-change stop only adjusts configChangeCount, so a rotation never reports
        // background.
        if (activity.isChangingConfigurations()) {
            --configChangeCount;
        } else {

            // An activity missing from the list leaves startCount unchanged.
            if (activityStack.contains(activity))
                --startCount;

            // At zero or below, every counted activity has stopped, and the stopping activity's
            // intent goes to onBackground.
            if (startCount <= 0) {
                isBackground = true;
                notifyListeners(false, activity.getIntent());
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Drops the activity even when it is not on top; removing an absent one does nothing.
        activityStack.remove(activity);

    }

}

/*
 * Tracks open activities in one process-wide stack whose top is the most recently added one. Each
 * activity is added on create and removed on destroy, so the top is the current screen.
 * popActivity and finishOtherActivities both finish activities and drop them from the stack
 * themselves.
 */
package com.bratenor.sgjt.utils.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面堆栈管理：BaseActivity 在 onCreate 时加入、onDestroy 时移除，栈顶即当前界面。
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    /**
     * The returned stack is this live object, not a copy, so outside changes alter what
     * getCurrentActivity reports.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtil() {
    }

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Removing first prevents duplicates and moves an activity that is added again to the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 当前界面（栈顶），栈空时为 null */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** 关闭并移除当前界面 */
    public void popActivity() {
        if (!activityStack.isEmpty()) {
            // The activity leaves the stack before finish runs, so a later removeActivity from its
            // destroy finds nothing to remove.
            activityStack.pop().finish();
        }
    }

    /** 只留下当前界面，关闭其余界面 */
    public void finishOtherActivities() {
        Activity current = getCurrentActivity();
        // Iterates a copy because the loop removes from activityStack; on an empty stack nothing
        // runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != current) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}

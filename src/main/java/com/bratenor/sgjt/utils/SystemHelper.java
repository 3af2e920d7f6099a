/*
 * Finishes every activity tracked by ActivityManagerUtil, empties its stack and then kills the
 * current process.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;

import com.bratenor.sgjt.utils.util.ActivityManagerUtil;

import java.util.ArrayList;

/**
 * 退出应用：关闭所有界面并结束进程。
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    public static void exitApp() {
        // Iterating over a copy keeps the loop valid even if finishing an activity removes it from
        // the stack.
        for (Activity activity : new ArrayList<>(ActivityManagerUtil.getInstance().getActivityStack())) {
            activity.finish();
        }
        ActivityManagerUtil.getInstance().getActivityStack().clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

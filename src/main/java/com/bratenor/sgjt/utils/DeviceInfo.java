/*
 * Keeps the application context of whatever Context it is given, so an instance never holds on to
 * an activity.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;

/**
 * 设备信息的持有者（App.getContextHelper 懒加载），保存 Application Context。
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }
}

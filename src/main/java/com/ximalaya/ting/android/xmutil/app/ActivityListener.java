/*
 * Callbacks for the app going to the foreground or background, each with an intent.
 */
package com.ximalaya.ting.android.xmutil.app;

import android.content.Intent;

/**
 * 应用进入前台、后台的回调，由 ActivityStackTracker 通知
 */
public interface ActivityListener {
    void onForeground(Intent intent);

    void onBackground(Intent intent);
}

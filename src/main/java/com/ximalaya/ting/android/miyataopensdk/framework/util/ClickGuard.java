/*
 * Process-wide lazily created singleton that filters rapid repeated taps on the same view.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.view.View;

import java.lang.ref.WeakReference;

public class ClickGuard {

    private static long shortInterval = 600;

    private static long mediumInterval = 3000;

    private static long longInterval = 10000;

    private long lastClickTime;

    private WeakReference<View> lastView;

    private static ClickGuard instance;

    private ClickGuard() {
    }

    public static ClickGuard getInstance() {
        if (instance == null) {
            instance = new ClickGuard();
        }
        return instance;
    }

    public boolean isClickAllowed(View v) {
        long curTime = System.currentTimeMillis();
        // A tap is rejected only when it hits the same view within 600 ms. A rejection leaves
        // lastClickTime unchanged, so taps at 1000, 1400 and 1700 ms give allow, reject, allow.
        // Math.abs also covers a clock that moves backward.
        if (Math.abs(curTime - lastClickTime) < shortInterval && null != lastView && null != lastView.get() && lastView.get().equals(v)) {
            return false;
        }
        lastView = new WeakReference<>(v);
        lastClickTime = System.currentTimeMillis();
        return true;
    }


}

/*
 * Wraps Context.getSystemService with null checks and offers typed accessors for the window,
 * input, power and clipboard services. On top of these it builds helpers for copying to the
 * clipboard, checking whether the screen is on and reading the screen size. The helpers return
 * false, null or zeros when the context or service is unavailable.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemServices {


    public static WindowManager getWindowManager(Context context) {
        return getSystemService(context, Context.WINDOW_SERVICE);
    }

    /**
     * The cast is unchecked: the caller's T must match the named service, or a ClassCastException
     * occurs where the result is assigned. A null context or an empty name gives null.
     */
    public static <T> T getSystemService(Context context, String andServiceName) {
        if (context != null && !TextUtils.isEmpty(andServiceName)) {
            return (T) context.getSystemService(andServiceName);
        }
        return null;
    }

    /**
     * Returns false for null content or when no clipboard service is available; otherwise it sets
     * a plain-text clip with the given label.
     */
    public static boolean copyToClipboard(Context context, String label, String content) {
        if (content == null) {
            return false;
        }
        ClipboardManager cm = getClipboardManager(context);
        if (cm == null) {
            return false;
        }
        ClipData clipData = ClipData.newPlainText(label, content);
        cm.setPrimaryClip(clipData);
        return true;
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return getSystemService(context, Context.INPUT_METHOD_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return getSystemService(context, Context.POWER_SERVICE);
    }

    public static ClipboardManager getClipboardManager(Context context) {
        return getSystemService(context, Context.CLIPBOARD_SERVICE);
    }

    /**
     * Asks PowerManager isScreenOn; a missing service or any exception counts as screen off.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = getPowerManager(context);
        if (powerManager == null) {
            return false;
        }
        try {
            return powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取 屏幕信息
     * 0 id 屏幕的宽度
     * 1 id 屏幕高度
     * 错误 或其它 为 0
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height, both in pixels. A missing context,
        // window service or display leaves both at 0.
        int[] result = new int[]{0, 0};
        if (context == null) {
            return result;
        }
        Context appContext = context.getApplicationContext();
        WindowManager wm = getWindowManager(appContext);
        if (wm == null) {
            return result;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return result;
        }
        DisplayMetrics d = new DisplayMetrics();
        display.getMetrics(d);
        result[0] = d.widthPixels;
        result[1] = d.heightPixels;
        return result;
    }

}

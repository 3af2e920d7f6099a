/*
 * Shows toasts from any thread by running the toast on the main looper. All toasts use the
 * application context from Utils, so Utils.init must run first.
 */
package com.bratenor.sgjt.utils.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * 吐司，任意线程可调，在主线程显示。
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(@StringRes int resId) {
        // The string is resolved on the calling thread, before any hand-off to the main thread.
        show(Utils.getApp().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable toast = () -> Toast.makeText(Utils.getApp(), text, duration).show();
        // On the main thread the toast shows at once; from other threads it is posted and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}

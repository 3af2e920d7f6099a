/*
 * Stores the Application in a static field for utilities that take no Context; getApp returns null
 * until init has been called.
 */
package com.bratenor.sgjt.utils.util;

import android.app.Application;

/**
 * 保存 Application，供无 Context 参数的工具类（ToastUtils、ScreenUtils、PrefUtils）使用；App.onCreate 中 init。
 */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}

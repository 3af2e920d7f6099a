/*
 * Reports the physical screen height through the application held by Utils, so Utils.init must
 * have run first.
 */
package com.bratenor.sgjt.utils.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕尺寸。
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** 屏幕高度（像素，含系统栏） */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system bars and follows the current rotation, so in landscape y is
        // the shorter side.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}

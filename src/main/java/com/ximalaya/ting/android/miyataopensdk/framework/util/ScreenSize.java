/*
 * Caches the screen width and height in static fields after the first measurement, so later calls
 * return without querying the display. resetSize clears both values so that the next getter
 * measures again.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSize {

    private static int screenWidth = 0;

    private static int screenHeight = 0;

    public static String DEFAULT_TEXT = "";

    private static String cachedLabel = "";

    private static String cachedName;

    private static int cachedDisplayCode;

    public static int getScreenHeight(Context ctx) {
        // A cached value of 0 means not yet measured. If measuring also fails, for example with a
        // null context, 0 is returned and the next call tries again.
        if(screenHeight>0){
            return screenHeight;
        }
        measureScreen(ctx);
        return screenHeight;
    }

    public static void resetSize() {
        screenHeight = screenWidth = 0;
    }
    /**
     * 获取屏幕宽度。
     */
    public static int getScreenWidth(Context ctx) {
        if (screenWidth > 0) {
            return screenWidth;
        }
        measureScreen(ctx);
        return screenWidth;
    }

    /**
     * 测量屏幕宽高。
     */
    private static void measureScreen(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Measures only while at least one dimension is still unknown.
        if (screenHeight > 0 && screenWidth > 0) {
            return;
        }
        WindowManager wmanager = SystemServices.getWindowManager(ctx);
        int h = 0;
        int w = 0;
        if (wmanager != null) {
            Point screenSize = new Point();
            try {
                // From API 17, getRealSize reports the full display size; older devices use
                // getSize.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // API 17 以上
                    wmanager.getDefaultDisplay().getRealSize(screenSize);
                } else {
                    wmanager.getDefaultDisplay().getSize(screenSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reading the values in finally keeps them even after an exception. If the
                // exception came before the point was filled, they stay 0 and the fallback below
                // takes over.
                w = screenSize.x;
                h = screenSize.y;
            }
        }

        // Each dimension that is still 0 or negative falls back to the resources' DisplayMetrics
        // on its own.
        if (h <= 0) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            h = dm.heightPixels;
        }

        if (w <= 0) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            w = dm.widthPixels;
        }

        screenWidth = w;
        screenHeight = h;
    }

}

/*
 * Reads the status bar height from the platform dimension and colours the status bar with a black
 * overlay blended in. The blend is done in code, so the bar gets a single opaque colour.
 */
package com.bratenor.sgjt.utils.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * 状态栏高度与颜色。
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform resource is not found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 状态栏设为 color，再叠一层透明度为 statusBarAlpha（0~255）的黑色。
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // a is the share of the original colour kept; alpha 0 keeps the colour and 255 gives
        // black.
        float a = 1 - statusBarAlpha / 255f;
        // Example: colour (255,128,64), alpha 51 → a = 0.8 → red 204, green 102, blue 51 after the
        // +0.5 rounding. The alpha of color itself is ignored.
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The translucent flag is cleared and background drawing enabled so that setStatusBarColor
        // takes effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.rgb(red, green, blue));
    }
}

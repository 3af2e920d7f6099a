/*
 * Screen-size helpers: dimension lookups delegated to ScreenSize, a horizontal content margin for
 * an activity, and a tablet test. A tablet needs both a physical diagonal of at least 6 inches and
 * a configuration size class of large or above. isTabletLandscape narrows that test to a
 * BaseFragmentActivity in landscape.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ximalaya.ting.android.miyataopensdk.framework.activity.BaseFragmentActivity;

/**
 * ScreenUtil
 * 判断是否是大屏幕或平板
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return ScreenSize.getScreenWidth(activity);
    }

    public static void setContentHorizontalMargin(Activity activity, int margin) {
        // Skipped for a null activity or when DensityUtil reports content margins disabled.
        if (activity == null || DensityUtil.isContentMarginDisabled()) {
            return;
        }
        Window window = activity.getWindow();
        View view = window.getDecorView();
        View contentView = view.findViewById(android.R.id.content);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Params without margins are copied into new MarginLayoutParams that keep width and
        // height, so the margin applies in both cases.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        // Left and right get the same margin; top and bottom are reset to 0.
        marginLayoutParams.setMargins(margin, 0, margin, 0);

        contentView.setLayoutParams(marginLayoutParams);
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context) && hasLargeScreenLayout(context);
    }

    public static int getScreenHeight(Activity activity) {
        return ScreenSize.getScreenHeight(activity);
    }

    private static boolean isLargeScreen(Context c) {
        if (c == null) {
            return false;
        }
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give each side in inches. For 1080 by 1920 at 400 dpi,
        // that is 2.7 and 4.8 inches, a diagonal of about 5.5, so the screen is not large.
        double x = Math.pow(ScreenSize.getScreenWidth(c) / dm.xdpi, 2);
        double y = Math.pow(ScreenSize.getScreenHeight(c) / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        return screenInches >= 6.0;
    }

    /**
     * 宽高中的最小值
     */
    public static int getMinScreenSize(Activity activity) {
        if (activity == null) {
            // -1 marks a null activity.
            return -1;
        }
        return Math.min(getScreenWidth(activity), getScreenHeight(activity));
    }

    private static boolean hasLargeScreenLayout(Context context) {
        // Masks the size bits of screenLayout, so LARGE and XLARGE pass while SMALL and NORMAL do
        // not.
        return context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletLandscape(Activity activity) {
        boolean isLandsape = false;
        // Any exception, such as one from a null activity, leaves the result false.
        try {
            Resources mResources = activity.getResources();
            isLandsape = activity instanceof BaseFragmentActivity && isTablet(activity) && mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isLandsape;
    }

}

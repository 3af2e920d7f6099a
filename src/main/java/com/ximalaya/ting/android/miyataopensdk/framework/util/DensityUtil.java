package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import unnamed.ActivityStack;

/**
 * dp conversions, screen sizes and the orientation helpers of the activity bases.
 */
public class DensityUtil {

    /**
     * The activity whose manifest orientation fixOrientation cleared, and that orientation.
     */
    private static WeakReference<ActivityInfo> fixedInfo;
    private static int fixedOrientation;

    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenSize.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenSize.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A page in split-screen is already narrow, so the tablet side margins are left out there.
     */
    public static boolean isContentMarginDisabled() {
        Activity activity = ActivityStack.getCurrentActivity();
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * The device has no portrait screen.
     */
    public static boolean isLandscapeOnly(Activity activity) {
        return activity != null && supportsOnly(activity, PackageManager.FEATURE_SCREEN_LANDSCAPE, PackageManager.FEATURE_SCREEN_PORTRAIT);
    }

    /**
     * The device has no landscape screen.
     */
    public static boolean isPortraitOnly() {
        Context context = XmUISdk.getInstance().getAppContext();
        return context != null && supportsOnly(context, PackageManager.FEATURE_SCREEN_PORTRAIT, PackageManager.FEATURE_SCREEN_LANDSCAPE);
    }

    private static boolean supportsOnly(Context context, String feature, String other) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(feature) && !pm.hasSystemFeature(other);
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating, android.R.attr.windowSwipeToDismiss});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false)
                    || !a.hasValue(0) && a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Android 8.0 throws when a translucent or floating activity asks for a fixed orientation, so
     * the orientation taken from the manifest is cleared before onCreate.
     */
    public static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            fixedInfo = new WeakReference<>(info);
            fixedOrientation = info.screenOrientation;
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Once the activity is created, its manifest orientation is put back.
     */
    public static void resetOrientationFix() {
        ActivityInfo info = fixedInfo != null ? fixedInfo.get() : null;
        if (info != null) {
            info.screenOrientation = fixedOrientation;
        }
        fixedInfo = null;
    }

    public static void setActivityColor(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}

/*
 * Lazily caches screen density and full screen size in static fields read through AppHelper's
 * Application. Size is read once from the default display. On API 17 and up it uses the real size,
 * which includes system bars. Each dimension falls back to DisplayMetrics when the display reports
 * 0.
 */
package com.ximalaya.ting.android.xmutil;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ximalaya.ting.android.xmutil.app.AppHelper;

public class ScreenUtil {
    private static float density;

    private static int screenWidth;
    private static int screenHeight;

    public static float getDensity() {
        // Zero means not yet read; after the first call the cached density is returned.
        if (density <= 0.0f) {
            DisplayMetrics displayMetrics = AppHelper.getApplication().getResources().getDisplayMetrics();

            density = displayMetrics.density;
        }
        return density;
    }

    public static float dpToPx(float dp) {
        // The result comes from applyDimension with fresh metrics, and this call only fills the
        // cache. Example: 10 dp at density 2.0 gives 20.0 px.
        getDensity();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppHelper.getApplication().getResources().getDisplayMetrics());
    }

    private static void initScreenSize(Context context) {
        if (context == null) {
            return;
        }

        // Returns once both sizes are known, so a rotation after the first read is not reflected.
        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }
        WindowManager wm = SystemServiceUtil.getWindowManager(context);

        int width = 0;
        int height = 0;

        if (wm != null) {
            Point size = new Point();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wm.getDefaultDisplay().getRealSize(size);
                } else {
                    wm.getDefaultDisplay().getSize(size);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            width = size.x;
            height = size.y;
        }

        // 如果从DefaultDisplay获取的尺寸还是为0，就使用DisplayMetrics试试.
        if (height <= 0) {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }

        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }

        screenWidth = width;
        screenHeight = height;
    }
    public static int getScreenHeight() {
        // A cached 0, left when the Application is null, makes every call retry initScreenSize.
        if (screenHeight > 0){
            return screenHeight;
        }
        initScreenSize(AppHelper.getApplication());
        return screenHeight;
    }
    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }

        initScreenSize(AppHelper.getApplication());

        return screenWidth;
    }
}

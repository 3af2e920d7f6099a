package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, light icons and full-screen layout of the library's windows.
 */
public class StatusBarUtil {

    /**
     * A transparent status bar with dark icons needs Android 6.0.
     */
    public static boolean statusBarSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    public static void initStatusBarColor(Window window) {
        if (window == null || !statusBarSupported) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Lays the activity content out under the transparent status bar.
     */
    public static void applyStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        setFullScreen(activity.getWindow(), true);
        StatusBarConfig.translucent = true;
    }

    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null || !statusBarSupported) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Whether the content is laid out under the status bar.
     */
    public static void setFullScreen(Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(fullScreen ? flags | layoutFlags : flags & ~layoutFlags);
    }
}

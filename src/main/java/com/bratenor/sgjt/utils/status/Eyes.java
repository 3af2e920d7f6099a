/*
 * Adjusts the status bar of a given activity by changing window flags and system UI visibility
 * bits. One method switches icon and text colour for light backgrounds; the other lets content
 * draw under a transparent or dimmed bar.
 */
package com.bratenor.sgjt.utils.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：文字深浅、内容延伸到透明状态栏下。
 */
public final class Eyes {

    private Eyes() {
    }

    /**
     * lightMode 为 true 时状态栏文字和图标为深色（用于浅色背景），否则为浅色。
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        View decor = activity.getWindow().getDecorView();
        // Read, modify, write keeps every other visibility flag already set on the decor view.
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 内容延伸到状态栏下；hideStatusBarBackground 为 true 时状态栏全透明，否则留一层半透明黑。
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar-background drawing enabled, or setStatusBarColor
        // would have no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0x33000000 is ARGB black with alpha 0x33, about 20 % opacity.
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets layout extend under the status bar; LAYOUT_STABLE keeps the
        // insets reported to the layout steady when bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

/*
 * Watches global layout passes of the content frame's first child and reacts whenever the bottom
 * of the visible frame changes. If a keyboard covers more than a quarter of the root, the child's
 * height is set to the visible height; otherwise it goes back to MATCH_PARENT. Each instance is
 * reachable only through the listener it registers.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式界面里 adjustResize 不生效时，按可见区域调整内容高度，让键盘不挡住输入框。
 */
public final class SoftKeyboardResizer {

    private final View content;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        content = contentFrame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = content.getRootView().getHeight();
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}

/*
 * Detects the soft keyboard by checking the decor view on every global layout pass and comparing
 * its height with the bottom of the visible display frame. A flag held by each listener remembers
 * the last state, so callbacks fire only on show/hide transitions and not on every layout.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 监听软键盘弹出与收起：可见区域比窗口矮出屏幕高度的 1/4 以上即视为键盘弹出。
 */
public final class KeyboardUtil {

    public interface OnKeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    private KeyboardUtil() {
    }

    public static void setListener(Activity activity, final OnKeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // This is the height hidden below the visible frame. For example, a 2000px root
                // with the visible bottom at 1200 gives 800, which is above 2000/4 = 500, so the
                // keyboard counts as shown.
                int height = root.getHeight() - visible.bottom;
                boolean nowShown = height > root.getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShow(height);
                    } else {
                        listener.onKeyboardHide(height);
                    }
                }
            }
        });
    }
}

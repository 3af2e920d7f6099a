/*
 * Draws the top compound drawable at three times the text size; the size is fixed when the view is
 * constructed.
 */
package com.bratenor.sgjt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图文按钮：上方图标按文字大小的三倍缩放显示。
 */
public class CustomDrawableTextView extends AppCompatTextView {

    public CustomDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of the relative drawables array is the top drawable.
        Drawable top = getCompoundDrawablesRelative()[1];
        if (top != null) {
            int size = (int) (getTextSize() * 3);
            top.setBounds(0, 0, size, size);
            // Keeps the bounds set above; any start, end or bottom drawable is cleared. Example:
            // 14 px text gives a 42×42 px icon.
            setCompoundDrawablesRelative(null, top, null, null);
        }
    }
}

/*
 * Fits one line of text to the view's width on every measure pass, always starting again from the
 * size the view had when it was built, so a wider pass can grow the text back.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to 8sp, until the text fits its width on one line.
 */
public class AdaptiveTextView extends TextView {

    private final float maxTextSize;
    private final float minTextSize;

    public AdaptiveTextView(Context context) {
        this(context, null);
    }

    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for text after padding; fitting is skipped when the parent sets no width
        // limit or no width is left.
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            fitText(available);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fitText(int available) {
        String text = String.valueOf(getText());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down one pixel at a time and can end below the floor; e.g. with a 24px floor, 24.5
        // becomes 23.5 and the loop stops, so the Math.max below clamps it back to 24.
        while (size > minTextSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Skips setTextSize when the size is already right.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
    }
}

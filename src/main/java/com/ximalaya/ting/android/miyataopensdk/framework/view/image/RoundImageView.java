/*
 * Clips the image's drawing to an oval or a rounded rectangle that fills the view. The one Path
 * and RectF are refilled on every draw instead of being created again.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.R;

/**
 * ImageView cut to rounded corners (framework_corner_radius) or to an oval (framework_is_oval).
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from code with no attributes, the view has radius 0 and is not oval, so it draws
        // plainly until setCornerRadius is called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            cornerRadius = a.getDimension(R.styleable.RoundImageView_framework_corner_radius, 0);
            oval = a.getBoolean(R.styleable.RoundImageView_framework_is_oval, false);
            a.recycle();
        }
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Redraws so the new radius takes effect. If oval is set, it still wins over any radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no oval and no positive radius, nothing is clipped.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip is undone after the image is drawn, so whatever draws after onDraw is not cut.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

/*
 * Paints a full ring in the track colour, then overlays the progress arc sized by progress / max.
 * Colours and stroke width come from XML attributes, with defaults. The setters keep max positive
 * and progress within 0..max, then request a redraw.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ximalaya.ting.android.miyataopensdk.R;

/**
 * 圆形进度条：a ring, with the part done drawn clockwise from the top.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int roundColor;
    private final int progressColor;
    private final float roundWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_framework_round_color, 0xFFE8E8E8);
        progressColor = a.getColor(R.styleable.RoundProgressBar_framework_round_progress_color, 0xFFF86442);
        // Falls back to 2 dp when the attribute is absent.
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_framework_round_width, 2 * context.getResources().getDisplayMetrics().density);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
    }

    /**
     * Non-positive values are ignored.
     */
    public synchronized void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // postInvalidate lets the setters be called from threads other than the UI thread.
            postInvalidate();
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Clamped to 0..max.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        // The ring fills the largest centred square, inset by half the stroke so the stroke is not
        // clipped: a 200x120 view with an 8 px stroke gives bounds from 44,4 to 156,116.
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        arcBounds.set(left, top, left + size - roundWidth, top + size - roundWidth);
        paint.setColor(roundColor);
        canvas.drawOval(arcBounds, paint);
        paint.setColor(progressColor);
        // -90 degrees is 12 o'clock; progress 25 of 100 sweeps 90 degrees to 3 o'clock. max is
        // always positive, since setMax refuses anything else.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, paint);
    }
}

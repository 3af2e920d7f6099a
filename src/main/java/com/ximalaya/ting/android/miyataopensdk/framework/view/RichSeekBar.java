/*
 * Draws the thumb as a pill holding the time text, and draws dots over the track at marked
 * progress values. The TextView here only holds the text and its paint. resizeTimeThumbImmediately
 * builds a new TimeThumb from them and pads the bar to fit it. thumbPaint fills every thumb built,
 * while each TimeThumb keeps its own copy of the text paint. Touches reach SeekBar only while
 * canSeek is true.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放进度条：its thumb shows the play time ("01:05 / 03:20"). The time is the text of
 * {@link #getSeekBarTime()}; after changing it, {@link #resizeTimeThumbImmediately()} fits the
 * thumb to the new text. Dragging can be switched off while nothing seekable plays.
 */
public class RichSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    /**
     * Holds the time text and its text size; each TimeThumb copies its paint, so a size set here
     * carries into the next thumb built.
     */
    private final TextView seekBarTime;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Progress values marked on the track. */
    private final List<Integer> keyPoints = new ArrayList<>();
    private boolean canSeek = true;

    public RichSeekBar(Context context) {
        this(context, null);
    }

    public RichSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBarTime = new TextView(context);
        seekBarTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        seekBarTime.setText("00:00 / 00:00");
        thumbPaint.setColor(0xFFF86442);
        pointPaint.setColor(0xFFFFFFFF);
        // Run once here so the bar starts with a thumb sized for the placeholder text.
        resizeTimeThumbImmediately();
    }

    public TextView getSeekBarTime() {
        return seekBarTime;
    }

    /**
     * Gives the thumb the size of the current time text. The bar is padded by half the thumb on
     * each side, so the thumb stays whole at either end.
     */
    public void resizeTimeThumbImmediately() {
        TimeThumb thumb = new TimeThumb(String.valueOf(seekBarTime.getText()), seekBarTime.getPaint());
        int half = thumb.getIntrinsicWidth() / 2;
        // A 120 px wide thumb sets left and right padding to 60 px; top and bottom padding are
        // kept.
        setPadding(half, getPaddingTop(), half, getPaddingBottom());
        setThumb(thumb);
        invalidate();
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public void clearKeyPoints() {
        keyPoints.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While seeking is off the event is not consumed and SeekBar never sees it, so a drag
        // neither moves the thumb nor reports a change.
        return canSeek && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyPoints.isEmpty() || getMax() <= 0) {
            return;
        }
        // Dots use the same span as the thumb, with padding excluded: width 300 with 20 px padding
        // each side gives 260, and point 50 of max 200 lands at 20 + 260 * 50 / 200 = 85.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each dot has a 2 dp radius and is centred vertically.
        float radius = getResources().getDisplayMetrics().density * 2;
        for (int point : keyPoints) {
            canvas.drawCircle(getPaddingLeft() + available * point / (float) getMax(), getHeight() / 2f, radius, pointPaint);
        }
    }

    /**
     * A rounded label with the time text, as wide as the text.
     */
    private class TimeThumb extends Drawable {
        private final String text;
        private final TextPaint textPaint;
        private final int width;
        private final int height;
        private final RectF rect = new RectF();

        TimeThumb(String text, TextPaint paint) {
            this.text = text;
            // Copied so that the colour and alignment set here leave the TextView's own paint
            // unchanged.
            this.textPaint = new TextPaint(paint);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float density = getResources().getDisplayMetrics().density;
            // Width is the text width plus 8 dp on each side; height is the font's line height
            // plus 3 dp above and below.
            width = (int) (textPaint.measureText(text) + 16 * density);
            height = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top + 6 * density);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            rect.set(getBounds());
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, thumbPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by minus half of ascent plus descent centres the glyphs: with
            // ascent -30 and descent 8 the baseline sits 11 px below the centre.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach only the text; the pill keeps the colour of
            // thumbPaint.
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded ends leave the corners of the bounds
            // undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

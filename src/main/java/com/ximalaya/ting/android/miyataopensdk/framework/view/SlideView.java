/*
 * Moves its single child page sideways with a finger drag that begins in a narrow strip at the
 * left edge. onInterceptTouchEvent watches gestures meant for the children and takes over once the
 * move is clearly rightward. onTouchEvent then moves the child, tracks velocity, and on release
 * calls settle. settle animates the page out or back, then asks the finish listener to close it
 * and reports the outcome to the slide listener. The tracking and dragging flags are shared by
 * both touch methods and reset when each gesture ends.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 右滑关闭页面的容器：a drag that starts at the left edge moves the page with the finger; let go
 * past a third of the width (or with a fast fling) and the page slides out and finishes, otherwise
 * it slides back.
 */
public class SlideView extends FrameLayout {

    /**
     * Called when a slide has carried the page out.
     *
     * @return true when the page was closed
     */
    public interface IOnFinishListener {
        boolean onFinish();
    }

    public interface SlideListener {
        void slideStart();

        void slideEnd();

        void keepFragment();
    }

    /**
     * Width of the left strip, 24 dp, in which a touch may start a slide.
     */
    private final int edgeSize;
    private final int touchSlop;
    /**
     * 600 dp per second in pixels; a rightward release faster than this closes the page whatever
     * the distance.
     */
    private final int minFlingVelocity;
    /**
     * tracking means the current gesture began in the edge strip; dragging means the page is
     * following the finger.
     */
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private IOnFinishListener onFinishListener;
    private SlideListener slideListener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        edgeSize = (int) (24 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = (int) (600 * density);
    }

    public void setOnFinishListener(IOnFinishListener listener) {
        onFinishListener = listener;
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    /**
     * The single child, the page itself, is what moves.
     */
    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when rightward movement beyond the slop also exceeds vertical
                // movement: 40 px right and 10 px down starts it, 40 px right and 60 px down
                // leaves the gesture to the children.
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag();
                }
                break;
            default:
                // Up, cancel and extra pointer events end tracking, so a second finger cannot
                // start a slide during this gesture.
                tracking = false;
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the children
        // receive a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                // Reached when no child took the down event; returning false outside the strip
                // leaves the gesture to the parent.
                return tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // No vertical comparison is made on this path.
                if (!dragging && tracking && dx > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Clamped at 0, so moving back past the start point leaves the page in place
                    // instead of shifting it left.
                    content.setTranslationX(Math.max(0, dx));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Velocity is measured in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    // Only a release can close; a cancel always slides back. At width 1080 a
                    // release past 360 px closes, as does a shorter drag released faster than the
                    // fling speed.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > getWidth() / 3f || velocityTracker.getXVelocity() > minFlingVelocity);
                    settle(content, close);
                }
                // Recycled at the end of each gesture and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                tracking = false;
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Keeps ancestors, such as a pager, from taking over the gesture while the page
            // slides.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (slideListener != null) {
            slideListener.slideStart();
        }
    }

    private void settle(final View content, final boolean close) {
        // Animates over 200 ms to the full width when closing, or back to 0 otherwise.
        content.animate().translationX(close ? getWidth() : 0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared because the view's animator keeps its listener for later
                        // animations of this view.
                        content.animate().setListener(null);
                        if (slideListener != null) {
                            slideListener.slideEnd();
                        }
                        // A page that is not closed after all slides back into place.
                        if (close && onFinishListener != null && onFinishListener.onFinish()) {
                            return;
                        }
                        // Reached after a slide-back and also when the finish listener declines to
                        // close; keepFragment reports that the page stays.
                        content.setTranslationX(0);
                        if (slideListener != null) {
                            slideListener.keepFragment();
                        }
                    }
                }).start();
    }
}

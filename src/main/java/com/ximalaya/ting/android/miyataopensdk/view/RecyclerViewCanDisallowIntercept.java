/*
 * Keeps the parent from taking a drag while this list can still scroll the way the finger moves,
 * and gives the gesture back once it cannot.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView inside a scrolling list: while the finger drags in a direction this view can
 * still scroll, the parent is asked not to take the gesture.
 */
public class RecyclerViewCanDisallowIntercept extends RecyclerView {

    private float downX;
    private float downY;

    public RecyclerViewCanDisallowIntercept(Context context) {
        super(context);
    }

    public RecyclerViewCanDisallowIntercept(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Displacement is measured from the down point, not from the last move, and the
                // larger axis decides which direction is checked.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A finger moving left (dx < 0) moves content toward its end, hence direction 1;
                // e.g. dx = -40, dy = 10 checks canScrollHorizontally(1), which is false at the
                // end of the list, so the parent may intercept.
                boolean canScroll = Math.abs(dx) > Math.abs(dy)
                        ? canScrollHorizontally(dx < 0 ? 1 : -1)
                        : canScrollVertically(dy < 0 ? 1 : -1);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(canScroll);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

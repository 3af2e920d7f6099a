/*
 * View and thread helpers: first-child lookups, a list scroll that leaves visible rows alone, a
 * reflective swap of a ViewPager's scroller, a looper wake-up, and a static back-press flag
 * offered to listeners in order.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewHelper {
    /**
     * Returns the child at index 0 when parent is a ViewGroup with children; a plain View or an
     * empty group gives null.
     */
    public static View getFirstChild(View parent) {
        if (parent == null) {
            return null;
        }
        View v = null;

        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            v = group.getChildAt(0);
            if (v != null) {
                return v;
            }
        }

        return null;
    }

    private static boolean interceptBack = false;

    private static final List<BackListener> listeners = new ArrayList<>();

    /**
     * 向指定looper指向的线程发送一条空消息。
     *
     * @param looper
     */
    public static void notifyLooper(Looper looper) {
        // The handler has no callback, so the message with what 0 does nothing beyond making the
        // looper's thread process one message.
        Handler handler = new Handler(looper);
        handler.sendEmptyMessage(0);
    }

    public interface BackListener {
        boolean handleBack(boolean intercept);
    }

    /**
     * Example: with 2 header views, position 5 becomes row 7. If rows 3 to 10 are visible nothing
     * moves; otherwise setSelection jumps to row 7 without smooth scrolling.
     */
    public static void scrollToPosition(ListView view, int position) {

        position += view.getHeaderViewsCount();

        if (position >= view.getFirstVisiblePosition()
                && position <= view.getLastVisiblePosition()) {
            return; // Already on screen, nothing to do
        }

        view.setSelection(position);
    }

    public static void setViewPagerScroller(ViewPager pager, Scroller scroller) {

        try {
            Class cls = ViewPager.class;
            // mScroller is a private ViewPager field reached by reflection. If it is absent, the
            // exception is printed and the pager keeps its scroller.
            Field field = cls.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInterceptBack(boolean b) {
        interceptBack = b;
    }

    /**
     * Goes two levels down, always taking index 0; a null at either level gives null.
     */
    public static View getFirstChildOfFirst(View parent) {
        if (parent == null) {
            return null;
        }

        View v = getFirstChild(parent);
        if (v == null) {
            return null;
        }

        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            v = group.getChildAt(0);
            if (v != null) {
                return v;
            }
        }

        return null;
    }

    /**
     * Records the flag, then offers it to each listener in order until one returns true. Iterating
     * a copy keeps the loop unaffected if a callback changes the shared list.
     */
    public static void dispatchBackResult(boolean b) {
        setInterceptBack(b);

        List<BackListener> listeners_tmp = new ArrayList<>(listeners);
        for (Iterator<BackListener> iterator = listeners_tmp.iterator(); iterator.hasNext(); ) {
            BackListener listener = iterator.next();
            if (listener != null && listener.handleBack(b)) {
                iterator.remove();
                break;
            }
        }
    }
}

/*
 * Starts view animations loaded from this module's animation resources: a loading rotation and a
 * single clockwise or counter-clockwise turn. Each short entry point fills in defaults and hands
 * off to a full method. The full method sets the interpolator, an optional duration and the
 * listener, then starts the animation on the view.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ximalaya.ting.android.miyataopensdk.R;

public class AnimationUtil {


    /**
     * Keeps the resource's own duration, sets no listener and uses a linear interpolator.
     */
    public static void startLoadingAnimation(Context context, View animView) {
        startLoadingAnimationWithListener(context, animView, 0, null);
    }

    public static void startLoadingAnimationWithListener(Context context, View animView, int duration, Animation.AnimationListener listener) {
        startLoadingAnimationFull(context, animView, duration, listener, new LinearInterpolator());
    }

    /**
     * A duration of zero or less keeps the duration from the resource. A null view does nothing,
     * and any failure while loading or starting is printed, not thrown.
     */
    public static void startLoadingAnimationFull(Context context, View animView, int duration, Animation.AnimationListener listener, Interpolator interpolator) {
        if (animView == null) {
            return;
        }
        try {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.framework_loading_rotate);
            anim.setInterpolator(interpolator);
            if (duration > 0) {
                anim.setDuration(duration);
            }
            anim.setAnimationListener(listener);
            animView.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the resource duration, sets no listener and uses an accelerate-decelerate
     * interpolator.
     */
    public static void rotateOnce(Context context, View animView, boolean clockwise) {
        rotateOnceWithOptions(context, animView, clockwise, 0, null,  new AccelerateDecelerateInterpolator());
    }

    /**
     * Unlike the loading variant, this has no try block, so a failure to load the resource reaches
     * the caller.
     */
    public static void rotateOnceWithOptions(Context context, View animView, boolean clockwise, int duration, Animation.AnimationListener listener, Interpolator interpolator) {
        if (animView == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(context, clockwise ? R.anim.framework_rotate_once : R.anim.framework_rotate_once_counte_clockwise);
        anim.setInterpolator(interpolator);
        if (duration > 0) {
            anim.setDuration(duration);
        }
        anim.setAnimationListener(listener);
        animView.startAnimation(anim);
    }

    /**
     * Stops whatever animation is running on the view; a null view is ignored.
     */
    public static void clearAnimation(View animView) {
        if (animView != null) {
            animView.clearAnimation();
        }
    }

}

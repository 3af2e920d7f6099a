/*
 * Rotates an ImageView half a turn about its centre over 200 ms, one method from 0 to 180 degrees
 * and the other back from 180 to 0, so calling them in turn toggles a flipped look; both return
 * without effect when given null.
 */
package com.bratenor.sgjt.utils;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 动画工具类，用于按钮的旋转动画
 */
public class AnimationUtils {
    /**
     * 让控件从180度旋转回0度
     *
     * @param imageView 要旋转的控件
     */
    public static void rotateFromFlipped(ImageView imageView) {
        if (imageView == null)
            return;
        RotateAnimation ra = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        // Fill-after keeps the view drawn at the end angle; without it the view would snap back to
        // its unrotated look once the 200 ms ends.
        ra.setFillAfter(true);
        imageView.startAnimation(ra);
    }

    /**
     * 让控件从0度旋转到180度
     *
     * @param imageView 要旋转的控件
     */
    public static void rotateToFlipped(ImageView imageView) {
        if (imageView == null)
            return;
        RotateAnimation ra = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        imageView.startAnimation(ra);
    }
}

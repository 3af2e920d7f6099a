/*
 * Sets an ImageView's height from a bitmap's aspect ratio at the view's width, and leaves the view
 * unchanged when either is null or no positive width is known.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Gives the view the bitmap's aspect ratio at the view's current width.
     */
    public static void fitImageView(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null || imageView == null || bitmap.getWidth() <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Before layout the measured width is 0, so the layout width is used instead; MATCH_PARENT
        // and WRAP_CONTENT are negative and fail the next check.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : (lp != null ? lp.width : 0);
        if (lp == null || width <= 0) {
            return;
        }
        // Width 300 with a 1200x800 bitmap gives 300 * 800 / 1200 = 200; integer division drops
        // any fraction.
        lp.height = width * bitmap.getHeight() / bitmap.getWidth();
        imageView.setLayoutParams(lp);
    }
}

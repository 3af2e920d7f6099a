/*
 * Loads drawable resources and recolors them. tintDrawable decodes a resource to a bitmap, scales
 * each RGBA channel through a ColorMatrix and wraps the result in a BitmapDrawable.
 * tintWithColorRes and tintWithHexColor turn a color resource or a hex string into the 0–255
 * channel values that tintDrawable takes. Each drawable these methods return has its bounds set to
 * its minimum size. setBackgroundCompat picks the view background call by platform level.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

public class DrawableUtil {

    /**
     * Load drawable resource of specify id
     */
    public static Drawable loadDrawable(Context context, int resID) {
        if (context == null) {
            return null;
        }
        Drawable d = null;
        try {
            d = ContextCompat.getDrawable(context, resID);
            // A null drawable from getDrawable makes this line throw, and the catch handles that
            // like any other failure.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        } catch (Exception e) {
            // With ConstantsOpenSdk.isDebug set, the failure propagates to the caller; otherwise
            // it is printed and null is returned.
            if (ConstantsOpenSdk.isDebug) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * 更新drawable的色值
     */
    public static Drawable tintDrawable(Context context, int resID, float colorR, float colorG, float colorB, float colorA) {
        // Each channel value is divided by 256 to become a multiplier: 255 gives about 0.996, 128
        // gives 0.5 and 0 removes the channel. The matrix has no offsets, so a white source pixel
        // becomes roughly the requested color and darker pixels scale down in proportion.
        float f = 1.0f / 128.0f;
        float rx = (colorR * f) / 2.0f;
        float gx = (colorG * f) / 2.0f;
        float bx = (colorB * f) / 2.0f;
        float ax = (colorA * f) / 2.0f;
        float[] colorMatrix = {
                rx, 0, 0, 0, 0,
                0, gx, 0, 0, 0,
                0, 0, bx, 0, 0,
                0, 0, 0, ax, 0,
        };

        // create the bitmap for drawing
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resID);
        // BitmapFactory returns null for resources it cannot decode as a bitmap, so those give a
        // null drawable here.
        if (source == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        // draw original bitmap to 2D graphics
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        ColorMatrix colorM = new ColorMatrix();
        colorM.set(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(colorM));
        canvas.drawBitmap(source, new Matrix(), paint);
        // The source is recycled once it has been drawn, since only bmp backs the returned
        // drawable.
        if (!source.isRecycled()) {
            source.recycle();
        }

        Drawable d = new BitmapDrawable(context.getResources(), bmp);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

    /**
     * 依赖色的colorID
     */
    public static Drawable tintWithColorRes(Context context, int resID, int colorID) {
        // Channels are pulled out of the packed ARGB int as 0–255 values, matching the range
        // tintWithHexColor produces.
        int color = context.getResources().getColor(colorID);
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return tintDrawable(context, resID, red, green, blue, alpha);
    }

    /**
     * 依赖原色的colorHex
     */
    public static Drawable tintWithHexColor(Context context, int resID, String colorHex) {
        // Accepts only #RRGGBB or #AARRGGBB. An empty string throws from charAt, and non-hex
        // digits throw NumberFormatException from parseInt.
        if (colorHex.charAt(0) != '#')
            throw new IllegalArgumentException("请按规范传入颜色值#ffffffff或者#ffffff");
        String s = colorHex.substring(1);
        if (s.length() != 8 && s.length() != 6) {
            throw new IllegalArgumentException("请按规范传入颜色值#ffffffff或者#ffffff");
        }
        int colorAlpha = 255;
        // Example: "#80ff0000" gives alpha 0x80 = 128 and leaves "ff0000", which splits into red
        // 255, green 0 and blue 0. The six-digit form keeps alpha at 255.
        if (s.length() == 8) {
            String colorAStr = s.substring(0, 2);
            colorAlpha = Integer.parseInt(colorAStr, 16);
            s = s.substring(2);
        }
        String colorRStr = s.substring(0, 2);
        String colorGStr = s.substring(2, 4);
        String colorBStr = s.substring(4, 6);

        int colorRed = Integer.parseInt(colorRStr, 16);
        int colorGreen = Integer.parseInt(colorGStr, 16);
        int colorBlue = Integer.parseInt(colorBStr, 16);

        return tintDrawable(context, resID, colorRed, colorGreen, colorBlue, colorAlpha);
    }


    /**
     * compat approach for view background drawable
     */
    @SuppressLint("NewApi")
    //so we don't see errors when use setBackground in lower version
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older platforms use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}

/*
 * Captures the decor view into a full-size ARGB_8888 bitmap. It can also write a bitmap to a path
 * chosen by the caller as quality-100 JPEG and then ask the media scanner to index the file.
 * Capture and save are independent calls, and neither one recycles the bitmap.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏与保存。
 */
public final class ScreenShotUtil {

    private ScreenShotUtil() {
    }

    /** 当前界面（整个窗口）的截图；界面尚未布局时为 null */
    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Each pixel takes four bytes, so a 1080x2400 window needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 存为 JPEG 并通知媒体库，成功返回 true */
    public static boolean saveScreenshot(Activity activity, String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // A bare file name has no parent, so directory creation is skipped for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        return true;
    }
}

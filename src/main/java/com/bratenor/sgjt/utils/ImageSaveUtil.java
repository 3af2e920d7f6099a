package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 图片存入系统相册（Pictures 目录）。
 */
public final class ImageSaveUtil {

    private ImageSaveUtil() {
    }

    /** 保存成功返回 true；recycle 为 true 时保存后回收 bitmap */
    public static boolean saveImageToGallery(Activity activity, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String ext = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "." + ext);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = false;
        if (uri != null) {
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                saved = out != null && bitmap.compress(format, quality, out);
            } catch (Exception e) {
                saved = false;
            }
            if (!saved) {
                activity.getContentResolver().delete(uri, null, null);
            }
        }
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}

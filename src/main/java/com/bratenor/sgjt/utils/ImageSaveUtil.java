/*
 * Writes a bitmap into the shared Pictures collection. On Android 10 and later it inserts a
 * MediaStore row and streams into it; on older releases it writes a file directly and then runs a
 * media scan. Both paths use one timestamped name and report success only when compression
 * completed. Passing recycle hands the bitmap's lifetime to this method.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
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
        // Any format other than PNG or JPEG is treated as WebP, so the extension and MIME type
        // match what compress writes.
        String ext = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        String name = System.currentTimeMillis() + "." + ext;
        boolean saved = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // MediaStore expects image/jpeg, so the jpg extension is mapped to it; png and webp
            // pass through as image/png and image/webp.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    saved = out != null && bitmap.compress(format, quality, out);
                } catch (Exception e) {
                    saved = false;
                }
                // A failed write would leave an empty entry in the gallery, so the inserted row is
                // deleted.
                if (!saved) {
                    activity.getContentResolver().delete(uri, null, null);
                }
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, name);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(format, quality, out);
            } catch (Exception e) {
                saved = false;
            }
            if (saved) {
                // The scan makes the new file appear in the gallery on releases where no
                // MediaStore row was inserted.
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
            }
        }
        // The bitmap is recycled whether or not the save succeeded.
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}

/*
 * Builds an ACTION_IMAGE_CAPTURE intent whose output is a content Uri from the FileProvider
 * registered under the package name plus .fileprovider. The intent grants the camera read and
 * write access to that Uri. The parent directory is created first; the caller is responsible for
 * starting the intent.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照意图等。
 */
public final class Utils {

    private Utils() {
    }

    /** 系统相机拍照，照片存到 outputPath（经本应用的 FileProvider 交给相机） */
    public static Intent createCameraIntent(Activity activity, String outputPath) {
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}

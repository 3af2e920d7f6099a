/*
 * Reads a text asset from the app's AssetManager and decodes it as UTF-8 through readStream. A
 * null context or any failure gives an empty string instead of an exception, and the stream is
 * closed in the finally block whether or not reading succeeded.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.ximalaya.ting.android.opensdk.util.FileUtilBase;

import java.io.IOException;
import java.io.InputStream;

public class AssetFileUtil extends FileUtilBase {

    public static String readAsset(Context context, String filename) {
        String data = "";
        if (context == null) {
            return data;
        }
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(filename);
            data = readStream(is, "UTF-8");
        } catch (Exception e) {
            AppLog.logObject("getAssets 发生异常:"+ e.toString());
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logObject("close getAssets 发生异常:"+ e.toString());
                }
            }
        }
        return data;
    }

    public static String readStream(InputStream is, String charset) {
        String text = "";
        try {
            // The buffer is sized from available() and filled by a single read call, so the text
            // holds whatever bytes that one call returns. An IOException gives an empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            text = new String(buffer, charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
}

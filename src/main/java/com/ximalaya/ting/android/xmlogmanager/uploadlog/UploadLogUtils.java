/*
 * Static helpers for log upload: gzip-compressing a string behind a two-byte header, flattening a
 * Global object into a JSON map, trimming a version string to three parts, and reading whether the
 * app is built debuggable. initDebugFlag stores its combined result in the static debuggable
 * field, which readers see only after that call has run, while isDebuggable recomputes on every
 * call.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmutil.app.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Global工具类
 */
public class UploadLogUtils {

    public static boolean debuggable;

    /**
     * Returns null for a null or empty string. Otherwise it returns a gzip stream whose
     * uncompressed content is the two prefix bytes followed by the string encoded with
     * charsetName. On an IOException, including an unknown charset name, the trace is printed and
     * the bytes written so far are returned instead of null.
     */
    public static byte[] gzipPrefixed(String string, short prefix, String charsetName) {
        if (string != null && string.length() != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                // 按本机字节序写入两字节前缀
                byte[] prefixData = new byte[]{(byte) (prefix & 255), (byte) (prefix >> 8 & 255)};
                // On big-endian hardware the pair is reversed, so 0x0102 becomes {0x01, 0x02}.
                if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                    byte[] swapEndian = new byte[prefixData.length];

                    for (int i = 0; i < prefixData.length; ++i) {
                        swapEndian[i] = prefixData[prefixData.length - i - 1];
                    }

                    prefixData = swapEndian;
                }

                gzipOutputStream.write(prefixData);
                gzipOutputStream.flush();
                gzipOutputStream.write(string.getBytes(charsetName));
                gzipOutputStream.flush();
                // close finishes the deflater and writes the gzip trailer, so the buffer holds a
                // complete stream only after this call.
                gzipOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return byteArrayOutputStream.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Relies on AppHelper returning an initialised application before this is called.
     */
    public static String getAppPackageName() {
        Context context = AppHelper.getApplication();
        return context.getPackageName();
    }

    /**
     * 将对象序列化成json
     * 对象中的字段名称会通过Global.keyMap映射为另一个key
     */
    public static String globalToJson(Global global) throws IllegalAccessException {
        // Entries from getOriginGlobalMap go in first, so a subclass field that maps to the same
        // key replaces them.
        HashMap<String, Object> params = new HashMap<>(30);

        params.putAll(global.getOriginGlobalMap());

        Class<?> cls = global.getClass();
        // Fields are read only when the runtime object is a subclass. getDeclaredFields returns
        // just that subclass's own fields, static ones included, and not those inherited from
        // Global.
        if (cls != Global.class) {
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // keyMap renames a field for output, and a field with no entry in keyMap keeps its
                // own name as the key.
                String key = Global.keyMap.get(field.getName());
                if (key == null) {
                    key = field.getName();
                }
                params.put(key, field.get(global));
            }
        }
        try {
            Gson gson = new Gson();
            return gson.toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when Gson throws, and the caller then gets an empty string. An
        // IllegalAccessException from reading a field is not caught here and reaches the caller.
        return "";
    }

    /**
     * 截取掉第4位及之后的版本
     * 比如2.3.3.5则变成2.3.3
     */
    public static String truncateVersion(String sUseVersion) {
        if (TextUtils.isEmpty(sUseVersion)) {
            return "";
        }

        // Only strings with more than three dot-separated parts change, so "10.2" and "1.2.3" come
        // back unchanged.
        String[] tmp = sUseVersion.split("\\.");
        if (tmp != null && tmp.length > 3) {
            StringBuilder sb = null;
            for (int i = 0; i < 3; i++) {
                if (sb == null) {
                    sb = new StringBuilder();
                    sb.append(tmp[i]);
                } else {
                    sb.append(".");
                    sb.append(tmp[i]);
                }
            }
            if (sb != null) {
                sUseVersion = sb.toString();
            }
        }
        return sUseVersion;
    }

    /**
     * 同步计算出是否可debug
     */
    public static void initDebugFlag(Context context, boolean isAppDebugable) {
        // Both conditions must hold: a debuggable build with isAppDebugable false leaves the flag
        // false.
        debuggable = isDebuggable(context) && isAppDebugable;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        // Any exception, for example from a null context, is swallowed and reported as not
        // debuggable.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ignored) {
        }
        return debuggable;
    }

}

/*
 * Finds the name of the current process and compares it with the app's main process name.
 * getCurrentProcessName first tries Application.getProcessName on API 28 and up. Next it asks
 * ActivityThread.currentProcessName by reflection. Last comes readProcessName, which scans the
 * running processes for this pid and then reads /proc/<pid>/cmdline. The first non-empty answer is
 * cached in a static field and returned on later calls.
 */
package com.ximalaya.ting.android.xmutil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtil {
    private static final String TAG = "f";
    /**
     * Set only by getCurrentProcessName. An empty last-fallback result is stored too, but the
     * empty check at the top makes the next call look it up again.
     */
    private static String cachedProcessName = null;
    private static String getProcessNameApi28() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String currentProcessName = null;
            try {
                currentProcessName =  Application.getProcessName();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return currentProcessName;
        } else {
            return null;
        }
    }

    /**
     * Takes the main name from ApplicationInfo.processName, or from the package name when that is
     * empty; returns false for a null context.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) return false;
        String mainProcessName = null;
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null) {
            mainProcessName = info.processName;
        }
        if (TextUtils.isEmpty(mainProcessName)) {
            mainProcessName = context.getPackageName();
        }
        String processName = getCurrentProcessName(context);
        // With a non-empty main name this is a plain equality test against the current process
        // name, so a null current name gives false.
        return mainProcessName.equals(TextUtils.isEmpty(mainProcessName) ? "" : processName);
    }

    private static String getCurrentProcessNameReflect() {
        String currentProcessName = null;
        // Fallback: ask ActivityThread for the current process name via reflection
        try {
            // Passing false to forName loads the class without initializing it; currentProcessName
            // is static, hence invoke(null).
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            currentProcessName = (String) declaredMethod.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    public static String getCurrentProcessName(Context context) {
        String name = null;
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        name = getProcessNameApi28();
        if (!TextUtils.isEmpty(name)) {
            cachedProcessName = name;
            return cachedProcessName;
        }
        name = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(name)) {
            cachedProcessName = name;
            return cachedProcessName;
        }
        name = readProcessName(context);
        cachedProcessName = name;
        return name;
    }

    /**
     * Returns "" for a null context, a non-positive pid, or when neither source yields a name. The
     * cmdline file is read only when the ActivityManager list has no entry for this pid or throws.
     */
    public static String readProcessName(Context context) {
        int pid = android.os.Process.myPid();
        if (context == null || pid <= 0) {
            return "";
        }
        ActivityManager manager = SystemServiceUtil.getActivityManager(context);
        if (manager != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
                if (appProcesses != null) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;

                    for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                        if (processInfo.pid != pid) {
                            continue;
                        }
                        runningAppProcessInfo = processInfo;
                        break;
                    }

                    if (runningAppProcessInfo != null) {
                        return runningAppProcessInfo.processName;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
            }
        }

        // cmdline holds the name followed by a NUL byte; a name longer than 128 bytes is cut
        // short.
        final byte[] rbyte = new byte[128];
        FileInputStream fis = null;

        try {
            fis = new FileInputStream("/proc/" + pid + "/cmdline");
            int read = fis.read(rbyte);
            if (read > 0) {
                int i = 0;
                for (; i < read; i++) {
                    // Stops at the first zero or non-ASCII byte, because negative signed bytes
                    // also fail the <= 0 test. For "app:push" followed by NUL, the result is the 8
                    // characters before the NUL.
                    if ((rbyte[i] & 0xFF) > 0x80 || rbyte[i] <= 0) {
                        break;
                    }
                }
                String tempProcess = new String(rbyte, 0, i);

                return tempProcess;
            }
        } catch (Exception e) {
            Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }
}

/*
 * Looks up Android system services by name and caches each behind a WeakReference in a concurrent
 * map keyed by service name. Repeated lookups skip Context.getSystemService while the object stays
 * reachable. The typed getters all go through getSystemService. isScreenOn reports false when the
 * PowerManager is missing or the call throws.
 */
package com.ximalaya.ting.android.xmutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemServiceUtil {

    private static Map<String,WeakReference<Object>> serviceCache = new ConcurrentHashMap<>();
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) getSystemService(context, Context.ACTIVITY_SERVICE);
    }

    /**
     * One cache serves all contexts, so the first context to ask decides which instance later
     * callers get. The exception is an Activity's window manager, which is keyed as
     * "Activity_window". Returns null for a null context or empty name, and caches nothing when
     * the platform returns null. The cast to T is unchecked, so a wrong target type fails at the
     * caller.
     */
    public static <T> T getSystemService(Context context, String serviceName) {
        if (context == null || TextUtils.isEmpty(serviceName)) {
            return null;
        }
        String cacheKey = serviceName;
        if (TextUtils.equals(Context.WINDOW_SERVICE, serviceName) && context instanceof Activity) {
            cacheKey = "Activity_" + serviceName;
        }
        WeakReference<Object> objectWeakReference = serviceCache.get(cacheKey);
        if (objectWeakReference != null && objectWeakReference.get() != null) {
            return (T) objectWeakReference.get();
        }
        Object object = context.getSystemService(serviceName);
        if (object != null) {
            serviceCache.put(cacheKey, new WeakReference<>(object));
        }
        return (T) object;
    }
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) getSystemService(context, Context.WINDOW_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) getSystemService(context, Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
    }
    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) getSystemService(context, Context.POWER_SERVICE);
    }
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = getPowerManager(context);
        if (powerManager == null) {
            return false;
        } else {
            boolean  screenOn = false;
            try {
                screenOn = powerManager.isScreenOn();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return screenOn;
        }
    }
}

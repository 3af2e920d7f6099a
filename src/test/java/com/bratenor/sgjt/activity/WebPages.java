package com.bratenor.sgjt.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

/** The web view a screen shows, and its AndroidWebView bridge called as the page calls it. */
final class WebPages {

    static WebView page(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    static String lastUrl(Activity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    static String lastScript(Activity activity) {
        return shadowOf(page(activity)).getLastEvaluatedJavascript();
    }

    static Object js(Activity activity, String name, Object... args) throws Exception {
        Object bridge = shadowOf(page(activity)).getJavascriptInterface("AndroidWebView");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                idle(0);
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Grants all-files access (as its settings screen would) and the camera. */
    static void allowFilesAndCamera(Activity activity) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getPackageManager()).setPackagesForUid(Process.myUid(), activity.getPackageName());
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Taps a view. ButterKnife's click debounce re-enables itself through a message on the main looper,
     * which Robolectric drops when a test ends, so a tap in an earlier test would leave it off.
     */
    static void click(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        idle(0);
    }

    /** Runs what the main looper holds for the next millis (the screens build their web view 10 ms after start). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Helpers for X5 WebView pages. They reduce URLs to scheme, host and optional port for same-origin
 * checks against HttpUrl.baseUrl, and they post scripts to the main thread for evaluateJavascript.
 */
package com.bratenor.sgjt.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 网页相关。
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /** url 的 scheme://host[:port]，无法解析时为 "" */
    public static String getBaseUrl(String url) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return "";
        }
        // getPort is -1 when no port is written, so only an explicit port is appended. A default
        // port written out, such as :443 on https, therefore produces an origin that differs from
        // the bare form.
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }

    /** url 是否与门户（HttpUrl.baseUrl）同源 */
    public static boolean isPortalUrl(String url) {
        return getBaseUrl(url).equals(getBaseUrl(HttpUrl.baseUrl));
    }

    /** 在主线程执行网页脚本（可带 "javascript:" 前缀） */
    public static void loadJavascript(final WebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        // The prefix is stripped because evaluateJavascript takes plain script; input without the
        // prefix is used untrimmed.
        final String script = js.trim().startsWith("javascript:") ? js.trim().substring("javascript:".length()) : js;
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, null));
    }
}

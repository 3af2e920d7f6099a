/*
 * Opens a product link either in the matching shopping app or, when that app's package is not
 * installed, in the in-app web screen or the system browser. Each open method first calls
 * isAppInstalled with a fixed package name. It then rewrites the link's web scheme into the app's
 * custom scheme and fires an ACTION_VIEW intent. The fallbacks receive the link as it came in,
 * because every rewrite happens inside the installed branch.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.bratenor.sgjt.activity.WebDetailActivity;

/**
 * 此类用于判断第三方购物app是否安装并调用
 */

public class ShopAppUtil {

    /**
     * 判断是否安装目标app
     *
     * @return 已安装true，否则false
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup succeeds only if the PackageManager knows the package.
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, and
            // those count as installed.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 跳到商品详情
     *
     * @param url 商品url
     */
    public static void openTaobao(Context context, String name, String url) {
        Log.i("data===", "===url===" + url);
        if (isAppInstalled(context, "com.taobao.taobao")) {
            // At most one of the three rewrites applies, because each leaves the app's own scheme,
            // which no later check matches. A link with any other scheme is sent unchanged.
            if(url.startsWith("https://")){
                url =url.replaceFirst("https://","taobao://");
            }
            if(url.startsWith("http://")){
                url =url.replaceFirst("http://","taobao://");
            }
            if (url.startsWith("tbopen://")) {
                url = url.replaceFirst("tbopen://", "taobao://");
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // NEW_TASK is needed because context may be a non-Activity Context, and starting an
            // activity from one requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } else {
            openInWebView(context, name, url);
        }
    }

    public static void openJingdong(Context context, String name, String url) {
        if (isAppInstalled(context, "com.jingdong.app.mall")) {
            // Only https links are rewritten here; an http link keeps its scheme.
            if(url.startsWith("https://")){
                url =url.replaceFirst("https://","jingdong://");
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
                return;
        }else {
            openInWebView(context,name,url);
        }
    }

    public static void openTmall(Context context, String name, String url) {
        if (isAppInstalled(context, "com.tmall.wireless")) {
            if(url.startsWith("https://")){
                url =url.replaceFirst("https://","tmall://tmallclient/?https://");
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
                return;
        }else {
            openInWebView(context,name,url);
        }
    }



    public static void openPinduoduo(Context context, String name, String url) {
        if (isAppInstalled(context, "com.xunmeng.pinduoduo")) {
            // The launch_url prefix must be tested before the bare host prefix, which it begins
            // with; otherwise "app.html?launch_url=" would stay in the path. Only the remainder
            // after the prefix is kept and appended below, so a remainder of goods.html?id=1 gives
            // the app URI ending in /goods.html?id=1.
            if (url.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                url = url.substring("https://mobile.yangkeduo.com/app.html?launch_url=".length());
            } else if (url.startsWith("https://mobile.yangkeduo.com/")) {
                url = url.substring("https://mobile.yangkeduo.com/".length());
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }else {
            // Unlike the other open methods, this fallback goes to the system browser with the
            // original link.
            openInBrowser(context,url);
        }
    }

    /**
     * 内置浏览器打开
     */
    public static void openInWebView(Context context,String name,String url){
        // App schemes are mapped back to https so the web screen can load the link; links already
        // using http or https pass through unchanged.
        if (url.startsWith("taobao://")) {
            url=url.replaceFirst("taobao://", "https://");
        }
        if (url.startsWith("tbopen://")) {
            url=url.replaceFirst("tbopen://", "https://");
        }
        if (url.startsWith("tmall://")) {
            url=url.replaceFirst("tmall://", "https://");
        }
        if (url.startsWith("yangkeduo://")) {
            url=url.replaceFirst("yangkeduo://", "https://");
        }
        if (url.startsWith("pinduoduo://")) {
            url=url.replaceFirst("pinduoduo://", "https://");
        }
        WebDetailActivity.startFromContext(context,url,"详情");
    }


    /**
     * 系统浏览器打开
     */
    public static void openInBrowser(Context context, String shopLink) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(shopLink);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

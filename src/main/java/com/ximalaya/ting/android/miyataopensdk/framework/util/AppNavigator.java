/*
 * Starts activities that leave the SDK or reset its page stack. It opens a URI with a market
 * fallback, launches the main app or a web download page in its place, and unwinds MainActivity's
 * fragments back to the home page. The package checked for installation is the same one openUri
 * falls back to in the market.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.auth.utils.DeviceUtil;

import unnamed.ActivityStack;

public class AppNavigator {

    /**
     * 跳转，失败时打开应用市场
     */
    public static void openUri(Context context, String uri) {
        // Any failure, such as no activity handling the URI's scheme, opens the market page for
        // the main app package instead.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(it);
        } catch (Exception e) {
            openMarket(context, "com.ximalaya.ting.android");
        }
    }

    public static void openMainApp(BaseFragment2 baseFragment2) {
        // If installed, launches its main activity by explicit component in a new task. If not,
        // pushes an in-SDK web page fragment onto the caller's stack.
        if (isXimalayaInstalled()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.ximalaya.ting.android", "com.ximalaya.ting.android.host.activity.MainActivity"));
            baseFragment2.getActivity().startActivity(intent);
        } else {
            baseFragment2.startFragment(NativeHybridFragment.newInstance("https://www.ximalaya.com/middle-down/?open_xm=iting%3A%2F%2Fopen&android_schema=iting%3A%2F%2Fopen"));
        }
    }

    public static boolean isXimalayaInstalled() {
        XmUISdk xmUISdk = XmUISdk.getInstance();
        Context context = xmUISdk.getAppContext();
        return DeviceUtil.isAppInstalled(context, "com.ximalaya.ting.android");
    }

    public static void closeTopPages() {
        // Acts only when MainActivity is in the foreground. The two tagged fragments are removed,
        // then one back press goes to the manage fragment, and the home page is shown last.
        if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) ActivityStack.getForegroundActivity();
            mainActivity.getManageFragment().removeTagTop("CategoryOrColumnListFragment");
            mainActivity.getManageFragment().removeTagTop("AlbumAfterSaleFragment");
            mainActivity.getManageFragment().onBackPressed();
            mainActivity.showHomePage();
        }
    }

    /**
     * 打开应用市场中指定包名的详情页
     */
    public static void openMarket(Context context, String packagename) {
        try {
            // An empty package name does nothing; launch failures are printed and swallowed.
            if (TextUtils.isEmpty(packagename)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packagename);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

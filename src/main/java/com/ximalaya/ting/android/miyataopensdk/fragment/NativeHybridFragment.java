/*
 * Hosts a web page in a WebView, taking the URL from the fragment arguments built by the factory
 * methods. initUi reads those arguments, configures the WebView, attaches the page and chrome
 * clients and exposes a JsBridge to scripts under "nativeJsInterface". Cookies round-trip through
 * shared preferences: onPageFinished saves the WebView's cookie string for the loaded URL under
 * "wv-cookie", and syncCookies replays it with an access_token cookie at the start of each load.
 * Some URLs are caught to open the app, launch a payment app, or refresh user info and close the
 * page. Resume and pause switch the PlaybackTracker audition flag on and off.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.JsBridge;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.StatusBarConfig;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.HashMap;

public class NativeHybridFragment extends BaseFragment2 {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Delegates with showTitle false, so the title bar stays visible.
     */
    public static NativeHybridFragment newInstance(String url) {
        return NativeHybridFragment.newInstanceWithTitle(url, false);
    }

    /**
     * Stores the URL under "key_url" and the flag under "key_show_title", the keys initUi reads
     * back. A true showTitle makes initUi hide the title bar and push the content below the status
     * bar.
     */
    public static NativeHybridFragment newInstanceWithTitle(String url, boolean showTitle) {
        NativeHybridFragment fragment = new NativeHybridFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putBoolean("key_show_title", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_native_hybrid;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Back handler: steps back through the WebView history while there is any. It closes the
     * fragment only when goBackIfPossible reports nothing left to go back to.
     */
    private void retry(View view) {
        if (!goBackIfPossible()) {
            performBack(false);
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {

        mWebView = findViewById(R.id.framework_native_hybrid_web);
        mProgressBar = findViewById(R.id.framework_native_hybrid_progress);

        getTitleBar().getActionView("back").setOnClickListener(this::retry);

        if (getArguments() != null) {
            if (getArguments().getBoolean("key_show_title", false)) {
                //隐藏titleBar
                getTitleBar().hideTitleBar();
                //添加statusBar顶部margin
                addStatusBarMargin(findViewById(R.id.framework_native_hybrid_container));
            }
            String url = getArguments().getString("key_url");
            // A null or empty URL closes the fragment before any WebView setup, so no clients or
            // bridge are attached.
            if (TextUtils.isEmpty(url)) {
                finishFragment();
                return;
            }
            mWebView.loadUrl(url);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setWebViewClient(webViewClient);

            // Page scripts reach JsBridge as window.nativeJsInterface, which works only because
            // JavaScript was enabled above.
            mWebView.addJavascriptInterface(new JsBridge(), "nativeJsInterface");

            // The test is strictly greater than LOLLIPOP (API 21), so API 21 itself keeps the
            // WebView's default mixed-content handling.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webSettings.setBlockNetworkImage(false);

            //接受Cookie，包括第三方Cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // setAcceptThirdPartyCookies exists from API 21, hence the guard; older versions only
            // get the global accept flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            }

        } else {
            finishFragment();
        }
    }

    /**
     * Returns true when it used up one history step, so callers such as retry can fall back to
     * closing the fragment.
     */
    public boolean goBackIfPossible() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the WebView is destroyed and the field cleared, so nothing may touch mWebView
        // once onDestroy has run.
        releaseResources();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // The audition flag is on only while this page is in front; onPause turns it off again.
        PlaybackTracker.getInstance().setAuditionActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaybackTracker.getInstance().setAuditionActive(false);
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    @Override
    protected boolean isSlideable() {
        return false;
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Whatever cookies the WebView now holds for this URL are saved under "wv-cookie";
            // syncCookies reads that key back on the next page start.
            String finishedCookieStr = cookieManager.getCookie(url);
            //存本地
            SharedPreferencesUtil.getInstance(mContext).saveString("wv-cookie", finishedCookieStr);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Restores cookies when a page load begins, so the stored cookies and the access token
            // are in the store for that load.
            syncCookies(getContext(), url);
        }

        // Returning true means the URL was handled natively and the WebView will not load it. Any
        // other URL, or an exception thrown while handling one, falls through to the default
        // behavior.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.equals(ConstantsOpenSdk.OPEN_APP_ACTION)) {
                    AppNavigator.openUri(mContext, url);
                    return true;
                } else if (url.startsWith("alipays://platformapi") || url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.equals("http://open_ui_sdk_scheme/open_sdk/com.example.miyataopensdkdemo/pay_success")) {
                    //支付成功后重新请求用户信息
                    XimalayaApi.getUserInfo(new HashMap<>(), new IDataCallBack<ResponseData<LoginInfoModelNew>>() {
                        // Shared by the success and error paths. It stores login info only when
                        // the response carries data, but it always broadcasts
                        // "refresh_data_action" and closes the fragment, so a failed fetch still
                        // ends the page.
                        public void handleLoginInfo(@Nullable ResponseData<LoginInfoModelNew> loginInfoModelNewBaseCallBackModel) {
                            if (loginInfoModelNewBaseCallBackModel != null && loginInfoModelNewBaseCallBackModel.getData() != null) {
                                LoginInfoModelNew model = loginInfoModelNewBaseCallBackModel.getData();
                                LoginInfoHolder.peekInstance().setLoginInfo(model);
                            }
                            Intent refreshUserInfoIntent = new Intent("refresh_data_action");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshUserInfoIntent);
                            finishFragment();
                        }

                        @Override
                        public void onSuccess(@Nullable ResponseData<LoginInfoModelNew> loginInfoModelNewBaseCallBackModel) {
                            handleLoginInfo(loginInfoModelNewBaseCallBackModel);
                        }

                        @Override
                        public void onError(int code, String message) {
                            handleLoginInfo(null);
                        }
                    });

                    // The URL is consumed at once; the user-info fetch finishes later in the
                    // callback.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the script's alert as a native dialog. result.confirm() is called at once, so
            // the page script resumes without waiting for the dialog, and returning true stops the
            // WebView's own alert.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            dialog.setMessage(message)
                    .setPositiveButton("确定", null);
            dialog.setCancelable(false);
            dialog.create().show();
            result.confirm();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The load progress fills the bar that onPageStarted shows and onPageFinished hides.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // The page's document title becomes the fragment title each time the WebView reports
            // one.
            setTitle(s);

            AppLog.error("dev", "网页标题:" + s);
        }
    };

    /**
     * Session cookies are removed first. The saved string is then split on ";" and each trimmed
     * piece is set back: "a=1; b=2" gives setCookie(url, "a=1") and setCookie(url, "b=2"). The
     * access_token cookie for the domain is added last. Any exception is logged and swallowed, so
     * the page still loads.
     */
    private void syncCookies(Context context, String url) {

        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();

            String cookie = SharedPreferencesUtil.getInstance(mContext).getString("wv-cookie");

            String[] strings = cookie.split(";");

            if (!TextUtils.isEmpty(cookie)) {
                for (String s : strings) {
                    cookieManager.setCookie(url, s.trim());
                }
            }
            cookieManager.setCookie(url, "access_token=" + AccessTokenManager.getInstanse().getAccessToken() + ";domain=.ximalaya.com;path=/");

            // Flushes through the CookieSyncManager instance created at the top of this method.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            AppLog.error("NativeHybridFragment Cookie", e.toString());
        }

    }

    /**
     * Acts only when StatusBarConfig.translucent is set and the container has margin layout
     * params. The status-bar height is added to the existing top margin, so each call shifts the
     * container further down.
     */
    private void addStatusBarMargin(ViewGroup container) {
        if (!StatusBarConfig.translucent) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
        int systemTopMargin = DensityUtil.getStatusBarHeight(mContext);
        marginLp.topMargin += systemTopMargin;
        container.setLayoutParams(lp);
    }

    @Nullable
    @Override
    protected String getPageLogicName() {
        return "NativeHybridFragment";
    }

}

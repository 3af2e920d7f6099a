/*
 * Shows a web page inside an in-app WebView. The caller passes a url and a title through the
 * intent; the title goes on the title bar and the url is loaded. loadData shows a loading state
 * and posts MSG_INIT to an ActivityHandler. Handling that message builds the WebView, attaches and
 * configures it, copies an auth token cookie for the url and loads the page, or shows a network
 * error when offline. Page script can call finish and toLogin on the object registered as
 * AndroidWebView. These calls only post messages, so the activity reacts on the main thread
 * through the same handler.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.inter.DialogListener;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.view.TitleBar;
import com.bratenor.sgjt.view.X5WebView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebActivity extends BaseActivity {
    /**
     * msg.what codes the handler recognizes are MSG_INIT (build and load), 1 (close, posted by
     * JsInterface.finish) and MSG_LOGIN_EXPIRED (posted by toLogin).
     */
    public static final int MSG_INIT = 15;
    private static final int MSG_LOGIN_EXPIRED = 2;
    @BindView(R.id.web_layout)
    LinearLayout mWebLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * Created in init rather than by the layout, then added to mWebLayout. It is null until
     * MSG_INIT is handled, and again after releaseWebView.
     */
    private X5WebView webView;
    /**
     * Created in initView. loadData, onDestroy and JsInterface all post to or clear this one
     * instance.
     */
    private ActivityHandler handler;
    private String currentUrl;

    /**
     * Both launchers set the same two extras. init reads url as both the page to load and the
     * cookie target, and initView reads title for the title bar.
     */
    public static void launch(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void launchFromContext(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private void init() {
        // Built in code and sized to fill the layout, so it can later be removed by releaseWebView
        // or swapped out for a fullscreen custom view.
        webView = new X5WebView(this, null);
        mWebLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            // Page start and finish toggle between the loading and content states, so each new
            // navigation, redirects included, shows loading again.
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                showContent();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                showLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself.
                if (url == null) return false;
                try {
                    // Schemes the WebView should not load are handed to other apps with
                    // ACTION_VIEW. The check lowercases first, so TEL:123 and tel:123 both match
                    // the last test and open whatever app handles that link.
                    if (url.toLowerCase().startsWith("weixin://") ||
                            url.toLowerCase().startsWith("mailto://") ||
                            url.toLowerCase().startsWith("tel://") ||
                            url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // A URL containing platformapi/startApp is parsed as an intent: URI. Clearing
                    // the component and selector and adding BROWSABLE means the page cannot target
                    // a specific component, and only activities that accept browsable intents can
                    // receive it.
                    if (url.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                return false;
            }

            // Same routing as the string overload, for the request-based callback. Keep the two
            // overloads in step when changing the rules.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl() == null) return false;
                String url = request.getUrl().toString();
                try {
                    if (url.toLowerCase().startsWith("weixin://") ||
                            url.toLowerCase().startsWith("mailto://") ||
                            url.toLowerCase().startsWith("tel://") ||
                            url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    if (url.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            View customView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View customViewContainer;

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            // Takes the WebView out of its parent and puts the page's fullscreen view in its
            // place. Both are remembered so onHideCustomView can reverse the swap.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                ViewGroup parent;
                // webView here is the activity field, not a parameter; the assignment shows it is
                // a FrameLayout.
                FrameLayout container = webView;
                parent = (ViewGroup) container.getParent();
                parent.removeView(container);
                parent.addView(view);
                customView = view;
                customViewContainer = container;
                this.customViewCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The callback is told first, then the WebView is put back into the parent the
                // custom view occupied. Both null checks turn a hide with no prior show into a
                // no-op.
                if (null != customViewCallback) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent;
                if (null != customView) {
                    parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(customViewContainer);
                    customView = null;
                }
            }
        });
        // JavaScript and DOM storage must stay enabled for the page script and the AndroidWebView
        // bridge. The app cache, database and geolocation stores each get their own directory from
        // getDir with mode 0, which is MODE_PRIVATE. A maximum cache size of Long.MAX_VALUE leaves
        // the cache effectively unbounded.
        WebSettings setting = webView.getSettings();
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setAppCachePath(this.getDir("appcache", 0).getPath());
        setting.setDatabasePath(this.getDir("databases", 0).getPath());
        setting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Compatibility mode lets a secure page load some insecure subresources, such as images,
        // as the platform defines for that mode.
        setting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page script sees this object as window.AndroidWebView. Only its @JavascriptInterface
        // methods are callable from the page.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        // Cookies are synced before loadUrl so the first request already carries the token. When
        // offline, nothing is loaded and the error state is shown instead.
        if (NetworkUtils.isConnected(activity)) {
            syncCookies(activity, getIntent().getStringExtra("url"));
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            showNetworkError();
        }
    }

    /**
     * Detaches the WebView, clears its history and cache, and installs a plain chrome client so
     * the fullscreen handlers no longer run. It then loads a blank page, pauses timers and
     * destroys the view. Nulling the field means a second call only clears the layout.
     */
    public void releaseWebView() {
        mWebLayout.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            webView.destroy();//实际调用到这里，销毁webview
            webView = null;
        }
    }

    /**
     * Replaces the WebView's cookies with one auth cookie for the url's host. Every existing
     * cookie is removed first. ttsx_auth_token is then set from OkGo's common header named
     * Const.ttsxAuthTokenName, with the domain set to the host and the path set to /. For example,
     * a url with host h and a header value abc produce ttsx_auth_token=abc;domain=h;path=/. Any
     * exception, such as a malformed url, is ignored after the removal step, so the cookies stay
     * cleared.
     */
    public void syncCookies(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            instance.removeSessionCookie();// 移除
            instance.removeAllCookie();
            String cookie = instance.getCookie(url);
            URL u = new URL(url);
            // The OkGo cookie list for this url is read only to log how many cookies it holds. Its
            // entries are not copied into the WebView.
            List<Cookie> ck = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(url));
            LogUtils.debug(HttpUrl.parse(url).host() + "对应的cookie如下：" + ck.size());
            instance.setCookie(url, String.format("ttsx_auth_token=%s", OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenName)) +
                    String.format(";domain=%s", u.getHost()) +
                    String.format(";path=%s", "/")
            );//web端对应domain和path的操作
            // sync writes the cookie change through to persistent storage.
            CookieSyncManager.getInstance().sync();
            cookie = instance.getCookie(url);
        } catch (Exception e) {

        }
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        // The title bar's navigation icon closes the screen.
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Content is drawn under a translucent status bar, so title_img is resized to the status
        // bar's height to keep the title bar below it.
        Eyes.translucentStatusBar(this, true);
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.title_img).getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // The version comes from parsing a string. 11 is the first API level with the
            // hardware-acceleration window flag, and a parse failure just skips setting it.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        mTitleBar.setTitleText(getIntent().getStringExtra("title"));
        // loadData posts to this handler, so it depends on initView having run first.
        handler = new ActivityHandler(WebActivity.this);
    }

    @Override
    protected void onDestroy() {
        (((ViewGroup) getWindow().getDecorView())).removeAllViews();
        if (mWebLayout != null) {
            mWebLayout.removeAllViews();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != webView) webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen instead of stepping back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showLoading();
        // Deferring init by 10 ms lets this call return and the loading state be drawn before the
        // WebView is built on the main thread.
        handler.sendEmptyMessageDelayed(MSG_INIT, 10);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web_main;
    }

    /**
     * Runs messages on the looper of the thread that created it, which is the main thread in
     * initView. Its activity field is read once from the weak reference and is used only as the
     * login dialog's context.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<WebActivity> activityRef;
        private WebActivity activity;

        public ActivityHandler(WebActivity activity) {
            activityRef = new WeakReference<>(activity);
            if (activityRef != null)
                this.activity = activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_INIT:
                    init();
                    break;
                case 1:
                    finish();
                    break;

                case MSG_LOGIN_EXPIRED:
                    // Shows a two-button dialog whose buttons both just dismiss it. Nothing else
                    // happens on login expiry here.
                    App.dialogUtils.obtainNormalDialog(WebActivity.this.activity, "登录失效", "登录超时，请重新登录", "确认", "取消");
                    App.dialogUtils.showNormalDialog();
                    App.dialogUtils.setDialogListener(new DialogListener() {
                        @Override
                        public void LeftBtnOnclick() {
                            App.dialogUtils.dismissNormalDialog();
                        }

                        @Override
                        public void RightBtnOnclick() {
                            App.dialogUtils.dismissNormalDialog();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Page script calls these methods on a WebView background thread, so each one only posts a
     * message to the main-thread handler instead of touching the UI.
     */
    private class JsInterface {

        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @Keep
        @JavascriptInterface
        public void finish() {
            handler.sendEmptyMessage(1);
        }

        @Keep
        @JavascriptInterface
        public void toLogin() {
            handler.sendEmptyMessage(MSG_LOGIN_EXPIRED);
        }

    }
}

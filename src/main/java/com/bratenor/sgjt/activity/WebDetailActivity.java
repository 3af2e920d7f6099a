/*
 * Shows one web page in an embedded WebView, with a title bar and a Back key that walks the page
 * history until the starting address returns. Callers open it through startFromActivity or
 * startFromContext, which pass the address and title as the "url" and "title" extras. initView
 * prepares the status bar and window and then calls init. init installs the page and browser
 * clients, configures WebSettings, reads the address into the url field and loads it. goBackOrExit
 * later compares history entries against that same field to decide between going back and closing
 * the screen.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.SoftKeyboardResizer;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.TitleBar;

public class WebDetailActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.ll)
    LinearLayout mWebLayout;

    /**
     * Starting address, read from the "url" extra in init. It stays null until init runs, and
     * goBackOrExit matches the current history entry against it.
     */
    private String url;

    /**
     * Nothing is loaded here; the page load happens in init, which initView calls.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    private void goBackOrExit() {
        if (mWebView.canGoBack()) {
            //获取webview的浏览记录
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            // A null or empty copy of the history also closes the screen.
            if (webBackForwardList != null && webBackForwardList.getSize() > 0) {
                //判空
                if (mWebView.copyBackForwardList().getCurrentItem() != null) {
                    String url = webBackForwardList.getCurrentItem().getUrl();
                    // contains is used rather than equals, so any address that extends the
                    // starting one, such as one with an added query string, counts as the starting
                    // page.
                    if (url.contains(this.url)) {
                        //已回到初始页面，直接关闭当前页面
                        finish();
                    } else {
                        //正常的返回上个网页
                        mWebView.goBack();
                    }
                } else {
                    //关闭当前页面
                    finish();
                }
            } else {
                //直接返回之前Activity
                finish();
            }

        } else {
            //直接返回之前Activity
            finish();
        }
    }

    /**
     * Opens this screen from an activity, passing the address and title that init later reads back
     * from the extras.
     */
    public static void startFromActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Context variant of startFromActivity; it uses the same extra keys.
     */
    public static void startFromContext(Context context, String url, String title) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Uses mWebView, mWebLayout and mTitleBar, so the bound views must already be in place when
     * this runs.
     */
    private void init() {
        SoftKeyboardResizer.assistActivity(this);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load and reapplies the same soft input mode each
                // time.
                getWindow().setSoftInputMode(34);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load, so a page with an SSL error is never
                // shown.
                sslErrorHandler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Delegates every request, so all resources load normally.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load the address itself. A null address, and
                // every scheme other than weixin:, including http and https, stays inside this
                // WebView.
                if (s == null) return false;
                // weixin: links are handed to the system as ACTION_VIEW. The scheme match ignores
                // case, and the URL is passed on as written. If no app can handle it, the link is
                // dropped.
                if (s.toLowerCase().startsWith("weixin://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(s);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else return false;
            }
        });

        // Handles location prompts and full-screen video. customView and customViewCallback hold
        // the full-screen view from the moment onShowCustomView adds it until onHideCustomView
        // removes it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback customViewCallback;
            View customView;
            View originalView;
            // Asks the user before granting location to origin s. The dialog cannot be cancelled,
            // so one of the two buttons always answers the callback.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissions.Callback callback) {
                //定位需用户确认
                new AlertDialog.Builder(WebDetailActivity.this)
                        .setMessage(s + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // retain is false, so the grant is not remembered and the same
                                // origin is asked again next time.
                                callback.invoke(s, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(s, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(s, callback);
            }

            @Override
            public void onHideCustomView() {
                // The page is told the view is hidden before the view is detached and the WebView
                // is shown again. When no full-screen view is active, both checks fail and nothing
                // happens.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    // The parent is expected to be mWebLayout, where onShowCustomView added the
                    // view.
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                    mWebView.setVisibility(View.VISIBLE);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult
                    jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            // Enters full screen by hiding the WebView, adding the page's view to mWebLayout and
            // switching to landscape. If a full-screen view is already showing, the new request is
            // turned down at once through its callback.
            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                this.customViewCallback = customViewCallback;
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                customView = view;
                mWebView.setVisibility(View.GONE);
                mWebLayout.addView(customView);
                this.customViewCallback = customViewCallback;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // Geolocation must be enabled below for onGeolocationPermissionsShowPrompt to be called at
        // all.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);//支持文件读取
        webSettings.setUseWideViewPort(true);//自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates each folder inside the app's private storage
        // if it is missing.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setBlockNetworkImage(false);
        // 加载需要显示的网页
        url = getIntent().getStringExtra("url");
        // With no connection, nothing is loaded and the title is never set, but the screen stays
        // open.
        if (NetworkUtils.isConnected(activity)) {
            // Besides an empty value, the literal strings "null" and "undefined" count as no
            // address. Either case shows a toast and closes the screen.
            if (!TextUtils.isEmpty(url) && !"null".equals(url) && !"undefined".equals(url)) {
                mWebView.loadUrl(url);
            } else {
                ToastUtils.showShort("加载地址为空，无法加载");
                finish();
            }
            // 会员缴费页面不显示标题栏
            String title = getIntent().getStringExtra("title");
            if (!"会员缴费".equals(title)) {
                mTitleBar.setTitleText(title);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the layout to inflate, after putting the status bar into light mode through Eyes.
     */
    @Override
    public int getContentView() {
        Eyes.setStatusBarLightMode(this, true);
        return R.layout.activity_web_detail;
    }

    /**
     * The title bar's navigation button closes the screen directly, without walking the history
     * the way the Back key does.
     */
    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets title_img's height to the status bar height under the translucent status bar. It then
     * turns on hardware acceleration and runs init.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        Eyes.translucentStatusBar(this, true);
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.title_img).getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.title_img).setLayoutParams(layoutParams);
        getWindow().setFormat(PixelFormat.TRANSLUCENT); //窗口支持透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 开启硬件加速，Android 版本要在SDK=11(3.0)以上
        try {
            // Build.VERSION.SDK is the API level as a string. If parsing fails, the exception is
            // swallowed and hardware acceleration is not requested.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        init();

    }

    /**
     * Detaches all views from the window before destroying the WebView. It then removes this
     * activity from ActivityManagerUtil before the base cleanup runs.
     */
    @Override
    protected void onDestroy() {
        ((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
        if (mWebView != null) {
            mWebView.destroy();
        }
        ActivityManagerUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key always goes through goBackOrExit and is consumed; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键
            //返回上个界面
            goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows one web page in an X5WebView under a title bar, using the title and url extras that
 * start() puts on the intent. initView sets the window format and title and creates the handler.
 * loadData then calls showLoading and posts WHAT_INIT, so init() runs from the message queue
 * rather than inside loadData. init builds the web view, adds it to mWebLayout, configures it, and
 * either loads the url or shows the network error state; each finished page switches to content.
 * onDestroy drops pending messages and destroys the web view, and the back key closes the
 * activity.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.view.TitleBar;
import com.bratenor.sgjt.view.X5WebView;

import java.lang.ref.WeakReference;

/**
 * 播放窗口
 */
public class PlayActivity extends BaseActivity {

    /**
     * Message code that ActivityHandler answers by calling init(); the id only has to match
     * between the send in loadData and the check in handleMessage.
     */
    public static final int WHAT_INIT = 15;
    private String url;
    private ActivityHandler handler;
    /**
     * Created in init(); null until the delayed WHAT_INIT message is handled and again after
     * destroyWebView.
     */
    private X5WebView webView;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.web_layout)
    LinearLayout mWebLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Both extras are read back later: "title" in initView and "url" in init when the device is
     * connected.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, PlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed; if parsing fails the catch swallows
            // it and only the hardware-acceleration flag is skipped.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception i) {
        }
        // Reads the "title" extra put by start(); the title is null when the activity was launched
        // without it.
        mTitleBar.setTitleText(getIntent().getStringExtra("title"));
        // A Handler created with no Looper argument is bound to the Looper of the constructing
        // thread, so init() later runs on that same thread.
        handler = new ActivityHandler(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_play;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showLoading();
        // Delays init by 10 ms, so web view creation happens in a later message after showLoading
        // has been called.
        handler.sendEmptyMessageDelayed(WHAT_INIT, 10);
    }

    private void init() {
        // Built in code with a null attribute set and then added to mWebLayout at full width and
        // height.
        webView = new X5WebView(PlayActivity.this, null);
        mWebLayout.addView(
                webView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs for every finished page, including pages reached by following links, and
                // switches the screen from loading to content.
                showContent();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Returning false lets the web view load every navigated url itself inside this
                // activity.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // customView, customViewCallback and originalView are shared by onShowCustomView and
            // onHideCustomView, so hide can undo exactly what show did.
            View customView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View originalView;

            // Tells the page the custom view is gone, then swaps the original web view back into
            // the parent that held the custom view; each null check makes a hide without a prior
            // show a no-op.
            @Override
            public void onHideCustomView() {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            // Replaces the web view with the page-supplied view in the same parent (mWebLayout),
            // and remembers both views and the callback for onHideCustomView.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                FrameLayout normalView = PlayActivity.this.webView;
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                customView = view;
                originalView = normalView;
                this.customViewCallback = customViewCallback;
            }
        });
        // Zoom, wide viewport, DOM storage, JavaScript, app cache and file access are all set
        // before loadUrl, so the first page already loads with them.
        WebSettings webSetting = webView.getSettings();
        webView.requestFocusFromTouch();
        webSetting.setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE is passed as the app cache size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // getDir creates the named private directory if it is missing, so the cache and database
        // paths exist before they are handed to the settings.
        webSetting.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // When NetworkUtils reports no connection, no url is loaded and the web view stays blank
        // behind the network error state.
        if (NetworkUtils.isConnected(activity)) {
            url = getIntent().getStringExtra("url");
            if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
                url = "https://" + url;
            }
            webView.loadUrl(url);
        } else {
            showNetworkError();
        }
    }

    /**
     * 销毁webView
     */
    public void destroyWebView() {
        // Removes the views first, then clears history and cache, swaps in a plain chrome client,
        // blanks the page, frees memory, pauses timers and destroys the view; webView is set to
        // null afterwards so the destroy in onDestroy is skipped.
        mWebLayout.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        if (mWebLayout != null) {
            mWebLayout.removeAllViews();
        }
        if (handler != null) {
            // Passing null removes every pending message and callback, so a WHAT_INIT still queued
            // cannot call init() after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // webView stays non-null after this destroy; only destroyWebView sets it to null.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once, so it never steps back through the web view's page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * As an inner class it calls the enclosing activity's init() directly when WHAT_INIT arrives.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<PlayActivity> activityRef;
        private PlayActivity activity;

        public ActivityHandler(PlayActivity activity) {
            activityRef = new WeakReference<PlayActivity>(activity);
            if (activityRef != null) {
                this.activity = activityRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than WHAT_INIT only gets the default Handler handling.
            if (msg.what == WHAT_INIT) {
                init();
            }
        }
    }

}

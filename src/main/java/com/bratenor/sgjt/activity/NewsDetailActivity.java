/*
 * Shows one web page in a WebView and lets the page's script reach native features through a
 * bridge object named AndroidWebView. start puts the page address and a type flag into the intent;
 * loadData then posts MSG_INIT_WEB, and init builds the view, writes device cookies and loads the
 * page. The bridge methods do not run on the main thread, so apart from the HTTP proxy and the
 * network check they only pack their arguments into a Message for MessageHandler, which does the
 * UI work. A picked file is uploaded by WebMainActivity.uploadFiles, and the answer comes back
 * through the same handler to the page's getPhoneImg function.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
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
import com.bratenor.sgjt.bean.FileBean;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.PermissionUtil;
import com.bratenor.sgjt.utils.WebViewUtils;
import com.bratenor.sgjt.utils.WxShareUtils;
import com.bratenor.sgjt.utils.picUtil.GlideEngine;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.ScreenUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.X5WebView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the bridge, the handler and the web clients. trustedPage is
 * volatile because the page client writes it and the bridge reads it.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Stays null until the MSG_INIT_WEB message has run init, which is why onDestroy and
     * onNewIntent check it first.
     */
    private X5WebView webView;
    /**
     * Holds the resolved address that init loads: either the intent's address unchanged, or that
     * address appended to the base and index path.
     */
    private String newsUrl;
    /**
     * Created in initView. It must exist before loadData posts to it and before any bridge call
     * sends it a message.
     */
    private MessageHandler handler;
    /**
     * Set together with uploadIsCom by MSG_SELECT_FILE and read in onActivityResult. While it is
     * empty, a picker result is not uploaded.
     */
    private String uploadUrl;
    private String uploadIsCom;

    private Animatable animatable;
    private boolean initialized = true;
    private boolean loading = false;
    // Whether the page now shown is the portal's: only such a page may set the server through the bridge.
    private volatile boolean trustedPage;

    /**
     * These codes are case labels in MessageHandler.handleMessage, together with 1 for finish and
     * WebMainActivity.MSG_UPLOAD_RESULT. A value that repeats one of them would be rejected by the
     * compiler as a duplicate label.
     */
    public static final int MSG_INIT_WEB = 15;
    public static final int MSG_WX_SHARE = 18;
    public static final int MSG_WX_SHARE_IMAGE = 22;
    public static final int MSG_CHANGE_STATUS_BAR = 19;
    public static final int MSG_SET_HTTP_URL = 20;
    public static final int MSG_SELECT_FILE = 21;

    /**
     * Bound by ButterKnife. init adds the web view to it as its only child, and onShowCustomView
     * swaps that child for a full-screen view.
     */
    @BindView(R.id.web_layout)
    LinearLayout mWebLayout;


    /**
     * A type of 1 means url is a full address. Any other type makes init treat url as a path under
     * the base and index path.
     */
    public static void start(Activity activity, String url, int type) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("news_url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 判断下是否拼接isCom 这个参数
     *
     * @param url
     */
    private boolean hasIsComParam(String url) {
        // Returns true only when the query has a key exactly "isCom" whose value is exactly "1".
        // For "list?page=2&isCom=1", splitting on "?" gives "page=2&isCom=1", splitting on "&"
        // gives two pairs, and the second pair matches. Inputs such as "isCom=10" or "ISCOM=1"
        // return false.
        if (TextUtils.isEmpty(url) || url.indexOf("?") == -1) {
            LogUtils.debug("没有拼接参数，默认请求企业地址");
            return false;
        }
        // Only the text between the first and second "?" is inspected. Anything after a second "?"
        // is ignored.
        List<String> parts = Arrays.asList(url.split("\\?"));
        if (parts.size() > 1 && !TextUtils.isEmpty(parts.get(1))) {
            String[] pairs = parts.get(1).split("&");
            if (pairs.length > 0) {
                for (String pair : pairs) {
                    // A pair without "=" (for example "debug") carries no value and is skipped.
                    int i = pair.indexOf("=");
                    if (i == -1) {
                        continue;
                    }
                    String key = pair.substring(0, i);
                    String value = pair.substring(i + 1, pair.length());
                    if (!TextUtils.isEmpty(key)) {
                        if (key.equals("isCom")) {
                            if (!TextUtils.isEmpty(value) && value.equals("1")) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            //只有一组参数
            int i = parts.get(1).indexOf("=");
            if (i == -1) {
                return false;
            }
            String key = parts.get(1).substring(0, i);
            String value = parts.get(1).substring(i + 1, parts.get(1).length());
            if (!TextUtils.isEmpty(key)) {
                if (key.equals("isCom")) {
                    if (!TextUtils.isEmpty(value) && value.equals("1")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Runs from the handler on the main thread. It creates the view, installs the page and chrome
     * clients, the settings and the bridge, and then loads the resolved address. The clients and
     * the bridge are in place before loadUrl, so the first page already has them.
     */
    private void init() {
        webView = new X5WebView(this, null);
        mWebLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The page client drives the loading and content states, recomputes trustedPage, and hands
        // non-web links to other apps.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                showContent();
            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                showLoading();
                // Recomputed at every page start, so a navigation away from the portal drops the
                // right to call setHttpUrl, and a return to the portal restores it.
                trustedPage = WebViewUtils.isPortalUrl(s);
            }

            // Returning true stops the WebView from loading the link, and returning false lets it
            // load normally. weixin, mailto and tel links go to the system as ACTION_VIEW intents.
            // Addresses containing platformapi/startApp are parsed as intent URIs. If starting or
            // parsing fails, for example because no app handles the link, the exception is caught
            // and true is returned, so the link is silently dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url == null) return false;
                try {
                    if (url.toLowerCase().startsWith("weixin://") || url.toLowerCase().startsWith("mailto://") || url.toLowerCase().startsWith("tel://") || url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.contains("platformapi/startApp")) {
                        // The component and selector are cleared and the BROWSABLE category is
                        // added. As a result, the parsed intent can resolve only by its action and
                        // data to an activity that accepts browser links, and not to a component
                        // named in the URI.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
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

            // Repeats the string overload for the request-based callback. Any change to the link
            // rules should be made in both methods.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Without an address, the WebView loads the request itself.
                if (request.getUrl() == null) return false;

                try {
                    String url = request.getUrl().toString();
                    if (url.toLowerCase().startsWith("weixin://") || url.toLowerCase().startsWith("mailto://") || url.toLowerCase().startsWith("tel://") || url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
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

        // Handles full-screen video by swapping the web view out of its parent for the player
        // view, and swapping it back on hide.
        webView.setWebChromeClient(new WebChromeClient() {
            // These three fields keep the swapped-out web view, the player view and its callback
            // between onShowCustomView and onHideCustomView.
            View customView;
            View originalView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            // Returns to portrait, tells the player that its view is hidden, and puts the web view
            // back into the parent that held the player. The callback and customView are cleared,
            // so a second hide does nothing more than reset the orientation.
            @Override
            public void onHideCustomView() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                    viewGroup.addView(originalView);
                    customView = null;
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            // Switches to landscape and replaces the web view with the player view in the same
            // parent, which is mWebLayout. The references are kept so that onHideCustomView can
            // undo the swap.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout contentView = NewsDetailActivity.this.webView;
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
                parent.addView(view);

                customView = view;
                originalView = contentView;
                this.customViewCallback = customViewCallback;
            }
        });

        // JavaScript must stay on for the bridge to work. LOAD_NO_CACHE makes the page fetch from
        // the network every time, while DOM storage and the app cache at the path set below stay
        // enabled. The cache size limit is set to Long.MAX_VALUE.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        //是否开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Pages reach the bridge as window.AndroidWebView. Only methods marked
        // @JavascriptInterface in JsInterface are callable from script.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");


        // getDir with mode 0 (MODE_PRIVATE) creates or opens app-private directories for the app
        // cache, the databases and the geolocation data.
        String appCachePath = getDir("appcache", 0).getPath();
        String databasePath = getDir("databases", 0).getPath();
        String geolocationDatabasePath = getDir("geolocation", 0).getPath();

        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // For example, an extra of "news/12" with type 0 becomes baseUrl + indexPath + "news/12".
        // If the extra is missing and type is not 1, string concatenation appends the text "null".
        if (getIntent().getIntExtra("type", 0) == 1) {
            newsUrl = getIntent().getStringExtra("news_url");
        } else {
            newsUrl = HttpUrl.baseUrl + HttpUrl.indexPath + getIntent().getStringExtra("news_url");
        }


        LogUtils.debug("新闻详情" + newsUrl);
        // When offline, the error view is shown and nothing is loaded. Nothing in this class
        // retries later.
        if (NetworkUtils.isConnected(activity)) {
            showLoading();
            // The cookies are written before loadUrl so that the first request for the page
            // already carries them.
            syncCookies(activity, newsUrl);
            webView.loadUrl(newsUrl);
            LogUtils.debug(newsUrl);
        } else {
            showNetworkError();
        }
    }


    /**
     * Shared between successive loadShareImage calls and the download thread that assigns it.
     */
    Bitmap shareBitmap = null;

    /**
     * 分享图片
     *
     * @param url
     * @param imgUrl
     * @param title
     * @param description
     * @param type
     */
    public void loadShareImage(final String url, final String imgUrl, final String title, final String description, final int type) {

        // Frees the previous download, if any, before starting a new one. The worker thread then
        // fetches backupBaseUrl + imgUrl, scales the image and posts MSG_WX_SHARE with the
        // thumbnail in msg.obj. If decoding returns null, the share still goes out with a null
        // thumbnail. On an IOException no message is sent, so nothing is shared.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = MSG_WX_SHARE;
                    // imgUrl is treated as a path under backupBaseUrl, not as a full address.
                    shareBitmap = BitmapFactory.decodeStream(new URL(HttpUrl.backupBaseUrl + imgUrl).openStream());
                    if (shareBitmap != null) {
                        //缩小图片
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
                        msg.obj = scaledBitmap;
                        // The full-size bitmap is released once scaled. Only the scaled copy
                        // reaches the handler.
                        shareBitmap.recycle();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    bundle.putString("description", description);
                    bundle.putInt("type", type);
                    msg.setData(bundle);
                    // Passes the share to the handler's thread, where MessageHandler checks the
                    // client app and calls WxShareUtils.
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes three cookies for the page host with path "/": status bar height, screen height and
     * the device model. For host example.com and a status bar height of 24, the first cookie is
     * "status_bar_height=24;domain=example.com;path=/". Any exception, such as a malformed url, is
     * swallowed, and the page loads without these cookies.
     */
    public void syncCookies(Context context, String url) {
        try {
            CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptCookie(true);
            String oldCookie = mCookieManager.getCookie(url);
            URL urls = new URL(url);
            String statusBarCookies = String.format("status_bar_height=%s", StatusBarUtil.getStatusBarHeight(NewsDetailActivity.this));
            statusBarCookies += String.format(";domain=%s", urls.getHost());
            statusBarCookies += String.format(";path=%s", "/");

            String screenCookies = String.format("screen_height=%s", ScreenUtils.getScreenHeight() + "");
            screenCookies += String.format(";domain=%s", urls.getHost());
            screenCookies += String.format(";path=%s", "/");

            String deviceName = String.format("DeviceName=%s", android.os.Build.MODEL);
            deviceName += String.format(";domain=%s", urls.getHost());
            deviceName += String.format(";path=%s", "/");

            mCookieManager.setCookie(url, statusBarCookies);
            mCookieManager.setCookie(url, screenCookies);
            mCookieManager.setCookie(url, deviceName);
            // Flushes the cookies written above before init calls loadUrl.
            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {

        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_news_detail;
    }

    /**
     * The handler is created here, on the thread that runs initView. loadData and the bridge
     * depend on it already existing.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        LogUtils.debug("news-initView==" + ActivityManagerUtil.getInstance().getActivityStack().toString());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        handler = new MessageHandler(NewsDetailActivity.this);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

    }

    /**
     * Detaches the views and drops queued messages first, so that no pending init, share or upload
     * result runs against a destroyed view. Only after that is the web view itself destroyed.
     */
    @Override
    protected void onDestroy() {
        LogUtils.debug("news-onDestroy==" + ActivityManagerUtil.getInstance().getActivityStack().toString());
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        if (mWebLayout != null) {
            mWebLayout.removeAllViews();
        }
        if (handler != null) {
            // A null token removes every pending message and callback of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Back closes the screen directly, after popping it from ActivityManagerUtil's stack, instead
     * of going back through the web history. The key is still passed to super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManagerUtil.getInstance().popActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the new intent's data address in the existing view. The intent is ignored when it has
     * no data, or when init has not yet created the view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debugWithTag("onNewIntent", intent.getData());
        if (intent != null && webView != null && intent.getData() != null) {
            webView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("news-onResume==" + ActivityManagerUtil.getInstance().getActivityStack().toString());

    }

    /**
     * Opens the picker for every media type. The result comes back to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void openGallery() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Acts only on a successful picker result and only while an upload target is set. The whole
     * picked list is sent to WebMainActivity.uploadFiles, whose answer returns to this handler as
     * MSG_UPLOAD_RESULT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && !TextUtils.isEmpty(uploadUrl)) {
            List<LocalMedia> picked = PictureSelector.obtainMultipleResult(data);
            if (picked.size() > 0) {
                WebMainActivity.uploadFiles(this, uploadUrl, uploadIsCom, picked, handler, WebMainActivity.MSG_UPLOAD_RESULT);
            }
        }
    }

    /**
     * Defers init by 10 ms through the handler, so it runs as a separate message rather than
     * inside the current call.
     */
    @Override
    protected void loadData(Bundle arguments) {
        handler.sendEmptyMessageDelayed(MSG_INIT_WEB, 10);
    }

    @Keep
    private class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        /**
         * 统一的接口提供给浏览器及webview统一调用
         *
         * @param paramStr
         * @param callbackId
         * @param callbackName
         * @param flag         为空且未带 isCom=1 时请求 ipBaseUrl，否则请求 backupBaseUrl
         */
        @JavascriptInterface
        public void asyncHttpRequestCommon(String paramStr, final String callbackId,
                                           final String callbackName, String flag) {
            // paramStr is a JSON object with url, type, data and timeout. A JSONException leaves
            // url empty and type GET, and the request is still sent to the chosen host. The answer
            // is returned by running callbackName(result, 'callbackId') in the page.
            String url = "";
            List<String> headers = new ArrayList<>();
            String type = "GET";
            HttpParams params = new HttpParams();
            boolean isCom = false;
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                if (!TextUtils.isEmpty(jsonObject.optString("url"))) {
                    url = jsonObject.optString("url");
                }
                if (!TextUtils.isEmpty(jsonObject.optString("type"))) {
                    type = jsonObject.optString("type");
                } else {
                    type = "GET";
                }
                // GET reads isCom from the query string and POST reads it from data. Any other
                // type, such as "PUT", leaves isCom false and params empty, and is sent later by
                // the POST branch.
                if (type.equals("GET")) {
                    isCom = hasIsComParam(url);
                } else if (type.equals("POST")) {
                    String data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // data must be a JSON object of string values. Every entry, isCom
                        // included, becomes a form parameter of the POST.
                        Map<String, String> map = gson.fromJson(
                                data, new TypeToken<HashMap<String, String>>() {
                                }.getType());
                        isCom = false;
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getKey())) {
                                if (entry.getKey().equals("isCom")) {
                                    if (!TextUtils.isEmpty(entry.getValue()) && entry.getValue().equals("1")) {
                                        isCom = true;
                                    }
                                }
                            }
                            params.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // timeout is a number of milliseconds given as text, for example "5000", and it is
                // applied to connect, write and read alike.
                if (!TextUtils.isEmpty(jsonObject.optString("timeout"))) {
                    String timeout = jsonObject.optString("timeout");
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(Long.valueOf(timeout), TimeUnit.MILLISECONDS);
                    builder.writeTimeout(Long.valueOf(timeout), TimeUnit.MILLISECONDS);
                    builder.readTimeout(Long.valueOf(timeout), TimeUnit.MILLISECONDS);
                    //使用sp保持cookie，如果cookie不过期，则一直有效
                    builder.cookieJar(new CookieJarImpl(new SPCookieStore(NewsDetailActivity.this)));
                    //其他统一的配置
                    OkGo.getInstance().init(NewsDetailActivity.this.getApplication())
                            .setOkHttpClient(builder.build());
                } else {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
                    builder.readTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
                    //使用sp保持cookie，如果cookie不过期，则一直有效
                    builder.cookieJar(new CookieJarImpl(new SPCookieStore(NewsDetailActivity.this)));
                    //其他统一的配置
                    OkGo.getInstance().init(NewsDetailActivity.this.getApplication())
                            .setOkHttpClient(builder.build());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String hostUrl;
            // ipBaseUrl is used only when flag is empty and isCom was not "1". For example, a null
            // flag with url "a?isCom=1" goes to backupBaseUrl.
            if (TextUtils.isEmpty(flag) && !isCom) {
                hostUrl = HttpUrl.ipBaseUrl;
            } else {
                hostUrl = HttpUrl.backupBaseUrl;
            }
            if (type.equals("GET")) {
                // The request is tagged with the activity, so it can be cancelled with OkGo by
                // that tag.
                OkGo.<String>get(hostUrl + url)
                        .tag(NewsDetailActivity.this.activity)
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String msg = getString(R.string.service_error);
                                // Uses the exception's message when it has one, and otherwise the
                                // generic service error text.
                                if (!TextUtils.isEmpty(response.getException().getMessage())) {
                                    msg = response.getException().getMessage();
                                }
                                // The error payload is an HttpBean with code "0", the message and
                                // empty data. Once serialised, it is wrapped in single quotes, so
                                // the page receives it as a string to parse.
                                HttpBean<String> httpBean = new HttpBean<>();
                                httpBean.setCode("0");
                                httpBean.setMsg(msg);
                                httpBean.setData("");
                                String jsonStr;
                                Gson mGson = new Gson();
                                jsonStr = mGson.toJson(httpBean);
                                String jsStr4 = "javascript: " + callbackName
                                        + "(" + "'" + jsonStr + "'" + "," + "'"
                                        + callbackId + "')";
                                WebViewUtils.loadJavascript(webView, jsStr4);
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                String result;
                                // An empty body becomes the literal object {"code": "1"}. Any
                                // other body goes through Gson as a string. For example, {"a":1}
                                // becomes "{\"a\":1}", so the callback receives a JSON string, not
                                // an object.
                                if (TextUtils.isEmpty(response.body())) {
                                    result = "{\"code\": " + "\"" + "1" + "\"" + "}";
                                } else {
                                    Gson gson = new Gson();
                                    result = gson.toJson(response.body());
                                }
                                // The script is injected through runOnUiThread, so the WebView is
                                // touched only on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String jsStr = "javascript: " + callbackName + "(" + result
                                                + "," + "'" + callbackId + "')";
                                        WebViewUtils.loadJavascript(webView, jsStr);
                                    }
                                });
                            }
                        });
            } else {
                // Sends the collected form params. This request is tagged with the bridge object
                // rather than the activity.
                OkGo.<String>post(hostUrl + url)
                        .tag(this)
                        .params(params)
                        .execute(new StringCallback() {
                            // Builds the same quoted error payload as the GET branch.
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String msg = getString(R.string.service_error);
                                if (!TextUtils.isEmpty(response.getException().getMessage())) {
                                    msg = response.getException().getMessage();
                                }
                                HttpBean<String> httpBean = new HttpBean<>();
                                httpBean.setCode("0");
                                httpBean.setMsg(msg);
                                httpBean.setData("");
                                String jsonStr;
                                Gson mGson = new Gson();
                                jsonStr = mGson.toJson(httpBean);
                                String jsStr4 = "javascript: " + callbackName
                                        + "(" + "'" + jsonStr + "'" + "," + "'"
                                        + callbackId + "')";
                                WebViewUtils.loadJavascript(webView, jsStr4);
                            }

                            // Uses the same empty-body rule and string wrapping as the GET branch.
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result;
                                if (TextUtils.isEmpty(response.body())) {
                                    result = "{\"code\": " + "\"" + "1" + "\"" + "}";
                                } else {
                                    Gson gson = new Gson();
                                    result = gson.toJson(response.body());
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String jsStr = "javascript: " + callbackName + "(" + result
                                                + "," + "'" + callbackId + "')";
                                        WebViewUtils.loadJavascript(webView, jsStr);
                                    }
                                });
                            }
                        });
            }
        }

        /**
         * Answers the page synchronously with the current connectivity from NetworkUtils.
         */
        @JavascriptInterface
        @Keep
        public boolean checkNetwork() {
            if (NetworkUtils.isConnected(activity)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The status bar can only be changed on the main thread, so dark is handed to the handler.
         */
        @JavascriptInterface
        @Keep
        public void changeStatusCl(boolean dark) {
            Message msg = new Message();
            msg.what = MSG_CHANGE_STATUS_BAR;
            Bundle bundle = new Bundle();
            bundle.putBoolean("dark", dark);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * Sends code 1, and MessageHandler then finishes the activity on its own thread.
         */
        @JavascriptInterface
        @Keep
        public void finish() {
            handler.sendEmptyMessage(1);
        }

        /**
         * Ignored unless the page now shown is the portal's. Otherwise the address and token reach
         * WebMainActivity.setServerUrl under the keys "url" and "token".
         */
        @JavascriptInterface
        @Keep
        public void setHttpUrl(String backupUrl, String authorization) {
            if (!trustedPage) {
                return;
            }
            LogUtils.debug(backupUrl + "--" + authorization);
            Message msg = new Message();
            msg.what = MSG_SET_HTTP_URL;
            Bundle bundle = new Bundle();
            bundle.putString("url", backupUrl);
            bundle.putString("token", authorization);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }


        /**
         * With an image path, the share is routed through MSG_WX_SHARE_IMAGE, so that
         * loadShareImage downloads a thumbnail first. Without one, it goes straight to
         * MSG_WX_SHARE with no thumbnail in msg.obj.
         */
        @JavascriptInterface
        @Keep
        public void wxShare(String url, String imgUrl, String title, String description, int type) {
            if (!TextUtils.isEmpty(imgUrl)) {
                Message msg = new Message();
                msg.what = MSG_WX_SHARE_IMAGE;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("imgUrl", imgUrl);
                bundle.putString("title", title);
                bundle.putString("description", description);
                bundle.putInt("type", type);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_WX_SHARE;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putString("description", description);
                bundle.putInt("type", type);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        /**
         * Only records the upload target through the handler. The permission check, the gallery
         * and the upload all follow from MSG_SELECT_FILE.
         */
        @JavascriptInterface
        @Keep
        public void selectFile(String uploadUrl, String isCom) {
            LogUtils.debug(uploadUrl + "--" + isCom);
            Message msg = new Message();
            msg.what = MSG_SELECT_FILE;
            Bundle bundle = new Bundle();
            bundle.putString("uploadUrl", uploadUrl);
            bundle.putString("isCom", isCom);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    /**
     * Runs every message on the thread that created it in initView, which is where all UI and
     * WebView calls from the bridge end up. The activity field is used only for the permission
     * check.
     */
    private class MessageHandler extends Handler {

        private WeakReference<NewsDetailActivity> activityRef;
        private NewsDetailActivity activity;

        /**
         * Keeps a direct reference, taken from the weak one once at construction.
         */
        public MessageHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
            if (activityRef != null) {
                this.activity = activityRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WX_SHARE_IMAGE: {
                    // When the bridge left out the share type, 1 is used.
                    loadShareImage(msg.getData().getString("url"), msg.getData().getString("imgUrl"), msg.getData().getString("title"),
                            msg.getData().getString("description"), msg.getData().getInt("type", 1));
                    break;
                }
                case MSG_INIT_WEB: {
                    init();
                    break;
                }
                case MSG_WX_SHARE: {
                    //检测是否安装微信
                    if (!Const.wxApi.isWXAppInstalled()) {
                        ToastUtils.showShort(getString(R.string.payment_un_install_wechat));
                        return;
                    }
                    // msg.obj is either the 150 by 150 thumbnail or null when no image was given
                    // or decoding failed.
                    WxShareUtils.shareWebpage(NewsDetailActivity.this, "YOUR_WECHAT_APP_ID", msg.getData().getString("url"), msg.getData().getString("title"),
                            msg.getData().getString("description"), (Bitmap) msg.obj, msg.getData().getInt("type", 1));
                    break;
                }
                case MSG_CHANGE_STATUS_BAR: {
                    boolean dark = msg.getData().getBoolean("dark", false);
                    // The page's dark flag is passed as the light-mode argument.
                    Eyes.setStatusBarLightMode(NewsDetailActivity.this, dark);
                    break;
                }
                case 1: {
                    finish();
                    break;
                }
                case MSG_SET_HTTP_URL: {
                    // The bundle carries "url" and "token" from setHttpUrl.
                    WebMainActivity.setServerUrl(msg.getData());
                    break;
                }
                case MSG_SELECT_FILE: {
                    // 同 WebMainActivity 的 selectFile：存储权限，选图，上传（WebMainActivity.uploadFiles），结果交本页 getPhoneImg
                    uploadUrl = msg.getData().getString("uploadUrl");
                    uploadIsCom = msg.getData().getString("isCom");
                    // If storage permission is already granted, the gallery opens at once.
                    // Otherwise PermissionUtil asks for it and opens the gallery from its
                    // callback.
                    if (XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE)) {
                        openGallery();
                    } else {
                        new PermissionUtil().checkPermissions(NewsDetailActivity.this, () -> openGallery(), "",
                                getString(R.string.storage_permission_content), "", "", null, null, Permission.MANAGE_EXTERNAL_STORAGE);
                    }
                    break;
                }
                case WebMainActivity.MSG_UPLOAD_RESULT: {
                    // msg.obj is the server's JSON reply as a string. With code "1", the first
                    // data entry gives the file id and name. For example,
                    // {"code":"1","data":[{"id":"7","fileName":"a.jpg"}]} yields id 7 and a.jpg.
                    // Any other code copies the code and msg into the bean.
                    FileBean file = new FileBean();
                    String failure = null;
                    try {
                        JSONObject answer = new JSONObject((String) msg.obj);
                        if ("1".equals(answer.getString("code"))) {
                            JSONObject first = answer.getJSONArray("data").getJSONObject(0);
                            file.setFileId(first.getString("id"));
                            file.setFileName(first.getString("fileName"));
                        } else {
                            failure = answer.getString("msg");
                            file.setCode(answer.getString("code"));
                            file.setMsg(failure);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, a missing field or an empty data array ends here. The
                        // page is not called and no toast is shown.
                        break;
                    }
                    // The bean is passed as a JSON object literal, not a quoted string. The page
                    // must define getPhoneImg globally.
                    webView.evaluateJavascript("getPhoneImg(" + new Gson().toJson(file) + ")", null);
                    // A null failure means success, so the success text is shown. Otherwise the
                    // server's own message is shown.
                    ToastUtils.showShort(failure == null ? "上传成功" : failure);
                    break;
                }
            }

        }
    }


}

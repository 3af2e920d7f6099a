/*
 * Hosts a web storefront inside an X5 WebView and bridges it to native features: payments, gallery
 * picking, QR scanning, video playback, dialing and app hand-off. Startup runs in order: initView
 * creates the Handler, loadData posts MSG_INIT, and init builds the WebView, installs the
 * JavaScript bridge, writes cookies and loads the URL from the intent. Page calls on the
 * "AndroidWebView" bridge mostly turn into Handler messages, so handleMessage is the single place
 * where their work runs. Results go back to the page as javascript: URLs, such as getPayStatus for
 * payments and appcall for scans. The fields uploadMessage and uploadMessageArray hold a pending
 * file-chooser request between the chrome client and onActivityResult.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.LecturerDetailBean;
import com.bratenor.sgjt.bean.mall.PayResult;
import com.bratenor.sgjt.bean.mall.WxPayBean;
import com.bratenor.sgjt.event.ToLoginEvent;
import com.bratenor.sgjt.event.MessageEvent;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.util.DeviceIdUtils;
import com.bratenor.sgjt.utils.ShopAppUtil;
import com.bratenor.sgjt.utils.picUtil.GlideEngine;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.ScreenUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.X5WebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own Handler.Callback, so every message posted to handler, from the bridge, the
 * payment thread or loadData, is dispatched by handleMessage on the thread that created the
 * handler in initView.
 */
public class MallActivity extends BaseActivity implements Handler.Callback {


    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.web_layout)
    LinearLayout mWebLayout;

    /**
     * Set when the page's chooser asks for a single file and for several files. Each is answered
     * once in onActivityResult and then set back to null, so a stale callback is never answered
     * twice.
     */
    private Animatable loadingAnimation;
    private X5WebView webView;
    private Handler handler;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;

    private static final int MSG_RESERVED_5 = 5;
    private static final int MSG_FINISH = 1;
    private static final int MSG_ONLINE_EXAM = 6;
    /**
     * Public, and also the delayed message that loadData posts to start init after the view is set
     * up.
     */
    public static final int MSG_INIT = 15;
    private static final int MSG_INTENT_PLAY = 7;
    private static final int MSG_TO_LOGIN = 2;//去登录
    private static final int MSG_RUSH = 9;

    public static final int MSG_CHANGE_STATUS_BAR = 19;
    private static final int MSG_ALI_PAY = 20;
    private static final int MSG_PAY_RESULT = 21;
    private static final int MSG_WECHAT_PAY = 22;

    /**
     * Base page URL from the "mUrl" extra. It is loaded at start, reloaded by refreshInfo, and
     * used as the prefix for the root pages that close the screen on back.
     */
    private String url;
    private String token;
    private String systemId;
    private boolean isPageReady;
    private int from = 0;



    /**
     * payV2 blocks until the payment flow returns, so it runs on a new thread. Its result map is
     * handed back through handler as MSG_PAY_RESULT so it can be handled with the other messages.
     */
    private void doAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MallActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Results come back to onActivityResult under PictureConfig.CHOOSE_REQUEST, the request code
     * that handler checks as 188.
     */
    private void openGallery() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Back goes to the page, not the WebView history. The screen closes when there is no history
     * or when the current entry is a root page. For example, with url "…/m/" a current entry of
     * "…/m/shopCar" closes the screen, while "…/m/goods/5" calls the page's goBackForAndroid. An
     * empty or null history list leaves the key without effect.
     */
    private void handleBack() {
        // 如果可以返回
        if (webView.canGoBack()) {
            WebBackForwardList mList = webView.copyBackForwardList();
            if (mList != null && mList.getSize() > 0) {
                LogUtils.debugWithTag(url, mList.getCurrentItem().getUrl());
                if (mList.getCurrentItem().getUrl().equals(url + "classify") ||
                        mList.getCurrentItem().getUrl().equals(url + "shopCar") ||
                        mList.getCurrentItem().getUrl().equals(url + "center") ||
                        mList.getCurrentItem().getUrl().equals(url + "index") ||
                        mList.getCurrentItem().getUrl().equals(url)) {
                    // 则退出当前Activity
                    finish();
                } else {
                    // handleBack is reached from onKeyDown on the UI thread, so this Runnable runs
                    // at once there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:goBackForAndroid()");
                        }
                    });
                }
            }
        } else {
            finish();
        }
    }


    /**
     * Tells the page a payment outcome. Status 0 always sends obj as a quoted JS string, for
     * example "ok" becomes getPayStatus(0,"ok"). Any other status goes through toJsValue, so JSON
     * text arrives as a literal. The debug log shows a single-quoted form that differs from what
     * is evaluated.
     */
    private void notifyPayStatus(int status, String obj) {
        LogUtils.debug("javascript:" + "getPayStatus(" + status + ",'" + obj + "')");
        Gson gson = new Gson();
        if (status == 0) {
            webView.loadUrl("javascript:" + "getPayStatus(" + status + "," + gson.toJson(obj) + ")");
        } else {
            webView.loadUrl("javascript:" + "getPayStatus(" + status + "," + toJsValue(gson, obj) + ")");
        }
    }

    /**
     * Returns obj unchanged in shape when Gson can parse it, so {"code":1} is sent as an object
     * literal. Text that fails to parse is quoted instead. A null obj parses to null and falls
     * through to gson.toJson(null), which yields the JS literal null.
     */
    private String toJsValue(Gson gson, String obj) {
        try {
            JsonElement element = gson.fromJson(obj, JsonElement.class);
            if (element != null) {
                return gson.toJson(element);
            }
        } catch (JsonParseException ignored) {
        }
        return gson.toJson(obj);
    }

    /**
     * Extras written here, "mUrl" and "mFrom", are read back in initView and init. The caller's
     * onActivityResult gets requestCode when this screen finishes.
     */
    public static void startMallForResult(Activity context, String url, int from, int requestCode) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mFrom", from);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startMall(Context context, String url, int from) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mFrom", from);
        context.startActivity(intent);
    }

    /**
     * Passes no "mFrom", so from stays 0. The token and systemId extras end up as cookies in
     * syncCookies. FLAG_ACTIVITY_SINGLE_TOP reuses an instance that is already on top instead of
     * stacking a new one.
     */
    public static void startMallWithToken(Context context, String url, String token, String systemId) {
        Intent intent = new Intent(context, MallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("mUrl", url);
        intent.putExtra("token", token);
        intent.putExtra("systemId", systemId);
        context.startActivity(intent);
    }


    /**
     * Registered in init under the name "AndroidWebView", so pages call, for example,
     * window.AndroidWebView.aliPay(info). Most methods only package their arguments into a
     * Message, so the real work happens in handleMessage rather than on the bridge's calling
     * thread.
     */
    private class JsInterface {
        private Context context;


        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        @Keep
        public void refreshInfo() {
            // WebView calls must run on the thread that owns the view, so the reload of the base
            // URL is posted to handler rather than done directly.
            handler.post(() -> webView.loadUrl(url));
        }

        @JavascriptInterface
        @Keep
        public void aliPay(String orderInfo) {
            // The raw order string is carried in the Bundle. handleMessage skips it when empty and
            // otherwise starts doAliPay.
            Message msg = new Message();
            msg.what = MSG_ALI_PAY;
            Bundle bundle = new Bundle();
            bundle.putString("orderInfo", orderInfo);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        @Keep
        public void weChatPay(String orderInfo) {
            // Same packaging as aliPay. The string is later parsed as WxPayBean JSON in
            // startWeChatPay.
            Message msg = new Message();
            msg.what = MSG_WECHAT_PAY;
            Bundle bundle = new Bundle();
            bundle.putString("orderInfo", orderInfo);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        @Keep
        public void finish() {
            // Routed through handler so finish runs in handleMessage rather than directly from the
            // bridge call.
            handler.sendEmptyMessage(MSG_FINISH);
        }

        @JavascriptInterface
        @Keep
        public void loginOut() {
            handler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        @Keep
        public void toLogin() {
            // handleMessage posts ToLoginEvent on the EventBus and then closes this screen.
            handler.sendEmptyMessage(MSG_TO_LOGIN);
        }

        @JavascriptInterface
        @Keep
        public void toTaoBaoApp(String value) {

            // Called straight from the bridge, not through handler. It only checks for an
            // installed package and starts an activity.
            openTaobao(value);
        }

        @JavascriptInterface
        @Keep
        public void openQRCode() {
            // Message 3 asks for scan permission through WebMainActivity. The scanned text returns
            // in onActivityResult and is passed to the page's appcall.
            handler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        @Keep
        public void intentOnlineExam(String examId) {
            Message msg = new Message();
            msg.what = MSG_ONLINE_EXAM;
            Bundle bundle = new Bundle();
            bundle.putString("examId", examId);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * 播放视频
         */
        @Keep
        @JavascriptInterface
        public void IntentPlay(String url, String value) {
            // The video URL and title travel in the Bundle under "url" and "title", and
            // handleMessage passes them to PlayActivity.start.
            Message msg = new Message();
            msg.what = MSG_INTENT_PLAY;
            Bundle bundle = new Bundle();
            bundle.putString("title", value);
            bundle.putString("url", url);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Keep
        @JavascriptInterface
        public void intentRush(String value) {
            Message msg = new Message();
            msg.what = MSG_RUSH;
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Keep
        @JavascriptInterface
        public void changeStatusCl(boolean isDark) {
            // The page sends true or false. handleMessage reads "dark" with a default of false, so
            // a missing value gives the non-dark status bar.
            Message msg = new Message();
            msg.what = MSG_CHANGE_STATUS_BAR;
            Bundle bundle = new Bundle();
            bundle.putBoolean("dark", isDark);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Keep
        @JavascriptInterface
        public void contactCall(String mobile) {
            // An empty or null number shows a toast instead of opening the dialer. ACTION_DIAL
            // only fills in the number and does not place the call.
            if (!TextUtils.isEmpty(mobile)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile));
                startActivity(intent);
            } else {
                ToastUtils.showShort(getString(R.string.call_phone_num_empty));
            }
        }
    }


    private HttpBean<LecturerDetailBean.RowsBean> detailBean;


    @Override
    public int getContentView() {
        return R.layout.activity_female_info;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration is guarded so that running initView again does not throw on double
        // registration. onDestroy unregisters the activity.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Handler(Callback) binds to the current thread's Looper, so it must be created here
        // before loadData posts MSG_INIT.
        handler = new Handler(this);
        from = getIntent().getIntExtra("mFrom", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is trimmed and escaped by JSONObject.quote into a JS string literal.
        // For example, ab"c becomes appcall("ab\"c"), so quotes in the content cannot break the
        // script.
        if (requestCode == WebMainActivity.REQUEST_CODE_QR_SCAN && data != null
                && !TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
            webView.loadUrl("javascript:appcall(" + JSONObject.quote(data.getStringExtra("codedContent").trim()) + ")");
        }
        // The gallery result from openGallery. Nothing is done unless the page is waiting on a
        // chooser callback.
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (uploadMessage == null && uploadMessageArray == null)
                return;
            if (null != data && RESULT_OK == resultCode) {
                data.getData();
            }
            // A multi-file callback takes priority. A single-file callback gets the first picked
            // path parsed as a Uri, or null when nothing was picked, and is then cleared.
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, data, selectList);
            } else if (uploadMessage != null) {
                if (selectList != null && selectList.size() > 0) {
                    uploadMessage.onReceiveValue(Uri.parse(selectList.get(0).getPath()));
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = null;
            }
        }
    }

    /**
     * Answers uploadMessageArray exactly once and then clears it. On a cancel, or with no data, it
     * is answered with null. With data, each picked path becomes a content Uri; for example, three
     * picks give a Uri[3] in selection order.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent, List<LocalMedia> selectList) {
        if (requestCode == 188) {
            if (uploadMessageArray == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                if (intent != null && selectList.size() > 0) {
                    Uri[] uris = new Uri[selectList.size()];
                    for (int i = 0; i < selectList.size(); i++) {
                        File file = new File(selectList.get(i).getPath());
                        // getUriForFile needs a provider declared with the authority packageName +
                        // ".provider". Without one it throws IllegalArgumentException.
                        Uri imageContentUri = FileProvider.getUriForFile(this
                                , activity.getPackageName() + ".provider", file);
                        uris[i] = imageContentUri;
                    }
                    uploadMessageArray.onReceiveValue(uris);

                } else {
                    uploadMessageArray.onReceiveValue(null);
                }
            } else {
                uploadMessageArray.onReceiveValue(null);
            }

            uploadMessageArray = null;

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters. Views are detached and pending messages dropped before the
        // WebView is destroyed, so a delayed MSG_INIT or a late pay result cannot reach a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        if (mWebLayout != null) {
            mWebLayout.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on every layout pass of the decor view. It finds views whose text contains the given
     * label and hides the first match, so the view stays hidden even if it is added after the page
     * loads.
     */
    private void hideQqBrowserButton() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (!outView.isEmpty()) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Falls back to showing the link in WebDetailActivity when the package is not installed.
     * Otherwise ShopAppUtil opens it in the installed app.
     */
    private void openTaobao(String value) {
        if (!isAppInstalled("com.taobao.taobao")) {
            WebDetailActivity.startFromActivity(activity, value, "详情");
        } else {
            ShopAppUtil.openTaobao(activity, "淘宝", value);
        }
    }

    /**
     * Clears the stored trade number first, so it stays empty if the request is never sent. It is
     * written again only after sendReq. Invalid JSON in orderInfo makes fromJson throw before any
     * check.
     */
    private void startWeChatPay(String orderInfo) {
        PrefUtils.putString(activity, "order_trade_no", "");
        Gson gson = new Gson();
        WxPayBean bean = gson.fromJson(orderInfo, WxPayBean.class);
        // Stops with a toast when the app is missing or its supported API level is below the
        // required constant.
        if (!Const.wxApi.isWXAppInstalled() || Const.wxApi.getWXAppSupportAPI() < 0x22000001) {
            ToastUtils.showShort(getString(R.string.payment_un_install_wechat));
            return;
        }

        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        LogUtils.debug("" + req.checkArgs());
        Const.wxApi.sendReq(req);
        PrefUtils.putString(activity, "order_trade_no", bean.getOutTradeNo());
    }

    /**
     * Any MessageEvent is forwarded to the page as status 0. The string concatenation turns a null
     * message into the text "null" rather than passing null.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        notifyPayStatus(0, event.getMessage() + "");
    }


    /**
     * Runs once from MSG_INIT. It builds the WebView, hooks its clients and settings, and installs
     * the bridge. Then, only when the network is connected, it reads the intent extras, writes
     * cookies and loads the URL. Cookies are set before loadUrl so the first request already
     * carries them.
     */
    private void init() {
        LogUtils.debugWithTag("init", "init");
        showLoading();
        webView = new X5WebView(this, null);
        // The extension is only present when the X5 core is in use, so the video parameters are
        // applied only then.
        if (null != webView.getX5WebViewExtension()) {
            // X5 视频播放参数
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
        mWebLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        hideQqBrowserButton();
        webView.setWebViewClient(new WebViewClient() { // 重写应用的webViewClient对象
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading state switches with each page start and finish, including in-page
                // navigations that start a new load.
                showContent();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            // Hands URLs to other apps. For example, "tel:123" opens ACTION_VIEW and returns true,
            // an "…platformapi/startApp…" link is started as an intent, and an ordinary https link
            // returns false so the WebView loads it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl() == null)
                    return false;
                String url = request.getUrl().toString();
                try {
                    if (url.toLowerCase().startsWith("weixin://")
                            || url.toLowerCase().startsWith("mailto://")
                            || url.toLowerCase().startsWith("tel://")
                            || url.toLowerCase().startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else if (url.contains("platformapi/startApp")) {
                        // The link is parsed as an intent: URI. Clearing the component and
                        // selector and adding BROWSABLE limits it to activities that accept
                        // browsable links.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {

                }
                return true;
            }

            // The String overload is used by older WebView cores and repeats the request-based
            // logic. Changes must be made in both.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null)
                    return false;
                String lowerCaseUrl = url.toLowerCase();
                try {
                    if (lowerCaseUrl.startsWith("weixin://")
                            || lowerCaseUrl.startsWith("mailto://")
                            || lowerCaseUrl.startsWith("tel://")
                            || lowerCaseUrl.startsWith("tel:")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else if (url.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {

                }

                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            View originalView;
            View customView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Only one single-file request is tracked. A new one replaces the previous
                // callback without answering it.
                uploadMessage = valueCallback;
                openGallery();
            }

            public void setUploadMessage(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
            }

            public void setUploadMessageWithAccept(ValueCallback valueCallback, String acceptType) {
                setUploadMessage(valueCallback);
            }

            // Returning true promises that filePathCallback will be answered, which
            // onActivityResult does, with null on cancel.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                uploadMessageArray = filePathCallback;
                openGallery();
                return true;
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsresult) {
                return super.onJsConfirm(webView, url, message, jsresult);
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsresult) {
                return super.onJsAlert(null, url, message, jsresult);
            }

            // Collects every descendant of the full-screen view. When the count is exactly 38, 35
            // or 36, it hides three index ranges that move with the count; for 38 these are 15–17,
            // 26–29 and 30–37, and for 35 each start is three lower. Any other count hides
            // nothing.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                List<android.view.View> list = getAllChildViews(view);
                if (list != null) {
                    if (list.size() == 38) {
                        for (int i = 0; i < list.size(); i++) {
                            android.view.View tempView = list.get(i);
                            LogUtils.debug(i + "" + "ClassName: " + tempView.getClass().getName());
                        }
                        for (int i = 15; i < 18; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 26; i < 30; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 30; i < 38; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                    } else if (list.size() == 35) {
                        for (int i = 0; i < list.size(); i++) {
                            android.view.View tempView = list.get(i);
                            LogUtils.debug(i + "" + "ClassName: " + tempView.getClass().getName());
                        }
                        for (int i = 12; i < 15; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 23; i < 27; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 27; i < 35; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                    } else if (list.size() == 36) {
                        for (int i = 0; i < list.size(); i++) {
                            android.view.View tempView = list.get(i);
                            LogUtils.debug(i + "" + "ClassName: " + tempView.getClass().getName());
                        }
                        for (int i = 13; i < 16; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 24; i < 28; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                        for (int i = 28; i < 36; i++) {
                            list.get(i).setVisibility(android.view.View.INVISIBLE);
                        }
                    }
                }

                // The WebView is swapped for the full-screen view in the same parent, and the
                // original and the callback are kept so onHideCustomView can reverse the swap.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                android.view.ViewGroup parent = (android.view.ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                this.customView = view;
                originalView = webView;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView. It restores portrait, tells X5 the custom view is gone
                // once, and puts the saved WebView back into the parent that held the custom view.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    android.view.ViewGroup parent = (android.view.ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(originalView);
                    customView = null;
                }
            }
        });


        WebSettings mWebSettings = webView.getSettings();
        // No HTTP caching, so each load fetches fresh page content.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式

        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setBuiltInZoomControls(true);//支持缩放
        mWebSettings.setUseWideViewPort(true);//调整到适合webView的大小

        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // JavaScript is required for both the bridge and the javascript: calls the activity sends
        // to the page.
        mWebSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        mWebSettings.setGeolocationEnabled(true); // 开启 Geolocation
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        mWebSettings.setAppCachePath(this.getDir("appcache", 0).getPath()); // Application Caches 缓存目录
        mWebSettings.setDatabasePath(this.getDir("databases", 0).getPath()); // 数据库缓存路径
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath()); // 地理定位数据库路径
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Exposes JsInterface to page scripts as window.AndroidWebView.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // When offline, url, token and systemId stay null and nothing is loaded.
        if (!NetworkUtils.isConnected(activity)) {
            showNetworkError();
            return;
        }
        url = getIntent().getStringExtra("mUrl");
        token = getIntent().getStringExtra("token");
        systemId = getIntent().getStringExtra("systemId");
        syncCookies(activity, url, token, systemId);
        webView.loadUrl(url);
    }

    /**
     * Returns false for a null or empty name, and for a name that is not found, without throwing.
     */
    public boolean isAppInstalled(String uri) {
        if (uri == null || "".equals(uri)) {
            return false;
        }

        boolean installed;
        try {
            activity.getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system default never runs and handleBack decides
        // whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Applied after onCreate has set the content, so the translucent status bar covers the
        // layout that is already in place.
        Eyes.translucentStatusBar(this, true);
    }

    /**
     * @功能描述 : 释放WebView
     */
    public void releaseWebView() {
        // Detaches the view, clears its history and cache, and blanks it before destroying it.
        // Setting the field to null makes the other null checks skip it afterward.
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
    protected void loadData(Bundle savedInstanceState) {
        // Clears any trade number left from an earlier payment. MSG_INIT is posted with a 10 ms
        // delay rather than run inline, so init runs in a later message-loop pass.
        PrefUtils.putString(activity, "order_trade_no", "");
        handler.sendEmptyMessageDelayed(MSG_INIT, 10);
    }


    @Override
    public void initEvents(Bundle savedInstanceState) {

    }


    /**
     * Returning false lets the Handler's own handleMessage run as well. Codes without a case are
     * ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                init();
                break;
            case MSG_FINISH:
                finish();
                break;
            case MSG_TO_LOGIN:
                EventBus.getDefault().post(new ToLoginEvent());
                finish();
                break;
            case 3:
                WebMainActivity.requestScanPermission(this);
                break;
            case MSG_INTENT_PLAY:
                PlayActivity.start(this, msg.getData().getString("title"), msg.getData().getString("url"));
                break;
            case MSG_CHANGE_STATUS_BAR:
                Bundle data = msg.getData();
                boolean b = data.getBoolean("dark", false);
                Eyes.setStatusBarLightMode(this, b);
                break;
            case MSG_ALI_PAY:
                String orderInfo = msg.getData().getString("orderInfo");
                if (!TextUtils.isEmpty(orderInfo)) {
                    doAliPay(orderInfo);
                }
                break;
            case MSG_WECHAT_PAY:
                String orderInfo2 = msg.getData().getString("orderInfo");
                if (!TextUtils.isEmpty(orderInfo2)) {
                    startWeChatPay(orderInfo2);
                }
                break;
            case MSG_PAY_RESULT:
                // The map from payV2 is wrapped in PayResult. Only statuses other than "9000" show
                // a toast, each with its own text and a generic one for unknown codes. Every
                // status is then sent to the page as getPayStatus(1, result), passing the result
                // through toJsValue.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                LogUtils.debug(payResult.getResult());
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 不为9000时提示对应的支付状态
                if (!TextUtils.equals(resultStatus, "9000")) {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort("支付结果确认中");
                    } else {
                        if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showShort("订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showShort("取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showShort("网络连接出错");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            ToastUtils.showShort("请到订单界面查询支付结果");
                        } else {
                            ToastUtils.showShort("支付失败");
                        }
                    }
                }
                notifyPayStatus(1, resultInfo.toString());
                break;
        }
        return false;
    }

    /**
     * 获取所有子view
     */
    public List<android.view.View> getAllChildViews(android.view.View view) {
        List<android.view.View> allchildren = new ArrayList<android.view.View>();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup vp = (android.view.ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                android.view.View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Returns "" when the WebView is gone or has no history, otherwise the current history entry's
     * URL.
     */
    public String getCurrentUrl() {
        if (webView != null && webView.copyBackForwardList() != null && webView.copyBackForwardList().getSize() != 0) {
            return webView.copyBackForwardList().getCurrentItem().getUrl();
        }
        return "";
    }

    /**
     * 同步一下cookie
     */
    public void syncCookies(Context context, String url, String token, String systemId) {

        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(url);
            LogUtils.debugWithTag("oldCookie后", String.valueOf(oldCookie != null));
            URL urlLocal = new URL(url);
            // The OkGo cookies for the login URL are read only for the debug log and are not
            // copied into the WebView.
            CookieStore okCookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
            HttpUrl httpUrl = HttpUrl.parse(com.bratenor.sgjt.utils.HttpUrl.loginUrl);
            List<Cookie> cookies = okCookieStore.getCookie(httpUrl);
            LogUtils.debug(httpUrl.host() + "对应的cookie如下：" + cookies.size());

            // The token is written under two cookie names, ttsxAuthToken and ttsx_auth_token.
            String format = String.format("ttsxAuthToken=%s", token);
            String domain = String.format(";domain=%s", urlLocal.getHost());
            String path = String.format(";path=%s", "/");

            cookieManager.setCookie(url, format + domain + path);
            cookieManager.setCookie(url, String.format("status_bar_height=%s", StatusBarUtil.getStatusBarHeight(this))
                    + String.format(";domain=%s", urlLocal.getHost()) + String.format(";path=%s", "/"));

            cookieManager.setCookie(url, String.format("screen_height=%s", ScreenUtils.getScreenHeight())

                    + String.format(";domain=%s", urlLocal.getHost()) + String.format(";path=%s", "/"));

            cookieManager.setCookie(url, String.format("ttsx_auth_token=%s", token)

                    + String.format(";domain=%s", urlLocal.getHost()) + String.format(";path=%s", "/"));


            cookieManager.setCookie(url, String.format("systemId=%s", systemId)

                    + String.format(";domain=%s", urlLocal.getHost()) + String.format(";path=%s", "/"));
            cookieManager.setCookie(url, String.format("deviceId=%s", DeviceIdUtils.getDeviceId(context))

                    + String.format(";domain=%s", urlLocal.getHost()) + String.format(";path=%s", "/"));
            // Flushes the cookies to storage before the caller's loadUrl. Any exception, such as
            // MalformedURLException for a null url, is swallowed, which can leave only the cookies
            // set before the failure.
            CookieSyncManager.getInstance().sync();
            cookieManager.getCookie(url);

        } catch (Exception e) {
        }


    }
}

/*
 * Tracks one page's load: lifecycle callbacks stamp times into a PageLoadModel, and checkBitmap
 * starts a PageChecker on a shared background thread that reports back through the MonitorListener
 * methods. Results, timeouts and errors are forwarded to static listeners. Load errors that match
 * the page's tag cancel the checker and end the check. The model is uploaded at most once per
 * instance through doUpload, and upload callbacks run on the main thread. In debug mode
 * showLoadTimeActivity also uploads and opens a screen with timings. Extra info and errors are
 * ignored once checkBitmap has been counted twice.
 */
package com.ximalaya.ting.android.pagemonitor;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.xmutil.log.Logger;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 负责测试页面是否正常，并记录页面加载过程中的各个节点
 */
public class PageMonitor implements MonitorListener {

    /**
     * Number of checkBitmap calls that got past its early returns. Only the first builds a
     * checker, and a value above 1 makes exceedsCheckLimit drop later extra info and errors.
     */
    private int checkCount = 0;
    /**
     * Set before uploading in doUpload, so later doUpload calls from stop, finish or error return
     * at once.
     */
    private volatile boolean uploaded = false;
    private final PageLoadModel pageLoadModel = new PageLoadModel();
    /**
     * Shared by every monitor instance. It is created on the first addUploadListener call and read
     * by uploadData on the main thread.
     */
    private static List<UploadCallback> uploadListeners = null;
    // 检测间隔，100 ms
    public static int checkInterval = 100;
    // 检测超时时间，10000 ms
    public static int timeoutMs = 10000;
    // 使用同一个后台线程进行计算
    public static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "XmPageMonitorExecutor");
        }
    });
    /**
     * Static, so every monitor instance forwards its results, timeouts and errors to the same
     * listeners. It stays null until the first addListener call.
     */
    private static List<MonitorListener> monitorListeners;
    private PageChecker checker;
    /**
     * Held weakly and read only by onPageError, to get the WebView's current URL.
     */
    WeakReference<PageWebView> pageWebViewRef = null;
    /**
     * Given to PageChecker, and used by uploadData to move upload callbacks onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;


    /**
     * Duplicates (by equals) and null are ignored. The copy-on-write list lets the notify loops
     * iterate while listeners are added or removed.
     */
    public static void addListener(MonitorListener listener) {
        if (monitorListeners == null) {
            monitorListeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null) {
            if (!monitorListeners.contains(listener)) {
                monitorListeners.add(listener);
            }
        }
    }

    /**
     * Returns false when no list was ever created or the listener is null.
     */
    public static boolean removeListener(MonitorListener listener) {
        if (monitorListeners != null && listener != null) {
            return monitorListeners.remove(listener);
        }
        return false;
    }

    /**
     * Told of each page's load data when it is uploaded. Like addListener, duplicates and null are
     * ignored.
     */
    public static void addUploadListener(UploadCallback listener) {
        if (uploadListeners == null) {
            uploadListeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null && !uploadListeners.contains(listener)) {
            uploadListeners.add(listener);
        }
    }

    /**
     * Only the first call stamps the time. If this is never called, markTimestamps fills the value
     * in at checkBitmap.
     */
    public void onPageCreate() {
        Logger.getInstance().warn("XmPageMonitor", "onPageCreate");
        if (pageLoadModel.pageCreateTime == 0) {
            pageLoadModel.pageCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * Ignored once checkBitmap has been counted twice, or when the key or value is empty.
     */
    public void addExtraInfo(String key, String value) {
        if (exceedsCheckLimit()) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Logger.getInstance().warn("XmPageMonitor", "key:" + key + ",value:" + value);
        pageLoadModel.putExtraInfo(key, value);
    }

    public void onViewCreate() {
        Logger.getInstance().warn("XmPageMonitor", "onViewCreate");
        if (pageLoadModel.viewCreateTime == 0) {
            pageLoadModel.viewCreateTime = System.currentTimeMillis();
        }
    }

    /**
     * A reason already recorded wins over the argument unless it is still -1. Example: after
     * onResult sets reason 1, onPageStop's doUpload(0) uploads with reason 1.
     */
    public void doUpload(int checkOverReason) {
        if (uploaded) {
            return;
        }
        Logger.getInstance().warn("XmPageMonitor", "doUpload");
        uploaded = true;
        if (pageLoadModel.checkOverReason == -1) {
            pageLoadModel.checkOverReason = checkOverReason;
        }
        uploadData();
    }

    public void onPageLoadStart() {
        Logger.getInstance().warn("XmPageMonitor", "onPageLoadStart");
        if (pageLoadModel.loadStartTime == 0) {
            pageLoadModel.loadStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Only the first error, while errorCode is still 0, is kept. Both end stamps get the same
     * moment, the running checker is cancelled, and doUpload(4) uploads unless an upload already
     * happened.
     */
    private void recordError(int errorCode, String errorMsg) {
        if (pageLoadModel.errorCode == 0) {
            pageLoadModel.checkOverReason = 4;
            pageLoadModel.errorCode = errorCode;
            pageLoadModel.errorMsg = errorMsg;
            pageLoadModel.pixelCheckEndTime = System.currentTimeMillis();
            pageLoadModel.pageErrorTime = System.currentTimeMillis();
            if (checker != null && checker.isRunning()) {
                checker.cancel();
            }
            doUpload(4);
        }
    }

    /**
     * pageType 1 is what startWebViewCheck passes, and only that type is gated by setCheckEnabled.
     * Checks need API 21 or higher and a non-empty tag.
     */
    public void checkBitmap(int pageType, View view, String tag, int checkMode, float blankThreshold) {
        Logger.getInstance().warn("XmPageMonitor", "checkBitmap");
        if (pageType == 1) {
            if (!MonitorConfig.h5CheckEnabled) {
                Logger.getInstance().info("XmPageMonitor", "h5 view load check close");
                return;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.getInstance().info("XmPageMonitor", "os version < 21");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Missing lifecycle stamps are filled before the count check, so even a repeat call fills
        // them.
        markTimestamps();
        // Second and later calls only raise the count, which is what turns exceedsCheckLimit true.
        if (checkCount > 0) {
            checkCount++;
            return;
        }
        checkCount++;
        pageLoadModel.tag = tag;
        pageLoadModel.pageType = pageType;
        // The checker reports back to this monitor's onResult, onTimeOut or onMonitorError.
        // Interval and timeout are read from the static fields at this moment, so later changes
        // affect only new checks.
        checker = new PageChecker(view, this, mainHandler);
        checker.setDebugEnabled(MonitorConfig.debug);
        checker.setCheckMode(checkMode);
        checker.setBlankThreshold(blankThreshold);
        checker.setIntervalMillis(checkInterval);
        checker.setTimeoutMillis(timeoutMs);
        checker.setStartTime(System.currentTimeMillis());
        executor.submit(checker);
    }

    /**
     * Example: if only checkBitmap is called, all three stamps get about the same time, so the
     * page, view and load-start gaps come out near zero.
     */
    private void markTimestamps() {
        if (pageLoadModel.pageCreateTime == 0) {
            pageLoadModel.pageCreateTime = System.currentTimeMillis();
            Logger.getInstance().debug("XmPageMonitor", "need call onPageCreate ");
        }
        if (pageLoadModel.viewCreateTime == 0) {
            pageLoadModel.viewCreateTime = System.currentTimeMillis();
            Logger.getInstance().debug("XmPageMonitor", "need call viewCreateTime ");
        }
        if (pageLoadModel.loadStartTime == 0) {
            pageLoadModel.loadStartTime = System.currentTimeMillis();
            Logger.getInstance().debug("XmPageMonitor", "need call viewCreateTime ");
        }
    }

    @Override
    public void onMonitorError(int errorCode, String msg) {
        Logger.getInstance().warn("XmPageMonitor", "onMonitorError:" + errorCode + ",msg:" + msg);
        showLoadTimeActivity();
        // recordError triggers the upload, so listeners are told after the upload has started.
        recordError(errorCode, msg);
        notifyMonitorError(errorCode, msg);
    }

    private void notifyMonitorError(int errorCode, String msg) {
        if (monitorListeners == null) {
            return;
        }
        // Iterates a snapshot of the copy-on-write list, so a listener may remove itself during
        // the call.
        for (MonitorListener litener : monitorListeners) {
            litener.onMonitorError(errorCode, msg);
        }
    }

    /**
     * Reason 1 marks a finished pixel check. The debug screen opens here only if
     * onPageLoadFinished or an error came first; otherwise onPageLoadFinished opens it later, so
     * it appears once both sides are done. No upload happens here outside debug.
     */
    @Override
    public void onResult(CheckResult result) {
        Logger.getInstance().warn("XmPageMonitor", "onResult");
        pageLoadModel.checkOverReason = 1;
        pageLoadModel.pixelCheckEndTime = result.getFinishTime();
        notifyResult(result);
        if (pageLoadModel.pageFinishedTime != 0 || pageLoadModel.pageErrorTime != 0) {
            showLoadTimeActivity();
        }
    }

    private void notifyResult(CheckResult result) {
        if (monitorListeners == null) {
            return;
        }
        for (MonitorListener litener : monitorListeners) {
            litener.onResult(result);
        }
    }

    /**
     * Debug only, and the page time counts from loadStartTime to now. It calls uploadData directly
     * rather than doUpload, so the uploaded flag is neither checked nor set.
     */
    private void showLoadTimeActivity() {
        if (MonitorConfig.debug) {
            View view = checker.getView();
            if (view != null && view.getContext() != null) {
                if (MonitorConfig.loadTimeActivity != null) {
                    MonitorConfig.scaledBitmap = checker.getScaledBitmap();
                    long elapsedTime = System.currentTimeMillis() - pageLoadModel.loadStartTime;
                    Intent intent = new Intent(view.getContext(), MonitorConfig.loadTimeActivity);
                    intent.putExtra("load_time", "页面加载=" + elapsedTime + ";" + "\n" + "白屏检测=" + checker.getElapsedTime() + ";" + "\n" + checker.getLog());
                    view.getContext().startActivity(intent);
                }
            }
            uploadData();
        }
    }

    private void uploadData() {
        final PageLoadModel data = pageLoadModel.createUploadData();
        Runnable uploadRunned = new Runnable() {
            @Override
            public void run() {
                if (uploadListeners != null) {
                    for (UploadCallback item : uploadListeners) {
                        item.onUpload(data);
                    }
                }
            }
        };
        // Callbacks run on the main thread: in place when already there, otherwise posted to
        // mainHandler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uploadRunned.run();
        } else {
            mainHandler.post(uploadRunned);
        }

    }

    @Override
    public void onTimeOut() {
        // Reason 2 is only recorded here. The upload comes later from doUpload. Unlike onResult,
        // the debug screen opens without waiting for the page to finish, and uploadData is not
        // called.
        pageLoadModel.checkOverReason = 2;
        Logger.getInstance().warn("XmPageMonitor", "onTimeOut");
        if (MonitorConfig.debug) {
            View view = checker.getView();
            if (view != null && view.getContext() != null) {
                if (MonitorConfig.loadTimeActivity != null) {
                    MonitorConfig.scaledBitmap = checker.getScaledBitmap();
                    long elapsedTime = System.currentTimeMillis() - pageLoadModel.loadStartTime;
                    Intent intent = new Intent(view.getContext(), MonitorConfig.loadTimeActivity);
                    intent.putExtra("load_time", "检测超时=" + elapsedTime + ";" + "\n" + checker.getLog());
                    view.getContext().startActivity(intent);
                }
            }
        }

        notifyTimeOut();
    }

    private void notifyTimeOut() {
        if (monitorListeners == null) {
            return;
        }
        for (MonitorListener litener : monitorListeners) {
            litener.onTimeOut();
        }
    }

    /**
     * Reason 0 is used only if no other reason was recorded first.
     */
    public void onPageStop() {
        Logger.getInstance().warn("XmPageMonitor", "onPageStop");
        if (checker != null && checker.isRunning()) {
            checker.cancel();
        }
        doUpload(0);
    }

    private boolean exceedsCheckLimit() {
        return checkCount > 1;
    }

    @JavascriptInterface
    public void putExtraInfo(String originUrl) {
        Logger.getInstance().warn("XmPageMonitor", "putExtraInfo call:" + originUrl);
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        if (exceedsCheckLimit()) {
            return;
        }

        Uri uri = Uri.parse(originUrl);
        String encodedQuery = uri.getEncodedQuery();
        if (TextUtils.isEmpty(encodedQuery)) {
            return;
        }
        Logger.getInstance().warn("XmPageMonitor", "useble queryStr:" + encodedQuery);
        pageLoadModel.putExtraInfo(URLDecoder.decode(encodedQuery));
    }

    public void startWebViewCheck(PageWebView pageWebView) {
        if (pageWebView == null) {
            return;
        }
        // The original URL is preferred over the current one. It becomes the tag that onPageError
        // and onHttpError compare against.
        String url = pageWebView.getOriginUrl();
        if (TextUtils.isEmpty(url)) {
            url = pageWebView.getUrl();
        }
        if (exceedsCheckLimit()) {
            Logger.getInstance().verbose("XmPageMonitor", "has monitor one before");
            return;
        }
        // Held weakly so the monitor does not keep the WebView reachable.
        pageWebViewRef = new WeakReference<>(pageWebView);
        checkBitmap(1, pageWebView.webView(), url, MonitorConfig.checkMode, MonitorConfig.blankThreshold);
    }


    /**
     * Only errors on the checked page count: the WebView's current URL must equal the tag. If the
     * WebView is gone, curUrl stays "" and cannot match, because checkBitmap never stores an empty
     * tag. Listeners get the raw code, while the model stores -1001 with the raw code inside the
     * message.
     */
    public void onPageError(int errCode, String description) {
        Logger.getInstance().warn("XmPageMonitor", "onMonitorError:" + errCode + ",msg:" + description);
        if (exceedsCheckLimit()) {
            return;
        }
        String curUrl = "";
        if (pageWebViewRef != null && pageWebViewRef.get() != null) {
            curUrl = pageWebViewRef.get().getUrl();
        }
        if (pageLoadModel.tag != null && TextUtils.equals(curUrl, pageLoadModel.tag)) {
            showLoadTimeActivity();
            notifyMonitorError(errCode, description);
            recordError(-1001, "code:" + errCode + ",msg:" + description);
        }
    }

    /**
     * Listeners and the model both get -1000, and the HTTP status appears only inside the stored
     * message. The URL must equal the tag exactly.
     */
    public void onHttpError(String curUrl, int httpErrorCode, String description) {
        if (exceedsCheckLimit()) {
            return;
        }
        Logger.getInstance().warn("XmPageMonitor", "onHttpError:" + curUrl + ",httpErrorCode:" + httpErrorCode + ",msg:" + description);
        if (pageLoadModel.tag == null) {
            return;
        }
        if (TextUtils.equals(curUrl, pageLoadModel.tag)) {
            showLoadTimeActivity();
            notifyMonitorError(-1000, description);
            recordError(-1000, "onHttpError:" + curUrl + ",httpErrorCode:" + httpErrorCode + ",msg:" + description);
        }
    }

    /**
     * Each call before finishReported re-stamps pageFinishedTime, so the last one before the pixel
     * check or an error ends is kept.
     */
    public void onPageLoadFinished() {
        if (finishReported) {
            return;
        }
        Logger.getInstance().warn("XmPageMonitor", "onPageLoadFinished");
        pageLoadModel.pageFinishedTime = System.currentTimeMillis();
        if (pageLoadModel.pixelCheckEndTime != 0 || pageLoadModel.pageErrorTime != 0) {
            finishReported = true;
            showLoadTimeActivity();
        }
    }

    /**
     * Set once the debug screen has opened from onPageLoadFinished, so later finish callbacks
     * change nothing.
     */
    private boolean finishReported;

    /**
     * Reason 3 is used only if no other reason was recorded first.
     */
    public void onPageFinish() {
        Logger.getInstance().warn("XmPageMonitor", "onPageFinish");
        if (checker != null && checker.isRunning()) {
            checker.cancel();
        }

        doUpload(3);
    }

    /**
     * Static switch read by every checkBitmap call for pageType 1. It affects the next checks of
     * all monitors, not checks already running.
     */
    public static void setCheckEnabled(boolean checkEnabled) {
        MonitorConfig.h5CheckEnabled = checkEnabled;
    }
}

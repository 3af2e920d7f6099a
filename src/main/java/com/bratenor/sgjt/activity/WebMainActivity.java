package com.bratenor.sgjt.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import com.bratenor.sgjt.activity.book.BoKanActivity;
import com.bratenor.sgjt.activity.book.BookCategoryActivity;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.FileBean;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.mall.PayResult;
import com.bratenor.sgjt.bean.mall.WxPayBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.event.MessageEvent;
import com.bratenor.sgjt.event.ToLoginEvent;
import com.bratenor.sgjt.service.StepService;
import com.bratenor.sgjt.step.StepData;
import com.bratenor.sgjt.step.utils.DbUtils;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.CheckHook;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.DataCleanManager;
import com.bratenor.sgjt.utils.EmulatorDetector;
import com.bratenor.sgjt.utils.GetUtils;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.ImageSaveUtil;
import com.bratenor.sgjt.utils.KeyboardUtil;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.PermissionUtil;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.ScreenShotUtil;
import com.bratenor.sgjt.utils.ShareUtils;
import com.bratenor.sgjt.utils.ShopAppUtil;
import com.bratenor.sgjt.utils.SystemHelper;
import com.bratenor.sgjt.utils.UpdateAppUtils;
import com.bratenor.sgjt.utils.Uri2PathUtil;
import com.bratenor.sgjt.utils.Utils;
import com.bratenor.sgjt.utils.WebViewUtils;
import com.bratenor.sgjt.utils.WxShareUtils;
import com.bratenor.sgjt.utils.compressor.ImageCompressor;
import com.bratenor.sgjt.utils.picUtil.GlideEngine;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;
import com.bratenor.sgjt.utils.util.DeviceIdUtils;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.PhoneUtils;
import com.bratenor.sgjt.utils.util.ScreenUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.CustomProgressView;
import com.bratenor.sgjt.view.TitleBar;
import com.bratenor.sgjt.view.X5WebView;
import com.bratenor.sgjt.view.dialog.AgreementDialog;
import com.bratenor.sgjt.view.dialog.CommonDialog;
import com.bratenor.sgjt.view.dialog.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiException;

/**
 * 入口Activity
 */
public class WebMainActivity extends BaseActivity {

    /**
     * Codes for MessageHandler.handleMessage's switch: a bridge method, button or callback sets
     * one as Message.what and the handler runs the matching case. They must stay distinct from
     * each other, from the literal 1 that the bridge's finish posts, and from MSG_PLAY_VIDEO_TIP
     * (51), because a duplicate case label will not compile.
     */
    private static final int MSG_CLEAR_CACHE = 0x000002;
    private static final int MSG_CACHE_SIZE = 0x000003;
    private static final int MSG_OPEN_NEWS = 0x000004;
    private static final int MSG_CHECK_VERSION = 0x000005;
    private static final int MSG_RESERVED_6 = 0x000006;
    private static final int MSG_PLAY_VIDEO = 0x000007;
    private static final int MSG_VIBRATE = 0x000009;
    private static final int MSG_PLAY_RIGHT = 0x00000A;
    private static final int MSG_PLAY_TOCK = 0x00000B;
    private static final int MSG_SHAKE = 0x00000C;
    private static final int MSG_SHAKE_END = 0x00000D;
    private static final int MSG_SHAKE_RESET = 0x00000E;
    public static final int MSG_INIT_WEBVIEW = 0x00000F;
    public static final int MSG_OPEN_QR = 0x000010;
    public static final int MSG_WX_LOGIN = 0x000011;
    public static final int MSG_WX_SHARE_TEXT = 0x000012;
    public static final int MSG_CHANGE_STATUS_BAR = 0x000013;
    public static final int MSG_WX_SHARE_IMAGE = 0x000016;
    public static final int MSG_WEB_DETAIL = 0x000017;
    private static final int MSG_ALI_PAY = 0x000018;
    private static final int MSG_PAY_RESULT = 0x000019;
    private static final int MSG_WECHAT_PAY = 0x00001A;
    private static final int MSG_RESERVED_27 = 27;
    private static final int MSG_OPEN_MALL = 0x00001C;
    public static final int MSG_SET_SERVER_URL = 0x00001D;
    public static final int MSG_PICK_FILE = 0x00001E;
    private static final int MSG_CLEAR_WEB_CACHE = 0x00001F;
    public static final int MSG_JUMP_MINI_PROGRAM = 0x000021;
    public static final int MSG_SET_BATTERY_BAR_VISIBLE = 0x000022;
    public static final int MSG_SET_TITLE_BAR = 0x000023;
    public static final int MSG_SYNC_COOKIES = 0x000024;
    public static final int MSG_ADD_TRUSTED_URLS = 0x000025;
    public static final int MSG_RESERVED_38 = 38;
    public static final int MSG_OPEN_SCANNER = 0x000027;
    public static final int MSG_OPEN_BOOK_CATEGORY = 0x000028;
    public static final int MSG_INIT_PUSH = 0x000029;
    public static final int MSG_CLEAR_PUSH = 0x00002A;
    public static final int MSG_SHARE = 0x00002B;
    public static final int MSG_RESERVED_44 = 44;
    public static final int MSG_OPEN_CAMERA = 0x00002D;
    public static final int MSG_UPLOAD_RESULT = 0x00002E;
    public static final int MSG_SAVE_IMAGE = 0x00002F;
    public static final int MSG_IMAGE_DOWNLOADED = 0x000030;
    public static final int MSG_ADD_PATHS = 0x000031;
    public static final int MSG_UPLOAD_STEP = 0x000032;
    /**
     * Request codes for startActivityForResult. REQUEST_CODE_SCAN_RESULT and REQUEST_CODE_QR_SCAN
     * are matched in onActivityResult. openScanner uses REQUEST_CODE_QR_SCAN, so the scanner's
     * answer arrives under that case, with the text in the codedContent extra.
     */
    private static final int REQUEST_CODE_RESERVED_123 = 123;
    private static final int REQUEST_CODE_SCAN_RESULT = 124;
    static final int REQUEST_CODE_QR_SCAN = 125;
    public static final int REQUEST_CODE_RESERVED_12200 = 12200;

    /**
     * Built once when the class loads, from the external storage root plus DCIM/Camera.
     * launchCamera names new photos inside it, and openCamera creates the directory first when it
     * does not exist.
     */
    public static String cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
    /**
     * Views injected by ButterKnife from activity_main. mBatteryBar is a spacer that initView
     * sizes to the status bar height, mTitleBar is shown or hidden per page in onPageStarted, and
     * mWebLayout receives the web view that init creates.
     */
    @BindView(R.id.battery_bar)
    View mBatteryBar;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.progress_view)
    CustomProgressView mProgressView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.web_layout)
    LinearLayout mWebLayout;
    /**
     * Created in init and added to mWebLayout. It stays null until MSG_INIT_WEBVIEW has been
     * handled, and again after releaseWebView, which is why the keyboard listener, fetchOpenId,
     * the event handlers and several handler cases test it first.
     */
    private X5WebView webView;
    /**
     * Starts as the index URL read when the activity is constructed. onNewIntent compares it with
     * the current HttpUrl.indexUrl to notice a changed server, and refreshInfo reloads it.
     */
    private String homeUrl = HttpUrl.indexUrl;
    /**
     * Parent of the app's files directory, that is the app's data directory, set in initView.
     * calculateCacheSize and clearAllCache match its direct children by absolute path, such as
     * dataDir + "/cache".
     */
    private String dataDir;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeSensorListener shakeListener;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    /**
     * URL opened after the first page load. initView takes it from the mUrl extra or, when a
     * notification_extras bundle is present, from that bundle's mUrl, and onPageFinished hands it
     * to openNewsUrl once.
     */
    private String notificationUrl;
    private Animatable loadingAnimation;
    private AgreementDialog agreementDialog;
    private final int MSG_PLAY_VIDEO_TIP = 51;
    /**
     * Debounce flag for shake detection. ShakeSensorListener sets it when it reacts, and
     * MSG_SHAKE_END or MSG_SHAKE_RESET clears it, so one shake burst yields one MSG_SHAKE.
     */
    private boolean shaking = false;
    /**
     * Limits MSG_SHAKE to one call of the page's startShake per round. The handler clears it after
     * calling, and only the endPrizeJs bridge call sets it again.
     */
    private boolean shakeEnabled = true;
    /**
     * True until the first onPageFinished, which uses it so that the notification URL and the
     * launch deep link are handled only once per activity instance.
     */
    private boolean firstPageLoad = true;
    private boolean pageLoaded = false;
    private int stepCounter = 0;
    private String pendingUrl = "";
    private String screenshotPath;
    private String distZipPath = App.picturesPath + File.separator + "dist.zip";
    private String distPath = App.picturesPath + File.separator + "dist";
    private String distNewZipPath = App.picturesPath + File.separator + "distNew.zip";
    private String distNewPath = App.picturesPath + File.separator + "distNew";
    /**
     * Upload path and isCom flag from the page's selectFile call, reset and refilled by
     * MSG_PICK_FILE. A non-empty uploadUrl makes onActivityResult upload the picked files itself
     * when no chooser callback is waiting.
     */
    private String uploadUrl = "";
    private String uploadIsCom = "";
    /**
     * Base URLs added by MSG_ADD_TRUSTED_URLS, without duplicates. isWhitelistedUrl tests
     * membership, and the result feeds both trustedPage and the title bar choice in onPageStarted.
     */
    List<String> trustedUrls = new ArrayList<>();
    // Whether the page now shown is the portal's or a trusted one: only such a page may pay, set the
    // server or read the device id through the bridge.
    private volatile boolean trustedPage;
    private boolean customViewShown = false;
    private final int REQUEST_CODE_CAMERA = 1100;
    private final int REQUEST_CODE_PICK_IMAGE = 1102;
    private String photoPath;
    /**
     * Pending answer slots for the page's file input. uploadCallback takes one Uri
     * (openFileChooser and the X5 chooser callbacks), and uploadCallbackArray takes a Uri array
     * (onShowFileChooser). A slot is answered, with null on cancel or refusal, and then set back
     * to null, so a new request can install its own and onActivityResult can tell whether anything
     * is waiting.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Whether the picker offers a camera entry. requestMediaAndOpenChooser also uses it to decide
     * whether camera permission must be granted before the gallery opens.
     */
    private boolean useCamera = true;
    /**
     * onShowFileChooser sets this to true when the page asks for MODE_OPEN_MULTIPLE. openGallery
     * maps true to PictureConfig.MULTIPLE and false to SINGLE.
     */
    private boolean singleSelectMode = true;
    /**
     * Accept types copied from the last onShowFileChooser call. openGallery narrows the media kind
     * only when there is exactly one entry.
     */
    private List<String> acceptTypes = new ArrayList<>();
    /**
     * When true, picked images go through compressMedia before their URIs reach the page. When
     * false, the picked paths or files are passed on as they are.
     */
    private boolean compressUpload = false;
    private ImageCompressor imageCompressor;
    /**
     * Image that ShareImageTask fetches for MSG_SAVE_IMAGE. MSG_SAVE_IMAGE recycles the previous
     * one before a new download, and MSG_IMAGE_DOWNLOADED saves it only when the download produced
     * a bitmap.
     */
    private Bitmap shareBitmap;
    private ShareImageTask shareImageTask;
    /**
     * Exact page URLs at which the back key shows the exit dialog instead of navigating back.
     * MSG_ADD_PATHS fills it without duplicates.
     */
    List<String> allowedUrls = new ArrayList<>();
    private boolean welfareActive = false;
    private boolean serviceBound = false;
    /**
     * Full-size image that shareWithImage downloads. It is recycled once scaled into a thumbnail,
     * and again at the start of the next call.
     */
    Bitmap pendingBitmap = null;
    /**
     * Reused holder for upload results sent to the page's getPhoneImg. loadData creates it,
     * MSG_UPLOAD_RESULT fills it, and the evaluateJavascript callback clears it again.
     */
    private FileBean uploadFile;
    /**
     * Created in initView. Bridge methods, buttons, background threads and callbacks all post to
     * it, so it must exist before loadData queues MSG_INIT_WEBVIEW.
     */
    private MessageHandler messageHandler;

    /**
     * Makes sure the motion permission that the running Android version needs is granted before
     * the step service starts: Android 10 and later need ACTIVITY_RECOGNITION, 6 to 9 need
     * BODY_SENSORS, and older versions need nothing. Each branch ends in startStepServiceAndUpload
     * with the same activityId. The permission helper gets null as its close callback, so a
     * refusal starts nothing here.
     */
    private void checkStepPermission(String activityId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //传感器权限
            if (XXPermissions.isGranted(this, Permission.ACTIVITY_RECOGNITION)) {
                startStepServiceAndUpload(activityId);
            } else {
                String permissionContent = activity.getResources().getString(R.string.movement_permission_content);
                new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        startStepServiceAndUpload(activityId);
                    }
                }, "", permissionContent, "", "", null, null, Permission.ACTIVITY_RECOGNITION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //传感器权限
            if (XXPermissions.isGranted(this, Permission.BODY_SENSORS)) {
                startStepServiceAndUpload(activityId);
            } else {
                String permissionContent = activity.getResources().getString(R.string.movement_permission_content);
                new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        startStepServiceAndUpload(activityId);
                    }
                }, "", permissionContent, "", "", null, null, Permission.BODY_SENSORS);
            }
        } else {
            startStepServiceAndUpload(activityId);
        }
    }

    /**
     * Ties JPush to the user: action 0 deletes the alias, and any other action sets seq as the
     * alias, with 0 as the sequence number in both calls. MSG_CLEAR_PUSH uses action 0, and
     * MSG_INIT_PUSH passes the page's pushId with action 1.
     */
    private void setPushAlias(String seq, int action) {
        if (action == 0) {
            JPushInterface.deleteAlias(this, 0);
            return;
        }
        JPushInterface.setAlias(this, 0, seq);

    }

    /**
     * Starts EmptyActivity from the given activity with the str and type extras; context is only
     * used to build the Intent. FLAG_ACTIVITY_SINGLE_TOP reuses an EmptyActivity already on top of
     * the task instead of stacking a second one.
     */
    public static void startEmptyActivity(Context context, Activity activity, int type, String str) {
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("str", str);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Reopens this screen with one extra chosen by type. Type 1 puts message under code. Type 2
     * puts it under mUrl, which initView reads as the notification URL and onNewIntent passes to
     * openNewsUrl. Any other type starts the screen with no extra.
     */
    public static void startWithExtra(Activity activity, int type, String message) {
        Intent intent = new Intent(activity, WebMainActivity.class);
        if (type == 1) {
            intent.putExtra("code", message);
        } else if (type == 2) {
            intent.putExtra("mUrl", message);
        }
        activity.startActivity(intent);
    }

    /**
     * True only when WebViewUtils.getBaseUrl gives a non-empty value that equals an entry of
     * trustedUrls exactly. With an empty list, or a base URL that differs by scheme or trailing
     * text, the answer is false.
     */
    private boolean isWhitelistedUrl(String url) {
        String baseUrl = WebViewUtils.getBaseUrl(url);

        if (!TextUtils.isEmpty(baseUrl) && trustedUrls.size() > 0) {
            if (trustedUrls.contains(baseUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map
     * travels to the main looper as MSG_PAY_RESULT, where it becomes a toast and is reported to
     * the page through callPayStatus(1, ...).
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebMainActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds the Uri array answer for an onShowFileChooser request from the picked media. Items
     * whose path is a content URI and that were neither cropped nor compressed are passed on as
     * that URI; when compressUpload is set, they are passed instead as a FileProvider URI (Android
     * 7 and later) or file URI of the compressed copy. Other items become FileProvider or file
     * URIs of their path, or the compressed path. A cancel, missing data or an empty list answers
     * null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMediaResult(int requestCode, int resultCode, Intent data, List<LocalMedia> selectList) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (uploadCallbackArray == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // 图片选择结果回调
                if (data != null && selectList.size() > 0) {

                    Uri[] results = new Uri[selectList.size()];
                    for (int i1 = 0; i1 < selectList.size(); i1++) {
                        if (PictureMimeType.isContent(selectList.get(i1).getPath()) && !selectList.get(i1).isCut() && !selectList.get(i1).isCompressed()) {
                            if (compressUpload) {
                                // Type 1 makes compressMedia resolve the content URI to a real
                                // file path first. If compression yields an empty path, this slot
                                // of results stays null.
                                String compressPath = compressMedia(1, selectList.get(i1));
                                if (!TextUtils.isEmpty(compressPath)) {
                                    File compressedFile = new File(compressPath);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The authority must match a FileProvider declared for
                                        // this package, otherwise getUriForFile throws an
                                        // IllegalArgumentException.
                                        results[i1] = FileProvider.getUriForFile(this, activity.getPackageName() + ".fileprovider", compressedFile);
                                        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    } else {
                                        results[i1] = Uri.fromFile(compressedFile);
                                    }
                                }
                            } else {
                                // It's an uri to origin path
                                results[i1] = Uri.parse(selectList.get(i1).getPath());
                            }
                        } else {
                            // Cut or compress image file path
                            if (compressUpload) {
                                // Type 0 uses the item's path directly. When compression gives no
                                // path, the original path is passed instead.
                                String compressPath = compressMedia(0, selectList.get(i1));
                                if (!TextUtils.isEmpty(compressPath)) {
                                    results[i1] = Uri.parse(compressPath);
                                } else {
                                    results[i1] = Uri.parse(selectList.get(i1).getPath());
                                }
                            } else {
                                File originFile = new File(selectList.get(i1).getPath());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    results[i1] = FileProvider.getUriForFile(this, activity.getPackageName() + ".fileprovider", originFile);
                                    data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                } else {
                                    results[i1] = Uri.fromFile(originFile);
                                }
                            }
                        }
                    }
                    uploadCallbackArray.onReceiveValue(results);
                } else {
                    uploadCallbackArray.onReceiveValue(null);
                }
            } else {
                uploadCallbackArray.onReceiveValue(null);
            }
            // Cleared after answering, so onActivityResult's null checks see no pending request
            // and the next onShowFileChooser installs a fresh callback.
            uploadCallbackArray = null;
        }
    }

    /**
     * Downloads the image for MSG_SAVE_IMAGE off the main thread into shareBitmap. onPostExecute
     * then runs on the main thread and posts MSG_IMAGE_DOWNLOADED to save it. A task cancelled by
     * a newer MSG_SAVE_IMAGE does not reach onPostExecute, so it posts no message. A failed
     * download leaves shareBitmap null, and nothing is saved.
     */
    class ShareImageTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... strArr) {
            shareBitmap = downloadBitmap(strArr[0]);
            return null;
        }

        //当doInBackground()执行完毕后会调用这个方法。
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = MSG_IMAGE_DOWNLOADED;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Binds and starts StepService only when it is not already running. The check matches the
     * service by its full class name, which must stay equal to StepService's real name. It uses
     * startForegroundService above Android 8.0 and startService otherwise. Either way it then
     * posts MSG_UPLOAD_STEP, which calls the page's startUploadStep with the activityId.
     */
    private void startStepServiceAndUpload(String activityId) {
        if (!PhoneUtils.isServiceRunning(activity, "com.bratenor.sgjt.service.StepService")) {
            Intent stepService = new Intent(WebMainActivity.this, StepService.class);
            serviceBound = bindService(stepService, stepServiceConnection, Context.BIND_AUTO_CREATE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                startForegroundService(stepService);
            } else {
                startService(stepService);
            }
        }
        Message message = new Message();
        message.what = MSG_UPLOAD_STEP;
        Bundle data = new Bundle();
        data.putString("activityId", activityId);
        message.setData(data);
        messageHandler.sendMessage(message);
    }

    /**
     * Names the photo after the current time in milliseconds, for example cameraDir/<millis>.jpg,
     * keeps that path in photoPath and hands it to Utils.createCameraIntent. The result comes back
     * under REQUEST_CODE_PICK_IMAGE.
     */
    private void launchCamera() {
        photoPath = cameraDir + File.separator + System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = Utils.createCameraIntent(this, photoPath);
        startActivityForResult(cameraIntent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Asks the server whether a run is active for the user. Only a body whose code reads as "1"
     * and whose data.runIsStart is true starts the step counter. Other codes, a false flag,
     * malformed JSON or a network error leave things unchanged, because the parse exceptions are
     * swallowed.
     */
    private void checkRunStatus(String userId) {
        PostRequest<String> request = OkGo.post(HttpUrl.runIsStartUrl);
        request.tag(this);
        request.params("userId", userId).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        boolean runIsStart = jsonObject2.getBoolean("runIsStart");
                        if (runIsStart) {
                            startStepCounter();
                        }
                    }
                } catch (Exception e2) {
                }
            }
        });
    }

    /**
     * Only type 1 opens the ZXing capture screen, with beep, vibration, barcode decoding and
     * full-screen scanning, and with no album entry. Any other type does nothing. The scanned text
     * returns to the given activity's onActivityResult under REQUEST_CODE_QR_SCAN.
     */
    static void openScanner(Activity activity, int type) {
        if (type == 1) {
            //二维码
            Intent intent = new Intent(activity, CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setShowAlbum(false);
            config.setPlayBeep(true);//是否播放扫描声音
            config.setShake(true);//是否震动
            config.setDecodeBarCode(true);//是否扫描条形码
            config.setReactColor(R.color.colorWhite);//设置扫描框四个角的颜色
            config.setFrameLineColor(R.color.colorWhite);//设置扫描框边框颜色
            config.setScanLineColor(R.color.colorWhite);//设置扫描线的颜色
            config.setFullScreenScan(true);//是否全屏扫描
            intent.putExtra("zxingConfig", config);
            activity.startActivityForResult(intent, REQUEST_CODE_QR_SCAN);

        }
    }

    private void openGallery() {
        int ofMode = PictureMimeType.ofAll();
        if (acceptTypes.size() == 1) {
            if (acceptTypes.get(0).contains("image")) {
                ofMode = PictureMimeType.ofImage();
            } else if (acceptTypes.get(0).contains("video")) {
                ofMode = PictureMimeType.ofVideo();
            } else if (acceptTypes.get(0).contains("audio")) {
                ofMode = PictureMimeType.ofAudio();
            } else {
                ofMode = PictureMimeType.ofAll();
            }
        }
        PictureSelector.create(this).openGallery(ofMode)
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(singleSelectMode ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(useCamera)
                .imageEngine(GlideEngine.getInstance())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Opens a notification or intent URL on top of the existing page. It does nothing while the
     * web view is missing or has no history, which is why onPageFinished waits for the first load
     * before calling it. If the current entry already shows url, cookies are refreshed and the
     * page reloads. Otherwise, URLs containing news/detail, innovate or announcementIn open
     * NewsDetailActivity with type 1. The rest go to the page's toNoticeDetail, with
     * JSONObject.quote escaping the URL into a valid script string.
     */
    private void openNewsUrl(String url) {
        if (webView != null) {
            WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
            if (!(copyBackForwardList == null || copyBackForwardList.getSize() == 0)) {
                if (copyBackForwardList.getCurrentItem().getUrl().equals(url)) {
                    syncCookies(this.activity, url);
                    webView.reload();
                } else {
                    syncCookies(this.activity, url);
                    if (!url.contains("news/detail") && !url.contains("innovate") && !url.contains("announcementIn")) {
                        webView.evaluateJavascript("toNoticeDetail" + "(" + JSONObject.quote(url) + ")", null);
                    } else {
                        NewsDetailActivity.start(WebMainActivity.this, url, 1);
                    }
                }
            }
        }
    }

    /**
     * Both callbacks are empty. The bind only ties the service's lifetime to this activity,
     * because a BIND_AUTO_CREATE binding keeps the service alive while bound.
     */
    ServiceConnection stepServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Uses the same start-if-not-running check as startStepServiceAndUpload, but always calls
     * startService and does not tell the page to upload steps. checkRunStatus calls it when the
     * server reports an active run.
     */
    private void startStepCounter() {
        if (!PhoneUtils.isServiceRunning(activity, "com.bratenor.sgjt.service.StepService")) {
            Intent stepService = new Intent(WebMainActivity.this, StepService.class);
            serviceBound = bindService(stepService, stepServiceConnection, Context.BIND_AUTO_CREATE);
            startService(stepService);
        }
    }

    /**
     * Maps type to a platform: 1 is WEIXIN, 2 is WEIXIN_CIRCLE, 3 is QQ, 4 is QZONE, and anything
     * else keeps the WEIXIN default. With isShot, the visible screen is captured, saved under
     * App.picturesPath with a time-stamped name and shared as an image. Otherwise a web page card
     * with title, description, image URL and link is shared.
     */
    private void shareContent(int type, String title, String description, String url, String imgUrl, boolean isShot) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        if (type == 1) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (type == 2) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (type == 3) {
            platform = SHARE_MEDIA.QQ;
        } else if (type == 4) {
            platform = SHARE_MEDIA.QZONE;
        }
        if (isShot) {
            //截屏分享
            Bitmap screenBitmap = ScreenShotUtil.captureScreen(activity);
            screenshotPath = App.picturesPath + File.separator + DateFormat.format("yyyyMMdd_kkmmssms", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            ScreenShotUtil.saveScreenshot(activity, screenshotPath, screenBitmap);
            ShareUtils.shareImage(screenshotPath, activity, title, description, imgUrl, url, platform);
        } else {
            ShareUtils.shareWebPage(activity, title, description, imgUrl, url, platform);
        }
    }

    /**
     * Other activities are finished before the dialog appears, so even a cancel leaves only this
     * one open. On confirm, both auth token headers are removed from OkGo's common headers before
     * SystemHelper.exitApp runs, so no later request carries them.
     */
    private void showExitDialog() {
        ActivityManagerUtil.getInstance().finishOtherActivities();
        new CommonDialog(activity, R.style.CommonDialog, getString(R.string.exit_dialog_msg), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(CommonDialog dialog, boolean confirm) {
                if (confirm) {
                    //清空Token
                    if (!TextUtils.isEmpty(OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenKey))) {
                        OkGo.getInstance().getCommonHeaders().remove(Const.ttsxAuthTokenKey);
                    }
                    if (!TextUtils.isEmpty(OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenName))) {
                        OkGo.getInstance().getCommonHeaders().remove(Const.ttsxAuthTokenName);
                    }
                    dialog.dismissDialog();
                    SystemHelper.exitApp();
                } else {
                    dialog.dismissDialog();
                }

            }
        }).setTitle(getString(R.string.common_dialog_title))
                .setPositiveButton(getString(R.string.exit_dialog_confirm))
                .setNegativeButton(getString(R.string.exit_dialog_cancel)).showDialog();
    }

    /**
     * Skips the server check until a user id has been stored, which the page's getUserId bridge
     * call does.
     */
    private void startRunCheck() {
        String mUserId = PrefUtils.getUserId();
        if (!TextUtils.isEmpty(mUserId)) {
            checkRunStatus(mUserId);
        }
    }

    /**
     * registerLaunch runs in every outcome. It runs right away when READ_PHONE_STATE is already
     * granted, and otherwise from both the success and the close callback, so launch counting does
     * not depend on the user's answer.
     */
    private void requestPhoneStatePermission() {
        //电话权限
        if (XXPermissions.isGranted(this, Permission.READ_PHONE_STATE)) {
            registerLaunch();
        } else {
            String permissionContent = getResources().getString(R.string.phone_permission_content);
            new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    registerLaunch();
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                    registerLaunch();
                }
            }, Permission.READ_PHONE_STATE);
        }
    }

    /**
     * Clears the stored trade number first, so a stale one never survives a failed attempt. The
     * order JSON is read into WxPayBean and copied field by field into a PayReq. It is sent only
     * when WeChat is installed and reports a supported API level of at least 570425345, and the
     * trade number is stored after sendReq. Otherwise a toast asks for the WeChat client.
     */
    private void payByWechat(String testOrderMsg) {
        PrefUtils.putString(activity, "order_trade_no", "");
        Gson gson = new Gson();
        WxPayBean wxPayBean = gson.fromJson(testOrderMsg, WxPayBean.class);
        if (Const.wxApi.isWXAppInstalled() && Const.wxApi.getWXAppSupportAPI() >= 570425345) {
            PayReq request = new PayReq();
            request.appId = wxPayBean.getAppid();
            request.partnerId = wxPayBean.getPartnerid();
            request.prepayId = wxPayBean.getPrepayid();
            request.packageValue = wxPayBean.getPackageX();
            request.nonceStr = wxPayBean.getNoncestr();
            request.timeStamp = wxPayBean.getTimestamp();
            request.sign = wxPayBean.getSign();
            LogUtils.debug(request.checkArgs() + "");
            Const.wxApi.sendReq(request);
            PrefUtils.putString(activity, "order_trade_no", wxPayBean.getOutTradeNo());
        } else {
            //请先安装最新版本微信客户端
            ToastUtils.showShort(getString(R.string.payment_un_install_wechat));
        }
    }

    /**
     * Counts launches in preferences. Only when the stored count is 0 is an install record posted,
     * with the device id, a fixed project id and client type Android. For example, count 0 becomes
     * 1 and posts, while count 5 becomes 6 silently. The count is saved before the request, so a
     * failed post is not retried on the next launch.
     */
    private void registerLaunch() {
        int appStartCount = PrefUtils.getAppStartCount();
        if (appStartCount == 0) {
            appStartCount++;
            PrefUtils.setAppStartCount(appStartCount);
            String deviceId = DeviceIdUtils.getDeviceId(this);
            PostRequest<String> request = OkGo.post(HttpUrl.appInstallInsertUrl);
            request.params("deviceId", deviceId).params("projectId", "1111111111111").params("clientType", "Android");
            request.tag(this);
            request.execute(new StringCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                }
            });
        } else {
            appStartCount++;
            PrefUtils.setAppStartCount(appStartCount);
        }
    }

    /**
     * Builds the web view and its clients, attaches the bridge and loads the index page.
     * MSG_INIT_WEBVIEW calls it, so it runs on the main looper after loadData. A second call would
     * add a second web view to mWebLayout.
     */
    private void init() {
        this.webView = new X5WebView(this, null);
        mWebLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // LOAD_NO_CACHE sends every load to the network. DOM storage and the app cache stay
        // enabled, kept in the app-private directories set below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Replaces the whole default user-agent string with this fixed value.
        webSettings.setUserAgentString("User-Agent:Android");
        webSettings.setAppCachePath(activity.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(activity.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(new WebViewClient() {
            // On each finished load, the loading state ends and the soft-input mode is chosen by
            // URL. Only the first finished load also opens notificationUrl and the launch deep
            // link, because openNewsUrl needs a non-empty history.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                showContent();
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                pageLoaded = true;
                //第一次加载完处理启动app
                if (firstPageLoad) {
                    firstPageLoad = false;
                    if (!TextUtils.isEmpty(notificationUrl)) {
                        openNewsUrl(notificationUrl);
                    }
                    Intent intent = getIntent();
                    Uri startUri = intent.getData();
                    // A launch deep link with a host and a query parameter named query opens
                    // NewsDetailActivity. For example, ?query=a&type=2&isCom=1 gives
                    // a&type=2&isCom=1. A missing type or isCom is appended as the text null.
                    if (startUri != null && !TextUtils.isEmpty(startUri.getHost())) {
                        if (!TextUtils.isEmpty(startUri.getQuery())) {
                            String query = startUri.getQueryParameter("query");
                            String type = startUri.getQueryParameter("type");
                            String isCom = startUri.getQueryParameter("isCom");
                            if (!TextUtils.isEmpty(query)) {
                                NewsDetailActivity.start(WebMainActivity.this, query + "&type=" + type + "&isCom=" + isCom, 0);
                            }
                        }
                    }
                }
                LoadingDialog.dismissLoadingDialog();
                // Only pages containing /integral/exchange resize for the keyboard. Every other
                // page, including /course/detail, pans.
                if (url.contains("/course/detail")) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else if (url.contains("/integral/exchange")) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }

            // Runs as each navigation starts: it shows the loading state and recomputes
            // trustedPage for the new URL. Index pages get fresh cookies and no bars. URLs whose
            // base is in trustedUrls show both the title bar and the status spacer. All other
            // pages show only the spacer.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                showLoading();
                trustedPage = WebViewUtils.isPortalUrl(url) || isWhitelistedUrl(url);
                if (url.contains(HttpUrl.indexUrl)) {
                    syncCookies(activity, url);
                    mBatteryBar.setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.GONE);
                } else if (isWhitelistedUrl(url)) {
                    mBatteryBar.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.VISIBLE);
                } else {
                    mTitleBar.setVisibility(View.GONE);
                    mBatteryBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String originalUrl) {
                if (originalUrl == null) {
                    return false;
                }
                String url = originalUrl.toLowerCase();
                try {
                    //对打开的链接判断地址，如果打开的是微信链接则手动处理，如果自己链接则照常处理
                    if (url.startsWith("weixin://") // 微信
                            || url.startsWith("mailto://") // 邮件
                            || url.startsWith("tel://")//电话
                            || url.startsWith("tel:")//电话
                    ) {
                        //其他自定义的scheme
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(originalUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } else if (originalUrl.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(originalUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception localException) {
                    return true;
                }
                return false;
            }

            // Same routing for the request-based callback. Here the URL keeps its case and each
            // scheme test lowercases it, while the platformapi/startApp test is case-sensitive in
            // both callbacks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                if (webResourceRequest.getUrl() == null) {
                    return false;
                }
                String url = webResourceRequest.getUrl().toString();

                try {
                    //对打开的链接判断地址，如果打开的是微信链接则手动处理，如果自己链接则照常处理
                    if (url.toLowerCase().startsWith("weixin://") // 微信
                            || url.toLowerCase().startsWith("mailto://") // 邮件
                            || url.toLowerCase().startsWith("tel://")//电话
                            || url.toLowerCase().startsWith("tel:")//电话
                    ) {
                        //其他自定义的scheme
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } else if (url.contains("platformapi/startApp")) {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception localException) {
                    return true;
                }

                return false;
            }
        });
        // customView, originalView and customViewCallback hold the full-screen video state between
        // onShowCustomView and onHideCustomView.
        webView.setWebChromeClient(new WebChromeClient() {
            View customView;
            View originalView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            // Stores a single-Uri callback and starts the picker. It keeps whatever useCamera and
            // singleSelectMode values the last request left, unlike openFileChooser, which resets
            // both to true.
            public void onFileChooserCallback(ValueCallback<Uri> valueCallback) {
                WebMainActivity.this.uploadCallback = valueCallback;
                requestMediaAndOpenChooser();
            }

            public void onFileChooserCallbackWithType(ValueCallback valueCallback, String str) {
                WebMainActivity.this.uploadCallback = valueCallback;
                requestMediaAndOpenChooser();
            }

            // Leaves full screen. It returns to portrait, tells the player the custom view is
            // gone, puts originalView back where customView was, and forgets the custom view. The
            // null checks make a second call do nothing.
            @Override
            public void onHideCustomView() {
                WebMainActivity.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (this.customViewCallback != null) {
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                if (this.customView != null) {
                    ViewGroup parent = (ViewGroup) this.customView.getParent();
                    parent.removeView(this.customView);
                    parent.addView(this.originalView);
                    this.customView = null;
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

            // Shows the page's document title in the title bar, which is visible only on pages
            // whose base URL is in trustedUrls.
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                mTitleBar.setTitleText(title);
            }

            // Enters full-screen video. It collects every descendant of the player view and, for
            // exactly 38, 35 or 36 descendants, hides fixed index ranges. 38 hides 15-17 and
            // 26-37, 35 hides 12-14 and 23-34, and 36 hides 13-15 and 24-35, so the smaller
            // layouts are the 38 layout shifted down by 3 or 2. Other counts hide nothing. It then
            // switches to landscape and swaps the web view for the player view in the same parent.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // 按全屏播放器子View的数量隐藏其中部分控件
                List<View> customViews = collectChildViews(view);
                if (customViews.size() == 38) {
                    for (int i = 0; i < customViews.size(); i++) {
                        LogUtils.info(i + "ClassName: " + customViews.get(i).getClass().getName());
                    }

                    for (int i = 15; i < 18; i++) {
                        customViews.get(i).setVisibility(View.INVISIBLE);
                    }
                    for (int i = 26; i < 30; i++) {
                        customViews.get(i).setVisibility(View.INVISIBLE);
                    }
                    for (int i = 30; i < 38; i++) {
                        customViews.get(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (customViews.size() == 35) {
                        for (int i = 0; i < customViews.size(); i++) {
                            LogUtils.info(i + "ClassName: " + customViews.get(i).getClass().getName());
                        }
                        for (int i = 12; i < 15; i++) {
                            customViews.get(i).setVisibility(View.INVISIBLE);
                        }
                        for (int i = 23; i < 27; i++) {
                            customViews.get(i).setVisibility(View.INVISIBLE);
                        }
                        for (int i = 27; i < 35; i++) {
                            customViews.get(i).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (customViews.size() == 36) {
                            for (int i = 0; i < customViews.size(); i++) {
                                LogUtils.info(i + "ClassName: " + customViews.get(i).getClass().getName());
                            }
                            for (int i = 13; i < 16; i++) {
                                customViews.get(i).setVisibility(View.INVISIBLE);
                            }
                            for (int i = 24; i < 28; i++) {
                                customViews.get(i).setVisibility(View.INVISIBLE);
                            }
                            for (int i = 28; i < 36; i++) {
                                customViews.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // webView here is the activity's field, not a parameter. It is saved as
                // originalView so onHideCustomView can put it back.
                WebMainActivity.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                viewGroup.removeView(webView);
                viewGroup.addView(view);
                this.customView = view;
                this.originalView = webView;
                this.customViewCallback = customViewCallback;
            }

            // Returning true promises the web view that uploadCallbackArray will be answered,
            // which handleMediaResult or the permission close callback does.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                singleSelectMode = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                acceptTypes.clear();
                for (int i = 0; i < fileChooserParams.getAcceptTypes().length; i++) {
                    acceptTypes.add(fileChooserParams.getAcceptTypes()[i]);
                }
                uploadCallbackArray = filePathCallback;
                requestMediaAndOpenChooser();
                return true;
            }

            // Older single-file path: it always offers the camera and sets singleSelectMode to
            // true before asking for permissions and opening the picker.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadCallback = uploadMsg;
                useCamera = true;
                singleSelectMode = true;
                requestMediaAndOpenChooser();
            }

        });
        // Page scripts reach JsInterface's annotated methods as AndroidWebView.methodName(...).
        webView.addJavascriptInterface(new JsInterface(WebMainActivity.this), "AndroidWebView");
        // A server URL saved earlier by setServerUrl replaces HttpUrl.ipBaseUrl before the first
        // load, so API calls and uploads use it from the start.
        if (!TextUtils.isEmpty(PrefUtils.getOtherUrl())) {
            HttpUrl.ipBaseUrl = PrefUtils.getOtherUrl();
        }
        // Cookies are set before loadUrl, so the first request already carries them. With no
        // network nothing is loaded, and showNetworkError is called instead.
        if (NetworkUtils.isConnected(activity)) {
            syncCookies(activity, HttpUrl.indexUrl);
            this.webView.loadUrl(HttpUrl.indexUrl);
        } else {
            showNetworkError();
        }
    }

    /**
     * Decides what the back key does. No back history, a URL listed in allowedUrls or equal to
     * HttpUrl.homeUrl, or an unknown current URL all bring up the exit dialog. Pages under the
     * index URL handle back through the page's goBackForAndroid function, falling back to goBack
     * if loading that script throws. Any other page goes back one history entry.
     */
    private void handleBackPress() {
        if (this.webView.canGoBack()) {
            WebBackForwardList copyBackForwardList = this.webView.copyBackForwardList();
            if (copyBackForwardList == null || copyBackForwardList.getSize() <= 0) {
                showExitDialog();

            } else if (this.webView.getUrl() != null) {
                if (allowedUrls.contains(webView.getUrl()) || webView.getUrl().equals(HttpUrl.homeUrl)) {
                    showExitDialog();
                } else if (this.webView.getUrl().contains(HttpUrl.indexUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.loadUrl("javascript:goBackForAndroid()");
                            } catch (Exception e1) {
                                webView.goBack();
                            }
                        }
                    });
                } else {
                    webView.goBack();
                }
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Opens the gallery once storage access is granted, plus camera access when useCamera is set.
     * Otherwise it asks for the missing set: on success the gallery opens, and on close every
     * waiting chooser callback is answered with null and cleared, so the page's file input still
     * gets an answer.
     */
    private void requestMediaAndOpenChooser() {
        boolean permissionOpen = XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE);
        //相机权限
        boolean cameraPermission = XXPermissions.isGranted(activity, Permission.CAMERA);
        if ((useCamera && permissionOpen && cameraPermission) || (!useCamera && permissionOpen)) {
            openGallery();
        } else {
            String[] permissions = new String[0];
            String permissionContent = "";
            if (useCamera) {
                permissions = new String[]{Permission.MANAGE_EXTERNAL_STORAGE,
                        Permission.CAMERA};
                permissionContent = activity.getResources().getString(R.string.permission_content);
            } else {
                permissions = new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
                permissionContent = activity.getResources().getString(R.string.storage_permission_content);
            }
            new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    openGallery();
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                    if (WebMainActivity.this.uploadCallback != null) {
                        WebMainActivity.this.uploadCallback.onReceiveValue(null);
                    }
                    WebMainActivity.this.uploadCallback = null;
                    if (WebMainActivity.this.uploadCallbackArray != null) {
                        WebMainActivity.this.uploadCallbackArray.onReceiveValue(null);
                    }
                    WebMainActivity.this.uploadCallbackArray = null;
                }
            }, permissions);
        }
    }

    /**
     * Uses the same storage-plus-camera check as the chooser, then calls openCamera with the
     * page's type and cameraId. A refusal ends the request silently.
     */
    private void openCameraWithPermission(String type, int cameraId) {
        boolean permissionOpen = XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE);
        //相机权限
        boolean cameraPermission = XXPermissions.isGranted(activity, Permission.CAMERA);
        if (permissionOpen && cameraPermission) {
            openCamera(type, cameraId);
        } else {
            String[] permissions = {Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA};
            String permissionContent = activity.getResources().getString(R.string.permission_content);
            new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    openCamera(type, cameraId);
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                }
            }, permissions);
        }
    }

    /**
     * Writes shareBitmap to the gallery as a PNG, asking for storage access first when it is
     * missing; a refusal does nothing. MSG_IMAGE_DOWNLOADED calls it only with a non-null bitmap.
     */
    private void saveImageWithPermission() {
        if (XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE)) {
            ImageSaveUtil.saveImageToGallery(activity, shareBitmap, Bitmap.CompressFormat.PNG, 100, true);
            ToastUtils.showShortRes(R.string.save_success);
        } else {
            String[] permissions = {Permission.MANAGE_EXTERNAL_STORAGE};
            String permissionContent = activity.getResources().getString(R.string.permission_content);
            new PermissionUtil().checkPermissions(this, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    ImageSaveUtil.saveImageToGallery(WebMainActivity.this.activity, shareBitmap, Bitmap.CompressFormat.PNG, 100, true);
                    ToastUtils.showShortRes(R.string.save_success);
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                }
            }, permissions);
        }
    }

    /**
     * Works on whatever activity is passed in. With storage and camera granted it opens the
     * scanner right away; otherwise it opens the scanner after the user grants both. The result
     * goes to that activity's onActivityResult.
     */
    static void requestScanPermission(Activity activity) {
        boolean permissionOpen = XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE);
        //相机权限
        boolean cameraPermission = XXPermissions.isGranted(activity, Permission.CAMERA);
        if (permissionOpen && cameraPermission) {
            openScanner(activity, 1);
        } else {
            String[] permissions = {Permission.MANAGE_EXTERNAL_STORAGE, Permission.CAMERA};
            String permissionContent = activity.getResources().getString(R.string.permission_content);
            new PermissionUtil().checkPermissions(activity, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    openScanner(activity, 1);
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                }
            }, permissions);
        }
    }

    /**
     * Only MANAGE_EXTERNAL_STORAGE gates the share. Without it, the share happens only after the
     * user grants it, and a refusal drops the share.
     */
    private void shareWithStoragePermission(int type, String title, String description, String url, String imgUrl, boolean isShot) {
        boolean permissionOpen = XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE);
        XXPermissions.isGranted(activity, Permission.Group.STORAGE);
        String permissionContent = activity.getResources().getString(R.string.share_permission_content);
        if (permissionOpen) {
            shareContent(type, title, description, url, imgUrl, isShot);
        } else {
            new PermissionUtil().checkPermissions(activity, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    shareContent(type, title, description, url, imgUrl, isShot);
                }
            }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {
                }
            }, Permission.MANAGE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Returns the path of a compressed copy, or an empty string when the source can't be resolved
     * or compression throws. Type 1 treats the media path as a content URI and resolves it to a
     * real file path; type 0 uses the path as it is. Images are limited to 1080 by 1920 at quality
     * 100. The returned path is built from the compressor's destination directory and the media's
     * file name, not from compressToFile's return value, so it relies on the copy keeping that
     * name.
     */
    private String compressMedia(int type, LocalMedia media) {
        String compressPath = "";
        String sourcePath;
        if (type == 1) {
            if (Uri2PathUtil.getRealPath(this, Uri.parse(media.getPath())) != null) {
                sourcePath = Uri2PathUtil.getRealPath(this, Uri.parse(media.getPath()));
            } else {
                sourcePath = "";
            }
        } else {
            sourcePath = media.getPath();
        }
        if (!TextUtils.isEmpty(sourcePath)) {
            File sourceFile = new File(sourcePath);
            try {
                imageCompressor.setMaxWidth(1080.0F).setMaxHeight(1920.0F).setQuality(100).compressToFile(sourceFile);
                compressPath = imageCompressor.getDestinationDirectoryPath() + File.separator + media.getFileName();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressPath;
    }

    /**
     * 网页 selectFile 选的文件：压缩后上传到网页给的 uploadUrl（isCom 为 1 时用 backupBaseUrl），
     * 接口返回（失败时为说明失败的 JSON）由 handler 以 what 消息送回（NewsDetailActivity 也用）
     */
    static void uploadFiles(Activity activity, String uploadUrl, String isCom, List<LocalMedia> picked, Handler handler, int what) {
        // Each file is compressed with the same limits as compressMedia, preferring getRealPath
        // over getPath when it is set.
        ImageCompressor compressor = new ImageCompressor(activity).setMaxWidth(1080.0F).setMaxHeight(1920.0F).setQuality(100);
        List<File> files = new ArrayList<>();
        for (LocalMedia media : picked) {
            File file = new File(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
            try {
                file = compressor.compressToFile(file);
            } catch (IOException e) {
                // 不是图片：原样上传
            }
            files.add(file);
        }
        // For example, isCom "1" with uploadUrl /file/up posts to backupBaseUrl + /file/up, while
        // any other isCom, including empty, uses ipBaseUrl. All files go in one multipart request
        // under the field name file.
        String hostUrl = "1".equals(isCom) ? HttpUrl.backupBaseUrl : HttpUrl.ipBaseUrl;
        PostRequest<String> request = OkGo.post(hostUrl + uploadUrl);
        request.tag(activity);
        request.addFileParams("file", files).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                handler.obtainMessage(what, response.body()).sendToTarget();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // JSONObject.quote keeps the synthetic failure reply valid JSON whatever the
                // localized message contains, so MSG_UPLOAD_RESULT parses it like a server reply
                // and shows the message.
                handler.obtainMessage(what, "{\"code\":\"0\",\"msg\":" + JSONObject.quote(activity.getString(R.string.upload_fail)) + "}").sendToTarget();
            }
        });
    }

    /**
     * Creates cameraDir if it is missing. Type "1" then opens CameraActivity with the requested
     * cameraId, and any other type, including null, uses the system camera through launchCamera.
     */
    private void openCamera(String type, int cameraId) {
        File dir = new File(cameraDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if ("1".equals(type)) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("cameraId", cameraId);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            launchCamera();
        }
    }

    @Keep
    private class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        /**
         * Posts MSG_OPEN_MALL. The third argument travels as systemId and reaches
         * MallActivity.startMallWithToken together with the URL and token.
         */
        @JavascriptInterface
        @Keep
        public void toMall(String mallUrl, String token, String msg) {
            Message message = new Message();
            message.what = MSG_OPEN_MALL;
            Bundle bundle = new Bundle();
            bundle.putString("mallUrl", mallUrl);
            bundle.putString("token", token);
            bundle.putString("systemId", msg);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * Calls ShopAppUtil.openTaobao directly from the bridge call, with a fixed label and the
         * page's msg, without going through the handler.
         */
        @JavascriptInterface
        @Keep
        public void toTaoBaoApp(String msg) {
            //加载跳转详情页面
            ShopAppUtil.openTaobao(WebMainActivity.this.activity, "淘宝", msg);
        }

        /**
         * Ignored unless trustedPage is set for the page now loaded. An empty order string is also
         * dropped later, in MSG_ALI_PAY.
         */
        @JavascriptInterface
        @Keep
        public void aliPay(String msg) {
            if (!trustedPage) {
                return;
            }
            Message message = new Message();
            message.what = MSG_ALI_PAY;
            Bundle bundle = new Bundle();
            bundle.putString("orderInfo", msg);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * Same gate as aliPay. MSG_WECHAT_PAY passes a non-empty order JSON on to payByWechat.
         */
        @JavascriptInterface
        @Keep
        public void weChatPay(String msg) {
            if (!trustedPage) {
                return;
            }
            Message message = new Message();
            message.what = MSG_WECHAT_PAY;
            Bundle bundle = new Bundle();
            bundle.putString("orderInfo", msg);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        @Keep
        public void ximalaya() {
            messageHandler.sendEmptyMessage(MSG_OPEN_BOOK_CATEGORY);
        }

        /**
         * Starts BoKanActivity with the url extra directly from the bridge call.
         */
        @JavascriptInterface
        public void bookStore(String url) {
            Intent intent = new Intent(WebMainActivity.this, BoKanActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        /**
         * Posts what 1, which MessageHandler maps to the activity's own finish(). Calling finish()
         * here would resolve to this bridge method instead.
         */
        @JavascriptInterface
        @Keep
        public void finish() {
            messageHandler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        @Keep
        public void refreshInfo() {
            // post runs loadUrl on the handler's looper. homeUrl is the index URL noted at
            // construction or by the latest server change in onNewIntent.
            messageHandler.post(() -> webView.loadUrl(homeUrl));
        }

        /**
         * Opens WebDetailActivity with a fixed title once fine location access is granted. If
         * access is missing it asks first, and a refusal opens nothing.
         */
        @JavascriptInterface
        public void puHuiZhuanQu(String url) {
            boolean accessFineLocation = XXPermissions.isGranted(WebMainActivity.this, Permission.ACCESS_FINE_LOCATION);
            if (!accessFineLocation) {
                String permissionContent = activity.getResources().getString(R.string.phone_permission_gps);
                new PermissionUtil().checkPermissions(WebMainActivity.this, new PermissionUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        //加载跳转详情页面
                        Intent intent = new Intent(activity, WebDetailActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "普惠专区");
                        activity.startActivity(intent);
                    }
                }, "", permissionContent, "", "", null, new PermissionUtil.CloseCallback() {
                    @Override
                    public void onClose() {
                    }
                }, Permission.ACCESS_FINE_LOCATION);

            } else {
                //加载跳转详情页面
                Intent intent = new Intent(activity, WebDetailActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "普惠专区");
                activity.startActivity(intent);
            }
        }

        /**
         * Returns the formatted size from calculateCacheSize synchronously to the calling script,
         * for example 0.0M when the data directory has no entries.
         */
        @JavascriptInterface
        @Keep
        public String getCacheSize() {
            return calculateCacheSize();
        }

        /**
         * Opens WebDetailActivity with the url and a fixed title. memberPayment and outsideAddress
         * do the same with their own titles, and jumpOtherWeb uses the title the page passes.
         */
        @JavascriptInterface
        public void getJdUrl(String url) {
            //加载跳转详情页面
            Intent intent = new Intent(WebMainActivity.this.activity, WebDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "京东商城");
            WebMainActivity.this.activity.startActivity(intent);
        }

        @JavascriptInterface
        public void memberPayment(String url) {
            //加载跳转详情页面
            Intent intent = new Intent(WebMainActivity.this.activity, WebDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "会员缴费");
            WebMainActivity.this.activity.startActivity(intent);
        }

        @JavascriptInterface
        public void jumpOtherWeb(String url, String title) {
            //加载跳转详情页面
            Intent intent = new Intent(WebMainActivity.this.activity, WebDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            WebMainActivity.this.activity.startActivity(intent);
        }

        @JavascriptInterface
        public void outsideAddress(String url) {
            //加载跳转详情页面
            Intent intent = new Intent(WebMainActivity.this.activity, WebDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "新闻详情");
            WebMainActivity.this.activity.startActivity(intent);
        }

        /**
         * Same path as the scan button: MSG_OPEN_QR checks storage and camera access before
         * scanning, and the scanned text returns to the page's appcall.
         */
        @JavascriptInterface
        @Keep
        public void openQRCode() {
            messageHandler.sendEmptyMessage(MSG_OPEN_QR);
        }

        /**
         * The URL travels in msg.obj, and MSG_WEB_DETAIL opens WebDetailActivity with a fixed
         * title.
         */
        @JavascriptInterface
        @Keep
        public void intentToWebDetail(String url) {
            Message msg = new Message();
            msg.what = MSG_WEB_DETAIL;
            msg.obj = url;
            messageHandler.sendMessage(msg);
        }

        /**
         * MSG_OPEN_NEWS opens NewsDetailActivity with type 0, while openNewsUrl uses type 1.
         */
        @JavascriptInterface
        @Keep
        public void intentToNews(String url) {
            Message msg = new Message();
            msg.what = MSG_OPEN_NEWS;
            msg.obj = url;
            messageHandler.sendMessage(msg);
        }

        /**
         * IntentPlay goes to PlayActivity through MSG_PLAY_VIDEO, and IntentPlayVideo goes to
         * PlayVideoActivity through MSG_PLAY_VIDEO_TIP. The two start methods take title and url
         * in opposite orders; the handler keeps them apart by reading the bundle keys.
         */
        @JavascriptInterface
        @Keep
        public void IntentPlay(String url, String title) {
            Message msg = new Message();
            msg.what = MSG_PLAY_VIDEO;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        @Keep
        public void IntentPlayVideo(String url, String title) {
            Message msg = new Message();
            msg.what = MSG_PLAY_VIDEO_TIP;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
         * needed. An empty or null number shows a toast instead.
         */
        @JavascriptInterface
        @Keep
        public void callPhone(String number) {
            if (!TextUtils.isEmpty(number)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            } else {
                ToastUtils.showShort(getString(R.string.call_phone_num_empty));
            }
        }

        @JavascriptInterface
        @Keep
        public void copyPwd(String content) {
            // On Android 3.0 and later the older android.text.ClipboardManager API is used. The
            // clipboard service object extends that class, so the cast holds. copyInfo below does
            // the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(null, content);
                clipboard.setPrimaryClip(clip);
            }
            ToastUtils.showShort(getString(R.string.copy_success));
        }

        @JavascriptInterface
        @Keep
        public void copyInfo(String content) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(null, content);
                clipboard.setPrimaryClip(clip);
            }
            ToastUtils.showShort(getString(R.string.copy_success));
        }

        /**
         * "0" plays tock.wav and "1" plays right.wav through the handler; any other value is
         * ignored.
         */
        @JavascriptInterface
        @Keep
        public void ringBell(String type) {
            if ("0".equals(type)) {
                messageHandler.sendEmptyMessage(MSG_PLAY_TOCK);
            } else if ("1".equals(type)) {
                messageHandler.sendEmptyMessage(MSG_PLAY_RIGHT);
            }
        }

        /**
         * The type argument is ignored: every call vibrates for 300 ms.
         */
        @JavascriptInterface
        @Keep
        public void vibration(String type) {
            messageHandler.sendEmptyMessage(MSG_VIBRATE);
        }

        /**
         * The boolean is stored under dark and becomes the light-mode flag passed to
         * Eyes.setStatusBarLightMode.
         */
        @JavascriptInterface
        @Keep
        public void changeStatusCl(boolean launchedFromNotification) {
            Message message = new Message();
            message.what = MSG_CHANGE_STATUS_BAR;
            Bundle bundle = new Bundle();
            bundle.putBoolean("dark", launchedFromNotification);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * Always asks with showMsg true, so MSG_CHECK_VERSION calls checkUpdate with mode 1.
         * Without a network connection nothing is checked.
         */
        @JavascriptInterface
        @Keep
        public void checkVersion() {
            Message message = new Message();
            message.what = MSG_CHECK_VERSION;
            Bundle bundle = new Bundle();
            bundle.putBoolean("showMsg", true);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * MSG_CLEAR_CACHE posts MSG_CLEAR_WEB_CACHE, so clearAllCache runs on the handler's looper
         * two queue turns later and reports back through cacheSizeCallback.
         */
        @JavascriptInterface
        @Keep
        public void clearCache() {
            messageHandler.sendEmptyMessage(MSG_CLEAR_CACHE);
        }

        @JavascriptInterface
        @Keep
        public String getVersionCode() {
            return GetUtils.getVersionCode(WebMainActivity.this.activity);
        }

        @JavascriptInterface
        @Keep
        public boolean checkNetwork() {
            return NetworkUtils.isConnected(WebMainActivity.this.activity);
        }

        /**
         * Returns an empty string unless trustedPage is set for the page now loaded.
         */
        @JavascriptInterface
        @Keep
        public String getDeviceId() {
            if (!trustedPage) {
                return "";
            }
            return DeviceIdUtils.getDeviceId(WebMainActivity.this.activity);
        }

        /**
         * Reads the step count kept in preferences. stepCount below reads today's row from the
         * step database instead.
         */
        @JavascriptInterface
        @Keep
        public int getStepCount() {
            return PrefUtils.getStepCount();
        }

        /**
         * Ignored unless trustedPage is set. Otherwise MSG_SET_SERVER_URL hands url and token to
         * setServerUrl.
         */
        @JavascriptInterface
        @Keep
        public void setHttpUrl(String baseUrl, String token) {
            if (!trustedPage) {
                return;
            }
            LogUtils.debug(baseUrl + "--" + token);
            Message message = new Message();
            message.what = MSG_SET_SERVER_URL;
            Bundle bundle = new Bundle();
            bundle.putString("url", baseUrl);
            bundle.putString("token", token);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * page is the upload path. Both values land in uploadUrl and uploadIsCom, and the picked
         * files are uploaded from onActivityResult.
         */
        @JavascriptInterface
        @Keep
        public void selectFile(String page, String isCom) {
            LogUtils.debug(page + "--" + isCom);
            Message message = new Message();
            message.what = MSG_PICK_FILE;
            Bundle bundle = new Bundle();
            bundle.putString("uploadUrl", page);
            bundle.putString("isCom", isCom);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        @Keep
        public void clearJPushJs() {
            messageHandler.sendEmptyMessage(MSG_CLEAR_PUSH);
        }

        /**
         * The page's pushId becomes the JPush alias through MSG_INIT_PUSH.
         */
        @JavascriptInterface
        @Keep
        public void initJPushJs(String pushId) {
            Message message = new Message();
            message.what = MSG_INIT_PUSH;
            Bundle bundle = new Bundle();
            bundle.putString("username", pushId);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }


        /**
         * The page's id is sent as the mini program's userName. No path is put in the bundle, so
         * the handler sends an empty path.
         */
        @JavascriptInterface
        @Keep
        public void jumpApplets(String weChatAppId) {
            Message message = new Message();
            message.what = MSG_JUMP_MINI_PROGRAM;
            Bundle bundle = new Bundle();
            bundle.putString("sysId", weChatAppId);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * Stores the page's user id, which startRunCheck reads later.
         */
        @JavascriptInterface
        public void getUserId(String userId) {
            PrefUtils.setUserId(userId);
        }

        @JavascriptInterface
        public void startRun() {
            startRunCheck();
        }

        /**
         * Opens the step database, queries StepData rows whose today column equals today's date as
         * yyyy-MM-dd, and returns the step value only when exactly one row matches. One row with
         * step "1234" gives 1234, while zero rows or two rows give 0. A non-numeric step string
         * makes parseInt throw.
         */
        @JavascriptInterface
        public int stepCount() {
            Date nowTime = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            DbUtils.createDb(WebMainActivity.this, "NXJTStepCount");
            DbUtils.getDatabase().setDebugged(false);
            List<StepData> list = DbUtils.queryByWhere(StepData.class, "today", new String[]{sdf.format(nowTime)});
            if (list.size() == 0 || list.isEmpty()) {
                return 0;
            } else {
                if (list.size() == 1) {
                    return Integer.parseInt(list.get(0).getStep());
                } else {
                    return 0;
                }
            }
        }

        @JavascriptInterface
        public void welfareCountdown(boolean active) {
            welfareActive = active;
        }

        @JavascriptInterface
        @Keep
        public void wxLogin() {
            messageHandler.sendEmptyMessage(MSG_WX_LOGIN);
        }

        /**
         * A non-empty imgUrl goes through MSG_WX_SHARE_IMAGE, which downloads a thumbnail first.
         * Otherwise MSG_WX_SHARE_TEXT shares at once with msg.obj null, so no thumbnail is sent.
         */
        @JavascriptInterface
        @Keep
        public void wxShare(String url, String imgUrl, String title, String description, int type) {
            if (!TextUtils.isEmpty(imgUrl)) {
                Message message = new Message();
                message.what = MSG_WX_SHARE_IMAGE;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("imgUrl", imgUrl);
                bundle.putString("title", title);
                bundle.putString("description", description);
                bundle.putInt("type", type);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = MSG_WX_SHARE_TEXT;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putString("description", description);
                bundle.putInt("type", type);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        }

        /**
         * Delegates to checkStepPermission, which asks for the motion permission the Android
         * version needs before starting the service.
         */
        @JavascriptInterface
        @Keep
        public void startStepService(String activityId) {
            checkStepPermission(activityId);
        }

        /**
         * Re-arms the shake, so the next MSG_SHAKE calls the page's startShake again.
         */
        @JavascriptInterface
        @Keep
        public void endPrizeJs() {
            shakeEnabled = true;
        }

    }

    /**
     * Recycles the previous full-size image, then downloads backupBaseUrl + imgUrl on a new
     * thread. It scales the image to a 150 by 150 thumbnail in msg.obj, frees the full-size copy,
     * and posts MSG_WX_SHARE_TEXT with the link fields. If decoding returns null, the share still
     * goes out without a thumbnail. An IOException, such as a failed connection, sends nothing.
     */
    public void shareWithImage(String url, String imgUrl, String title, String description, int type) {
        if (pendingBitmap != null) {
            pendingBitmap.recycle();
        }
        pendingBitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = MSG_WX_SHARE_TEXT;
                    pendingBitmap = BitmapFactory.decodeStream(new URL(HttpUrl.backupBaseUrl + imgUrl).openStream());
                    if (pendingBitmap != null) {
                        msg.obj = Bitmap.createScaledBitmap(pendingBitmap, 150, 150, true);
                        pendingBitmap.recycle();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    bundle.putString("description", description);
                    bundle.putInt("type", type);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 网页 setHttpUrl 的服务器地址和 token（NewsDetailActivity 也用） */
    static void setServerUrl(Bundle data) {
        // A non-empty url becomes HttpUrl.ipBaseUrl and is saved, so init restores it on the next
        // start; an empty one resets to backupBaseUrl and saves that. A non-empty token is added
        // as a common OkGo header under Const.ttsxAuthTokenName, so every later request carries
        // it, and is saved through setUserName. An empty token leaves the current header in place.
        if (!TextUtils.isEmpty(data.getString("url"))) {
            HttpUrl.ipBaseUrl = data.getString("url");
            PrefUtils.setOtherUrl(data.getString("url"));
        } else {
            HttpUrl.ipBaseUrl = HttpUrl.backupBaseUrl;
            PrefUtils.setOtherUrl(HttpUrl.ipBaseUrl);
        }
        if (!TextUtils.isEmpty(data.getString("token"))) {
            HttpHeaders headers = new HttpHeaders();
            headers.put(Const.ttsxAuthTokenName, data.getString("token"));
            OkGo.getInstance().addCommonHeaders(headers);
            PrefUtils.setUserName(data.getString("token"));
        }
    }

    /**
     * Runs each queued request on the looper of the thread that created it in initView. As an
     * inner class it reads and writes the outer activity's fields directly. The activity field,
     * taken once from the weak reference at construction, points to that same activity.
     */
    private class MessageHandler extends Handler {

        private WeakReference<WebMainActivity> activityRef;
        private WebMainActivity activity;

        public MessageHandler(WebMainActivity activity) {
            activityRef = new WeakReference<WebMainActivity>(activity);
            if (activityRef != null) {
                this.activity = activityRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the bridge's finish method; finish() here resolves to the activity's
                // own.
                case 1:
                    finish();
                    break;
                case MSG_CLEAR_PUSH:
                    setPushAlias("", 0);
                    break;
                case MSG_INIT_PUSH:
                    setPushAlias(msg.getData().getString("username"), 1);
                    break;
                // Re-queued rather than run at once, so clearing happens on a later turn of the
                // looper.
                case MSG_CLEAR_CACHE:
                    messageHandler.sendEmptyMessage(MSG_CLEAR_WEB_CACHE);
                    break;
                case MSG_CACHE_SIZE:
                    calculateCacheSize();
                    break;
                case MSG_PLAY_VIDEO:
                    String url = msg.getData().getString("url");
                    String title = msg.getData().getString("title");
                    PlayActivity.start(WebMainActivity.this, title, url);
                    break;
                case MSG_PLAY_VIDEO_TIP:
                    PlayVideoActivity.start(WebMainActivity.this, msg.getData().getString("url"), msg.getData().getString("title"));
                    break;
                case MSG_OPEN_NEWS:
                    String newsUrl = msg.obj.toString();
                    NewsDetailActivity.start(WebMainActivity.this, newsUrl, 0);
                    break;
                case MSG_CHECK_VERSION:
                    boolean showMsg = msg.getData().getBoolean("showMsg");
                    if (NetworkUtils.isConnected(WebMainActivity.this.activity)) {
                        if (showMsg) {
                            new UpdateAppUtils().checkUpdate(WebMainActivity.this, 1);
                        } else {
                            new UpdateAppUtils().checkUpdate(WebMainActivity.this, 0);
                        }
                    }

                    break;
                case MSG_VIBRATE:
                    AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                    ((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE)).getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
                    audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
                    // Vibrates for 300 ms using the vibrator fetched in initView.
                    vibrator.vibrate(300);
                    break;
                case MSG_PLAY_RIGHT:
                    playRightSound();
                    break;
                case MSG_PLAY_TOCK:
                    playTockSound();
                    break;
                case MSG_SHAKE:
                    // Vibrates on every shake, but calls the page's startShake only while
                    // shakeEnabled is set, and then clears it. For example, two shakes before
                    // endPrizeJs give two vibrations and one startShake.
                    activity.vibrator.vibrate(300);
                    if (shakeEnabled) {
                        shakeEnabled = false;
                        webView.loadUrl("javascript:startShake()");
                    }
                    break;
                case MSG_SHAKE_END:
                    // Arrives about 500 ms after MSG_SHAKE from the listener's thread. Clearing
                    // shaking lets the next strong reading start a new round.
                    activity.vibrator.vibrate(300);
                    activity.shaking = false;
                    break;
                case MSG_SHAKE_RESET:
                    activity.shaking = false;
                    break;
                case MSG_INIT_WEBVIEW:
                    init();
                    break;
                case MSG_OPEN_QR:
                    // MSG_OPEN_QR requires storage and camera access, while MSG_OPEN_SCANNER below
                    // requires only camera access. Both open the same scanner.
                    requestScanPermission(activity);
                    break;
                case MSG_OPEN_SCANNER:
                    if (XXPermissions.isGranted(WebMainActivity.this.activity, Permission.CAMERA)) {
                        openScanner(activity, 1);
                    } else {
                        String permissionContent = WebMainActivity.this.activity.getResources().getString(R.string.camera_permission_content);
                        new PermissionUtil().checkPermissions(WebMainActivity.this, new PermissionUtil.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                openScanner(activity, 1);
                            }
                        }, "", permissionContent, "", "", null, null, Permission.CAMERA);
                    }
                    break;
                case MSG_WX_LOGIN:
                    // Sends a WeChat login request with the user-info scope and a fixed state,
                    // which WeChat echoes back in its response. onResume later exchanges a code
                    // stored in preferences for an open id through fetchOpenId.
                    if (!Const.wxApi.isWXAppInstalled()) {
                        ToastUtils.showShort(getString(R.string.payment_un_install_wechat));
                        return;
                    }
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "bqu_wx_login";
                    Const.wxApi.sendReq(req);
                    break;

                case MSG_WX_SHARE_TEXT:
                    // msg.obj is either null or the 150 by 150 thumbnail from shareWithImage. A
                    // missing type defaults to 1.
                    WxShareUtils.shareWebpage(WebMainActivity.this, "YOUR_WECHAT_APP_ID",
                            msg.getData().getString("url"), msg.getData().getString("title")
                            , msg.getData().getString("description"), (Bitmap) msg.obj, msg.getData().getInt("type", 1));
                    break;

                case MSG_WX_SHARE_IMAGE:
                    shareWithImage(msg.getData().getString("url"), msg.getData().getString("imgUrl")
                            , msg.getData().getString("title"), msg.getData().getString("description"),
                            msg.getData().getInt("type", 1));
                    break;
                case MSG_WEB_DETAIL:
                    String detailUrl = msg.obj.toString();
                    WebDetailActivity.startFromActivity(WebMainActivity.this, detailUrl, "详情");
                    break;
                case MSG_CHANGE_STATUS_BAR:
                    Eyes.setStatusBarLightMode(WebMainActivity.this, msg.getData().getBoolean("dark", false));
                    break;
                case MSG_ALI_PAY:
                    if (!TextUtils.isEmpty(msg.getData().getString("orderInfo"))) {
                        payByAlipay(msg.getData().getString("orderInfo"));
                    }
                    break;
                case MSG_WECHAT_PAY:
                    if (!TextUtils.isEmpty(msg.getData().getString("orderInfo"))) {
                        payByWechat(msg.getData().getString("orderInfo"));
                    }
                    break;
                case MSG_PAY_RESULT:
                    // Each listed result status gets its own toast, except 9000, which shows none;
                    // any status not listed shows a generic failure toast. Every status is then
                    // reported to the page with callPayStatus(1, result).
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtils.debug(payResult.getResult());
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功时不提示
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showLong("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        ToastUtils.showLong("订单支付失败");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showLong("取消支付");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtils.showLong("网络连接出错");
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        ToastUtils.showLong("请到订单界面查询支付结果");
                    } else {
                        ToastUtils.showLong("支付失败");
                    }
                    callPayStatus(1, resultInfo.toString());
                    break;
                case MSG_OPEN_MALL:
                    MallActivity.startMallWithToken(WebMainActivity.this, msg.getData().getString("mallUrl"),
                            msg.getData().getString("token"), msg.getData().getString("systemId"));
                    break;
                case MSG_SET_SERVER_URL:
                    setServerUrl(msg.getData());
                    break;
                case MSG_PICK_FILE:
                    // Both values are reset first, so an empty or missing argument in this call
                    // never reuses the previous call's upload path.
                    uploadUrl = "";
                    if (!TextUtils.isEmpty(msg.getData().getString("uploadUrl"))) {
                        uploadUrl = msg.getData().getString("uploadUrl");
                    }
                    uploadIsCom = "";
                    if (!TextUtils.isEmpty(msg.getData().getString("isCom"))) {
                        uploadIsCom = msg.getData().getString("isCom");
                    }
                    // Uses the current useCamera value. The files are uploaded in onActivityResult
                    // only when no chooser callback is waiting.
                    requestMediaAndOpenChooser();
                    break;
                case MSG_CLEAR_WEB_CACHE:
                    clearAllCache();
                    break;

                case MSG_JUMP_MINI_PROGRAM:
                    // Launches the release version of the mini program named by sysId. The bridge
                    // never supplies path, so it is sent empty.
                    IWXAPI api = WXAPIFactory.createWXAPI(WebMainActivity.this.activity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
                    miniProgramReq.userName = msg.getData().getString("sysId"); // 填小程序原始id
                    String path = msg.getData().getString("path");
                    if (TextUtils.isEmpty(path)) {
                        miniProgramReq.path = "";
                    } else {
                        miniProgramReq.path = path;  //拉起小程序页面的可带参路径
                    }
                    miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(miniProgramReq);
                    break;
                case MSG_SET_BATTERY_BAR_VISIBLE:
                    // A missing isShow key reads as false and hides the bar.
                    boolean battery = msg.getData().getBoolean("isShow", false);
                    mBatteryBar.setVisibility(battery ? View.VISIBLE : View.GONE);
                    break;
                case MSG_SET_TITLE_BAR:
                    boolean titleBar = msg.getData().getBoolean("isShow", false);
                    mTitleBar.setVisibility(titleBar ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(msg.getData().getString("title"))) {
                        mTitleBar.setTitleText(msg.getData().getString("title"));
                    }
                    break;
                case MSG_SYNC_COOKIES:
                    if (!TextUtils.isEmpty(msg.getData().getString("url"))) {
                        syncCookies(WebMainActivity.this.activity, msg.getData().getString("url"));
                    }
                    break;
                case MSG_ADD_PATHS:
                    // Splits on commas without trimming and adds each new entry once. For example,
                    // "a,b,a" adds a and b, while "a, b" adds a and " b" with its leading space.
                    if (!TextUtils.isEmpty(msg.getData().getString("paths"))) {
                        List<String> items = Arrays.asList(msg.getData().getString("paths").split(","));
                        for (int i = 0; i < items.size(); i++) {
                            if (!allowedUrls.contains(items.get(i))) {
                                allowedUrls.add(items.get(i));
                            }
                        }
                    }
                    break;
                case MSG_ADD_TRUSTED_URLS:
                    // Same parsing, for trustedUrls. A new entry affects trustedPage only from the
                    // next onPageStarted, because that is where trustedPage is computed.
                    if (!TextUtils.isEmpty(msg.getData().getString("paths"))) {
                        List<String> items = Arrays.asList(msg.getData().getString("paths").split(","));
                        for (int i = 0; i < items.size(); i++) {
                            if (!trustedUrls.contains(items.get(i))) {
                                trustedUrls.add(items.get(i));
                            }
                        }
                    }
                    break;
                case MSG_OPEN_CAMERA:
                    // getInt returns 0 when cameraId is absent.
                    openCameraWithPermission(msg.getData().getString("type"), msg.getData().getInt("cameraId"));
                    break;
                case MSG_UPLOAD_RESULT:
                    // Handles the reply from uploadFiles. Code "1" with a non-empty data array
                    // copies the first file's id and fileName into uploadFile and passes it to
                    // getPhoneImg as a JSON object literal. Any other code, such as the synthetic
                    // "0" failure reply, passes code and msg instead and shows msg in a toast. The
                    // page callback then clears the fields, and default Gson leaves null fields
                    // out, so the next reply starts clean. Code "1" with an empty array sends
                    // nothing, and the catch swallows a malformed reply.
                    try {
                        Gson gson = new Gson();
                        String str = (String) msg.obj;

                        JSONObject jObject = new JSONObject(str);
                        String code = jObject.getString("code");
                        if ("1".equals(code)) {
                            JSONArray fileList = jObject.getJSONArray("data");
                            if (fileList.length() > 0) {
                                JSONObject file = fileList.getJSONObject(0);
                                String fileId = file.getString("id");
                                String fileName = file.getString("fileName");
                                uploadFile.setFileId(fileId);
                                uploadFile.setFileName(fileName);
                                String json = gson.toJson(uploadFile);
                                webView.evaluateJavascript("getPhoneImg(" + json + ")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        uploadFile.setFileName(null);
                                        uploadFile.setFileId(null);
                                        uploadFile.setCode(null);
                                        uploadFile.setMsg(null);
                                        Toast.makeText(WebMainActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } else {
                            String message = jObject.getString("msg");
                            uploadFile.setCode(code);
                            uploadFile.setMsg(message);
                            String json = gson.toJson(uploadFile);
                            webView.evaluateJavascript("getPhoneImg(" + json + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Toast.makeText(WebMainActivity.this, message, Toast.LENGTH_SHORT).show();
                                    uploadFile.setFileName(null);
                                    uploadFile.setFileId(null);
                                    uploadFile.setCode(null);
                                    uploadFile.setMsg(null);
                                }
                            });

                        }
                    } catch (Exception e) {

                    }
                    break;
                case MSG_SAVE_IMAGE:
                    // With isShot, the visible screen is saved at once and a toast reports the
                    // outcome. Otherwise any running ShareImageTask is cancelled and the old
                    // bitmap recycled before a new download starts; MSG_IMAGE_DOWNLOADED saves its
                    // result. An empty imgUrl does nothing.
                    boolean isShot = msg.getData().getBoolean("isShot");
                    if (isShot) {
                        Bitmap bitmap = ScreenShotUtil.captureScreen(WebMainActivity.this.activity);
                        screenshotPath = App.picturesPath + File.separator + DateFormat.format("yyyyMMdd_kkmmssms", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        boolean result = ScreenShotUtil.saveScreenshot(WebMainActivity.this.activity, screenshotPath, bitmap);
                        if (result) {
                            ToastUtils.showShortRes(R.string.save_success);
                        } else {
                            ToastUtils.showShortRes(R.string.save_fail);
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg.getData().getString("imgUrl"))) {
                            if (shareImageTask != null) {
                                shareImageTask.cancel(true);
                                shareImageTask = null;
                            }
                            if (shareBitmap != null) {
                                shareBitmap.recycle();
                            }
                            shareBitmap = null;
                            shareImageTask = new ShareImageTask();
                            shareImageTask.execute(msg.getData().getString("imgUrl"));
                        }
                    }
                    break;
                case MSG_OPEN_BOOK_CATEGORY:
                    //进入有声书
                    BookCategoryActivity.startFromActivity(WebMainActivity.this.activity);
                    break;
                case MSG_SHARE:
                    // Below Android 6.0, where permissions are granted at install, a link share
                    // goes straight out. Screenshot shares on any version, and all shares from 6.0
                    // on, go through the storage-permission check.
                    int platformType = msg.getData().getInt("platformType");
                    String shareTitle = msg.getData().getString("title");
                    String shareDescription = msg.getData().getString("description");
                    String shareUrl = msg.getData().getString("url");
                    String shareImgUrl = msg.getData().getString("imgUrl");
                    boolean shotShare = msg.getData().getBoolean("isShot");
                    if (!shotShare && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        shareContent(platformType, shareTitle, shareDescription, shareUrl, shareImgUrl, shotShare);
                    } else {
                        shareWithStoragePermission(platformType, shareTitle, shareDescription, shareUrl, shareImgUrl, shotShare);
                    }
                    break;
                case MSG_IMAGE_DOWNLOADED:
                    if (shareBitmap != null) {
                        saveImageWithPermission();
                    }
                    break;
                case MSG_UPLOAD_STEP:
                    String stepActivityId = msg.getData().getString("activityId");
                    if (webView != null) {
                        try {
                            // JSONObject.quote turns the activity id into a valid script string
                            // literal before it reaches the page's startUploadStep.
                            String retuenStr = "startUploadStep(" + JSONObject.quote(stepActivityId) + ")";
                            webView.evaluateJavascript(retuenStr, null);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Returns every descendant of view, not view itself, in depth-first pre-order. For a root with
     * children A (which holds A1) and B, the list is A, A1, B. A view that is not a ViewGroup
     * gives an empty list. onShowCustomView's index ranges depend on this order.
     */
    public List<View> collectChildViews(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                views.add(childView);
                views.addAll(collectChildViews(childView));
            }
        }
        return views;
    }

    private void logTypes(ArrayList<Map<String, Object>> cameraImageList) {
        if (cameraImageList.size() > 0) {
            LogUtils.debug(cameraImageList.get(0).get("type"));
        }
    }

    /**
     * Registered in onResume and removed in onPause. A reading above 17 m/s² in magnitude on any
     * axis starts one round while shaking is false. A phone lying still reads about 9.8 on one
     * axis, so rest alone never triggers it. The round runs on a new thread: MSG_SHAKE is sent at
     * once and MSG_SHAKE_END 500 ms later.
     */
    private class ShakeSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    float x = sensorEvent.values[0];
                    float y = sensorEvent.values[1];
                    float z = sensorEvent.values[2];
                    if ((Math.abs(x) > 17 ||
                            Math.abs(y) > 17 ||
                            Math.abs(z) > 17) && !shaking) {
                        shaking = true;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    messageHandler.obtainMessage(MSG_SHAKE).sendToTarget();
                                    Thread.sleep(500);
                                    messageHandler.obtainMessage(MSG_SHAKE_END).sendToTarget();
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

    private String getDeviceIdValue() {
        if (!TextUtils.isEmpty(DeviceIdUtils.getDeviceId(activity))) {
            return DeviceIdUtils.getDeviceId(activity);
        } else {
            return "";
        }
    }

    /**
     * Sums the sizes of five direct children of dataDir (cache, app_appcache, app_databases, files
     * and databases), matched by absolute path, and formats the total with
     * DataCleanManager.getFormatSize. It gives 0.0M when dataDir has no entries or is not a
     * directory, and keeps 0.0M when anything throws. clearAllCache deletes a larger set, which
     * also includes app_webview and app_geolocation.
     */
    private String calculateCacheSize() {
        String cacheSize = "0.0M";
        try {
            File file = new File(dataDir);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    cacheSize = "0.0M";
                } else {
                    long rum = 0;
                    for (File f : files) {
                        if (f.getAbsolutePath().equals(dataDir + "/cache") || f.getAbsolutePath().equals(dataDir + "/app_appcache")
                                || f.getAbsolutePath().equals(dataDir + "/app_databases") || f.getAbsolutePath().equals(dataDir + "/files") || f.getAbsolutePath().equals(dataDir + "/databases")) {
                            DataCleanManager.getTotalCacheSize(activity);
                            rum += DataCleanManager.getFolderSize(f);
                        }
                    }
                    cacheSize = DataCleanManager.getFormatSize(rum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;

    }

    /**
     * Reports a payment outcome to the page's getPayStatus. Status 0, from MessageEvent, puts the
     * text inside single quotes as it is. Status 1, from MSG_PAY_RESULT, passes text starting with
     * { as an object literal and anything else as a JSON string. For example, abc gives
     * getPayStatus(1,"abc") and {"a":1} gives getPayStatus(1,{"a":1}).
     */
    private void callPayStatus(int status, String verifyResult) {
        if (status == 0) {
            webView.loadUrl("javascript:getPayStatus(" + status + ",'" + verifyResult + "')");
        } else {
            String result = verifyResult.trim().startsWith("{") ? verifyResult : JSONObject.quote(verifyResult);
            webView.loadUrl("javascript:getPayStatus(" + status + "," + result + ")");
        }
    }

    /**
     * Fetches and decodes an image with a 6-second connect timeout and no caching. Any failure,
     * including a bad URL or an undecodable body, gives null. It does network I/O, so
     * ShareImageTask calls it from its background thread.
     */
    public Bitmap downloadBitmap(String url) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();//获得连接
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            inputStream = conn.getInputStream();//获得输入流


            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;//返回Bitmap对象
    }

    /**
     * Plays tock.wav from the app's assets on the single shared MediaPlayer. reset returns the
     * player to the idle state, the only state in which setDataSource is allowed, so a sound still
     * playing is cut off and replaced. prepare loads synchronously on the calling thread before
     * start.
     */
    public void playTockSound() {
        AssetManager assetManager = App.getInstance().getAssets();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            AssetFileDescriptor fd = assetManager.openFd("tock.wav");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as playTockSound, with right.wav. Both share mediaPlayer, so either sound stops the
     * other.
     */
    public void playRightSound() {
        AssetManager assetManager = App.getInstance().getAssets();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            AssetFileDescriptor fd = assetManager.openFd("right.wav");
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets four cookies for the page's host with path /: status_bar_height, screen_height,
     * DeviceName from Build.MODEL, and deviceId. For a host H, each reads like
     * status_bar_height=<pixels>;domain=H;path=/. It runs before loads so the first request
     * carries them. A malformed URL or any other exception skips them silently.
     */
    public void syncCookies(Context context, String pageUrl) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.getCookie(pageUrl);
            URL url = new URL(pageUrl);
            String cookieKey = "status_bar_height";
            String cookieValue = String.format("%s=%s", cookieKey, StatusBarUtil.getStatusBarHeight(this));
            String domain = String.format(";domain=%s", url.getHost());
            String path = String.format(";path=%s", "/");
            cookieValue += domain;
            cookieValue += path;
            String cookieKey2 = "screen_height";
            String cookieValue2 = String.format("%s=%s", cookieKey2, ScreenUtils.getScreenHeight() + "");
            cookieValue2 += domain;
            cookieValue2 += path;
            String cookieKey3 = "DeviceName";
            String cookieValue3 = String.format("%s=%s", cookieKey3, android.os.Build.MODEL);
            cookieValue3 += domain;
            cookieValue3 += path;
            String cookieKey4 = "deviceId";
            String cookieValue4 = String.format("%s=%s", cookieKey4, DeviceIdUtils.getDeviceId(activity));
            cookieValue4 += domain;
            cookieValue4 += path;
            cookieManager.setCookie(pageUrl, cookieValue);
            cookieManager.setCookie(pageUrl, cookieValue2);
            cookieManager.setCookie(pageUrl, cookieValue3);
            cookieManager.setCookie(pageUrl, cookieValue4);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
    }

    /**
     * Clears the web view's data and the app caches, then reports the new size to the page's
     * cacheSizeCallback. If the data directory has no entries, it is deleted, 0.0M is reported,
     * and the method returns before the web view and the caches are touched. Otherwise the
     * contents of seven named children are deleted, the web view's cache, history, form data and
     * find matches are cleared, two web view databases are deleted, and the internal and external
     * caches are emptied.
     */
    public void clearAllCache() {
        //主webview缓存
        String dir = dataDir;
        String distCacheFilePath = distZipPath;
        File file11 = new File(distCacheFilePath);
        File dataIsExist = new File(dir);
        if (dataIsExist.isDirectory()) {
            File[] files1 = dataIsExist.listFiles();
            if (files1 == null || files1.length == 0) {
                dataIsExist.delete();
                String cachePath = "0.0M";
                webView.loadUrl("javascript:cacheSizeCallback('" + cachePath + "')");
                return;
            } else {
                for (File f1 : files1) {
                    if (f1.getAbsolutePath().equals(dir + "/databases")
                            || f1.getAbsolutePath().equals(dir + "/cache")
                            || f1.getAbsolutePath().equals(dir + "/app_webview")
                            || f1.getAbsolutePath().equals(dir + "/app_appcache")
                            || f1.getAbsolutePath().equals(dir + "/app_databases")
                            || f1.getAbsolutePath().equals(dir + "/app_geolocation")
                            || f1.getAbsolutePath().equals(dir + "/files")) {
                        DataCleanManager.deleteFolderFile(f1.getAbsolutePath(), false);
                    }
                }
            }
        }
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //应用缓存
        DataCleanManager.deleteFilesByDirectory(activity.getCacheDir().getAbsoluteFile());
        // The picture selector's cache files are removed only when both storage permissions are
        // granted.
        if (XXPermissions.isGranted(activity, Permission.MANAGE_EXTERNAL_STORAGE) && XXPermissions.isGranted(activity, Permission.Group.STORAGE)) {
            PictureCacheManager.deleteAllCacheDirFile(this);//外部缓存
        }
        DataCleanManager.cleanExternalCache(activity);//外部缓存
        String cacheSize = calculateCacheSize();
        webView.loadUrl("javascript:cacheSizeCallback('" + cacheSize + "')");
    }

    /**
     * Detaches the web view from the layout before destroying it. It clears the history and cache,
     * loads about:blank and pauses timers, then nulls the field so later null checks skip it.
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
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Sets pan as the default soft-input mode before the layout exists; onPageFinished later picks
     * pan or resize for each page.
     */
    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Sizes the battery bar to the status bar height so the page starts below it, and registers
     * with EventBus only once, because registering twice throws. It then reads dataDir, the
     * vibrator and the accelerometer, and creates messageHandler. loadData posts to
     * messageHandler, so it relies on this method having run first.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ViewGroup.LayoutParams layoutParams = mBatteryBar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
        mBatteryBar.setLayoutParams(layoutParams);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is the API level as a string. Hardware acceleration is requested
            // from API 11 on, and a parse failure simply skips it.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        getIntent().getData();
        dataDir = getApplicationContext().getFilesDir().getParent();
        vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // May be null on devices without an accelerometer; onResume then registers no listener.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeListener = new ShakeSensorListener();
        messageHandler = new MessageHandler(this);
        //通知栏跳转
        notificationUrl = getIntent().getStringExtra("mUrl");
        // A notification_extras bundle overrides the mUrl extra even when the bundle has no mUrl,
        // which leaves notificationUrl null.
        Bundle notiBundle = getIntent().getBundleExtra("notification_extras");
        if (notiBundle != null) {
            notificationUrl = notiBundle.getString("mUrl");
            LogUtils.debugWithTag("notification_extras", homeUrl);
        }

        // Tells the page about the keyboard through setKeyBoard: '2' when it shows and '1' when it
        // hides.
        KeyboardUtil.setListener(activity, new KeyboardUtil.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                if (webView != null) {
                    webView.loadUrl("javascript:setKeyBoard" + "('" + 2 + "')");
                }
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                if (webView != null) {
                    webView.loadUrl("javascript:setKeyBoard" + "('" + 1 + "')");
                }
            }
        });
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        // The title bar's back arrow only goes back in the web view when it can, and never shows
        // the exit dialog that handleBackPress may show.
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(MSG_OPEN_QR);
            }
        });

        findViewById(R.id.btn_scan_zx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(MSG_OPEN_SCANNER);
            }
        });
        // This button and the next two queue MSG_ADD_TRUSTED_URLS with fixed comma-separated
        // lists, adding those base URLs to trustedUrls for later page loads.
        findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_ADD_TRUSTED_URLS;
                Bundle bundle = new Bundle();
                bundle.putString("paths", "https://welfare-m.example,http://portal-a.example");
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
        findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_ADD_TRUSTED_URLS;
                Bundle bundle = new Bundle();
                bundle.putString("paths", "https://h5-test.example,http://portal-a.example");
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
        findViewById(R.id.btn_share_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_ADD_TRUSTED_URLS;
                Bundle bundle = new Bundle();
                bundle.putString("paths", "http://portal-b.example");
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
        // Queues a fixed screenshot share to QZONE (platformType 4) through MSG_SHARE, so it goes
        // through the storage-permission check.
        findViewById(R.id.btn_share_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MSG_SHARE;
                Bundle bundle = new Bundle();
                bundle.putInt("platformType", 4);
                bundle.putString("title", "新闻分享");
                bundle.putString("description", "4tt4t555455555555555");
                bundle.putString("url", "https://www.baidu.com/");
                bundle.putString("imgUrl", "http://www.image-host.example//API-RESOURCE/webView?fid=61664c9a785b5f1cba325aa7");
                bundle.putBoolean("isShot", true);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
        // Launches a mini program directly, in the preview type, without going through the
        // handler.
        findViewById(R.id.btn_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
                miniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                miniProgramReq.path = "";
                miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                api.sendReq(miniProgramReq);
            }
        });
    }

    /**
     * Every result is first forwarded to UMShareAPI. The codes this screen knows are then handled,
     * and the others fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both scanner results are trimmed, JSON-quoted and passed to the page's appcall.
            // REQUEST_CODE_SCAN_RESULT reads the result extra, and REQUEST_CODE_QR_SCAN reads the
            // codedContent extra.
            case REQUEST_CODE_SCAN_RESULT:
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("result"))) {
                        String result = data.getStringExtra("result").trim();
                        webView.loadUrl("javascript:appcall" + "(" + JSONObject.quote(result) + ")");
                    }
                }
                break;
            case REQUEST_CODE_QR_SCAN:
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("codedContent"))) {
                        String code = data.getStringExtra("codedContent").trim();
                        webView.loadUrl("javascript:appcall" + "(" + JSONObject.quote(code) + ")");
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // Two consumers share this result. With no chooser callback waiting, a successful
                // pick plus a non-empty uploadUrl from selectFile uploads the files directly. With
                // a callback waiting, the array callback goes to handleMediaResult, and the
                // single-Uri callback receives only the first item's URI, or null.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (uploadCallback == null && uploadCallbackArray == null && resultCode == RESULT_OK
                        && !TextUtils.isEmpty(uploadUrl) && selectList.size() > 0) {
                    uploadFiles(this, uploadUrl, uploadIsCom, selectList, messageHandler, MSG_UPLOAD_RESULT);
                }
                if (uploadCallback == null && uploadCallbackArray == null) {
                    return;
                }
                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }
                if (uploadCallbackArray != null) {
                    handleMediaResult(requestCode, resultCode, data, selectList);
                } else {
                    if (uploadCallback == null) {
                        return;
                    }
                    if (selectList != null && selectList.size() > 0) {
                        if (compressUpload) {
                            String compressPath = compressMedia(0, selectList.get(0));
                            if (!TextUtils.isEmpty(compressPath)) {
                                uploadCallback.onReceiveValue(Uri.parse(compressPath));
                            } else {
                                uploadCallback.onReceiveValue(Uri.parse(selectList.get(0).getPath()));
                            }
                        } else {
                            uploadCallback.onReceiveValue(Uri.parse(selectList.get(0).getPath()));
                        }
                    } else {
                        uploadCallback.onReceiveValue(null);
                    }
                    uploadCallback = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from EventBus, stops any vibration and empties the window and layout. It drops
     * queued messages, so nothing such as a delayed MSG_INIT_WEBVIEW or a shake message runs after
     * destroy. It then destroys the web view and calls SystemHelper.exitApp.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer = null;
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        if (mWebLayout != null) {
            mWebLayout.removeAllViews();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
        }
        SystemHelper.exitApp();
        super.onDestroy();
    }

    /**
     * Asks the page to show its login through toLogin when a ToLoginEvent is posted; nothing
     * happens before the web view exists.
     */
    @Subscribe
    public void onEvent(ToLoginEvent toLoginEvent) {
        if (webView != null) {
            webView.loadUrl("javascript:toLogin()");
        }
    }

    /**
     * Reports a payment message with status 0. Concatenating with an empty string turns a null
     * message into the text null.
     */
    @Subscribe
    public void onEvent(MessageEvent message) {
        callPayStatus(0, "" + message.getMessage());
    }

    /**
     * The back key is always consumed here, so the default back handling never finishes the
     * activity. handleBackPress chooses between web history, the page's own back handling and the
     * exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent runs first so later getIntent calls see the new intent. A deep link is handled the
     * same way as on the first page load, and an mUrl extra opens through openNewsUrl, before the
     * server-change check at the end.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Uri startUri = getIntent().getData();
        if (startUri != null && !TextUtils.isEmpty(startUri.getHost())) {
            if (!TextUtils.isEmpty(startUri.getQuery())) {
                String query = startUri.getQueryParameter("query");
                String type = startUri.getQueryParameter("type");
                String isCom = startUri.getQueryParameter("isCom");
                if (!TextUtils.isEmpty(query)) {
                    NewsDetailActivity.start(WebMainActivity.this, query + "&type=" + type + "&isCom=" + isCom, 0);
                }
            }
        }
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("mUrl"))) {
                openNewsUrl(intent.getStringExtra("mUrl"));
            }
        }
        // 服务器设置（SettingUrlActivity）改过地址时，已打开的主页面改载新地址
        if (!homeUrl.equals(HttpUrl.indexUrl)) {
            homeUrl = HttpUrl.indexUrl;
            syncCookies(activity, homeUrl);
            webView.loadUrl(homeUrl);
        }
    }

    /**
     * Stops shake detection while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeListener);
    }

    /**
     * Resumes shake detection at UI rate when an accelerometer exists. It consumes a stored WeChat
     * code once: the code is passed to fetchOpenId and then cleared, so later resumes do not
     * repeat the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sensor != null) {
            sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (!TextUtils.isEmpty(PrefUtils.getWxCode())) {
            fetchOpenId(PrefUtils.getWxCode());
            PrefUtils.setWxCode("");
        }
    }

    /**
     * Sends the code as a GET parameter without caching. A non-empty data value is JSON-quoted
     * into the page's setOpenId, and API errors are ignored.
     */
    private void fetchOpenId(String wxCode) {
        GetRequest<HttpBean<String>> stringGetRequest = (GetRequest<HttpBean<String>>) ((GetRequest) ((GetRequest) OkGo.<HttpBean<String>>get(HttpUrl.wechatOauthUrl)
                .tag(this))
                .params("code", wxCode))
                .cacheMode(CacheMode.NO_CACHE);
        stringGetRequest.execute(new JsonCallbackBase<HttpBean<String>>() {
            @Override
            public void onDataSuccess(HttpBean<String> response, Call call, okhttp3.Response rawResponse) {
                if (webView != null && !TextUtils.isEmpty(response.getData())) {
                    webView.evaluateJavascript("setOpenId(" + JSONObject.quote(response.getData()) + ")", null);
                }
            }

            @Override
            protected void onApiError(String code, String msg, ApiException apiException) {

            }
        });
    }

    /**
     * Starts the launch bookkeeping, then stops on an emulator or a hooked runtime: it shows a
     * non-cancelable dialog whose confirm finishes the activity and ends the process, and the web
     * view is never built. Otherwise it shows loading, creates uploadFile and imageCompressor,
     * which MSG_UPLOAD_RESULT and compressMedia need, and posts MSG_INIT_WEBVIEW 10 ms later so
     * init runs on a later turn of the main looper.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestPhoneStatePermission();
        boolean isEmulator = EmulatorDetector.isEmulator(WebMainActivity.this);
        boolean isHook = CheckHook.isHooked(WebMainActivity.this);
        if (isEmulator || isHook) {
            String msg = "";
            if (isEmulator) {
                msg = getString(R.string.emulator_msg);
            } else if (isHook) {
                msg = getString(R.string.hook_msg);
            }
            new CommonDialog(WebMainActivity.this, R.style.CommonDialog, msg, new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(CommonDialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismissDialog();
                        finish();
                        System.exit(0);
                    } else {
                        dialog.dismissDialog();
                    }
                }
            }).setTitle(getString(R.string.common_dialog_title))
                    .setPositiveButton(getString(R.string.common_dialog_confirm)).setCancel(false).showDialog();
        } else {
            showLoading();
            uploadFile = new FileBean();
            this.imageCompressor = new ImageCompressor(this);
            messageHandler.sendEmptyMessageDelayed(MSG_INIT_WEBVIEW, 10);
        }
    }
}

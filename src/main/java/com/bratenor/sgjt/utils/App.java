/*
 * Application class that sets up process-wide state on start: it stores the instance and
 * application context in static fields, configures the OkGo HTTP client, applies a saved server
 * address, and starts the third-party SDKs only once a stored agreement flag is true. The static
 * getters depend on onCreate having run first, and initLibraries builds Fresco on the OkHttp
 * client that initHttpClient registered with OkGo, so the client must be set up before it. Because
 * Android runs onCreate in every process of the app, the SDK setup in initSdkByProcess branches on
 * the current process. It also supplies CameraX and picture-selector settings through the two
 * interfaces it implements.
 */
package com.bratenor.sgjt.utils;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.bratenor.sgjt.receiver.MyPlayerReceiver;
import com.bratenor.sgjt.utils.cache.ImagePipelineConfigFactory;
import com.bratenor.sgjt.utils.picUtil.PictureSelectorEngineImp;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDeviceInfoProvider;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends Application implements IApp, CameraXConfig.Provider {
    /**
     * Absolute path of the app-specific external Pictures directory, or an empty string when that
     * storage is unavailable; set in onCreate.
     */
    public static String picturesPath;
    private static App instance;
    private static Context appContext;
    public static DialogUtils dialogUtils;
    private DeviceInfo contextHelper;
    /**
     * Preferences key under which the last known OAID is read in the main process.
     */
    private final static String lastOaidKey = "last_oaid";
    private String oaid;

    public static App getInstance() {
        return instance;
    }

    /**
     * Lazily creates the DeviceInfo on first call and reuses it afterwards; it reads instance and
     * appContext, so calling it before onCreate has assigned them fails.
     */
    public static DeviceInfo getContextHelper() {
        if (getInstance().contextHelper == null) {
            getInstance().contextHelper = new DeviceInfo(getContext());
        }
        return getInstance().contextHelper;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //将MultiDex加载到dex中
        MultiDex.install(this);
    }

    /**
     * Reads the first line of the process's cmdline file and trims it; trim also strips the
     * trailing NUL characters that separate arguments there. Any read failure is printed and null
     * is returned, and the reader is closed in every case.
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化腾讯的 崩溃日志收集功能
     */
    private void initCrashReport() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash data is uploaded only from the process whose name equals the package name, or when
        // the name could not be read (null), so secondary processes do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    // 初始化okhttp的参数配置与网络请求的头
    private void initHttpClient() {
        String versionName = null;
        PackageInfo packageInfo = null;
        try {
            // If the package lookup fails, versionName stays null and is still placed in the
            // appVersion header below.
            packageInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.put("clientType", "Android");
        headers.put("appVersion", versionName);
        headers.put("requestFrom", "1");
        //1.全局设置
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("okHttp");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        LogUtils.Builder builder = new LogUtils.Builder();
        final OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
        //log信息开关
        builder.setLogSwitch(false);
        // Connect, write and read timeouts all share one value from Const, in milliseconds.
        okClientBuilder.connectTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
        okClientBuilder.writeTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
        okClientBuilder.readTimeout(Const.defaultTimeoutMillis, TimeUnit.MILLISECONDS);
        //使用sp保持cookie，如果cookie不过期，则一直有效
        okClientBuilder.cookieJar(new CookieJarImpl(new SPCookieStore(App.getContext())));
        // Every OkGo request carries the three common headers above, is retried up to
        // Const.counter times and bypasses the cache.
        OkGo.getInstance().init(App.getInstance())
                .setOkHttpClient(okClientBuilder.build())
                .addCommonHeaders(headers)
                .setRetryCount(Const.counter)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(Const.offsetBasis);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(App.getContext());
        JPushInterface.setPowerSaveMode(App.getContext(), true);
    }

    private void initTbsSdk() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // These settings are handed to QbSdk before the X5 environment is initialised, so they
        // apply to that initialisation.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, cb);
    }

    private void initUmeng() {
        UMConfigure.preInit(appContext, "YOUR_UMENG_APP_KEY", "Umeng");
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        //打开日志
        UMConfigure.setLogEnabled(true);
        //开启加密
        UMConfigure.setEncryptEnabled(true);

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.bjttsx.laigang.gonghui.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.bjttsx.laigang.gonghui.fileprovider");
    }

    private void initWeChat() {
        // The created WeChat API object is stored in Const so other classes can use the same
        // registered instance.
        Const.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        Const.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initSdkByProcess() {
        // Only the main process reads the stored OAID and initialises the Ximalaya request client
        // with the device info provider.
        if (BaseUtil.isMainProcess(this)) {
            SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.getInstance(this);
            oaid = preferencesUtil.getString(lastOaidKey);
            /**
             * 初始化喜马拉雅SDK
             */
            CommonRequest commonRequest = CommonRequest.getInstanse();
            commonRequest.setAppkey("YOUR_XIMALAYA_APP_KEY");
            commonRequest.setPackid("com.bratenor.sgjt");
            /**
             * 设备相关信息设置
             */
            IDeviceInfoProvider deviceInfoProvider = createDeviceInfoProvider(this);
            commonRequest.init(this, "YOUR_XIMALAYA_APP_SECRET", deviceInfoProvider);
        }

        /**
         * 播放进程中的通知栏设置
         */
        if (BaseUtil.isPlayerProcess(this)) {
            XmNotificationCreater xmNotificationCreater = XmNotificationCreater.getInstanse(this);
            xmNotificationCreater.setNextPendingIntent(null);
            xmNotificationCreater.setPrePendingIntent(null);
            Intent close = new Intent("com.bjttsx.laigang.Action_Close");
            close.setClass(this, MyPlayerReceiver.class);
            // Both PendingIntents use request code 0, yet stay distinct because their intents
            // carry different actions.
            PendingIntent closepi = PendingIntent.getBroadcast(this, 0, close, 0);
            xmNotificationCreater.setClosePendingIntent(closepi);
            Intent stop = new Intent("com.bjttsx.laigang.Action_PAUSE_START");
            stop.setClass(this, MyPlayerReceiver.class);
            PendingIntent stoppi = PendingIntent.getBroadcast(this, 0, stop, 0);
            xmNotificationCreater.setStartOrPausePendingIntent(stoppi);
        }
    }

    public IDeviceInfoProvider createDeviceInfoProvider(Context context) {
        // oaid() reads the field at call time, so a value assigned to oaid after initialisation is
        // still reported.
        IDeviceInfoProvider deviceInfoProvider = new DeviceInfoProviderDefault(context) {


            @Override
            public String oaid() {
                return App.this.oaid;
            }
        };

        return deviceInfoProvider;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX picks this up through CameraXConfig.Provider and uses the default Camera2
        // backend.
        return Camera2Config.defaultConfig();
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngineImp();
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    // 初始化Fresco、X5内核、微信、喜马拉雅、极光推送、友盟等第三方库
    public void initLibraries() {
        //Fresco 中显示图片的库，可动态加载gif图片
        Fresco.initialize(App.getContext(), ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(App.getContext(), OkGo.getInstance().getOkHttpClient()));
        //腾讯X5内核
        initTbsSdk();
        //微信
        initWeChat();
        //喜马拉雅需要
        initSdkByProcess();
        //极光推送
        initJPush();
        //友盟
        initUmeng();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The picture selector library receives this object as its IApp, which supplies the engine
        // and the context below.
        PictureAppMaster.getInstance().setApp(this);
        // instance and appContext must be set before initHttpClient and any static getter, since
        // those read them.
        instance = this;
        appContext = getApplicationContext();
        com.bratenor.sgjt.utils.util.Utils.init(instance);
        LogUtils.Builder builder = new LogUtils.Builder();
        builder.setConsoleSwitch(false);
        // 用于保存图片的文件路径
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (null != file) {
            picturesPath = file.getAbsolutePath();
        } else {
            picturesPath = "";
        }
        //dialogAlert
        dialogUtils = new DialogUtils();
        dialogUtils = DialogUtils.getInstance();
        //初始化网络请求库
        initHttpClient();
        // 服务器设置（SettingUrlActivity 保存的地址）在启动时生效
        if (!TextUtils.isEmpty(PrefUtils.getUrlIp())) {
            HttpUrl.host = PrefUtils.getUrlIp();
            HttpUrl.indexPath = PrefUtils.getUrlPath();
            HttpUrl.refreshUrls();
        }
        // 用户已同意协议时，每个进程（含播放进程）启动即初始化第三方库；首次同意在 SplashActivity
        if (PrefUtils.getBoolean(this, Const.agreementVersionKey, false)) {
            initLibraries();
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }
}

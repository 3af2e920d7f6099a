/*
 * Drives the script bridge that WebMainActivity registers as "AndroidWebView" by calling its
 * methods reflectively, as page script would. Each test checks what a call does to the shell, to
 * the device shadows and to a local PortalServer. startMainShell starts the portal, points the
 * HttpUrl addresses at it, sets up the app libraries and the permissions, storage and
 * accelerometer the shell needs, then builds the shell. It also reports the portal index page as
 * started. Bridge calls may post to the main thread or finish on background threads, so tests
 * drain the looper with idle or poll with await before asserting. stopPortal closes the server
 * after each test.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.activity.book.BoKanActivity;
import com.bratenor.sgjt.activity.book.BookCategoryActivity;
import com.bratenor.sgjt.service.StepService;
import com.bratenor.sgjt.step.StepData;
import com.bratenor.sgjt.step.utils.DbUtils;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.util.DeviceIdUtils;
import com.bratenor.sgjt.wxapi.WXEntryActivity;
import com.bratenor.sgjt.wxapi.WXPayEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import portal.BridgeApi;
import portal.PortalServer;

/** The portal page's jobs, called on the bridge object WebMainActivity registers as "AndroidWebView". */
@RunWith(RobolectricTestRunner.class)
public class WebMainBridgeTest {

    /**
     * The application whose shadow records permission grants and started services and serves the
     * clipboard, vibrator and sensor services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered with the sensor manager before the shell is built; shake sends its events through
     * this same object so registered listeners receive them.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private PortalServer portal;
    private ActivityController<WebMainActivity> controller;
    private WebMainActivity main;
    private WebView web;
    /**
     * The object the shell registered under "AndroidWebView". Its type is never named here, so js
     * looks up its methods by reflection.
     */
    private Object bridge;

    @Before
    public void startMainShell() throws Exception {
        portal = PortalServer.start();
        HttpUrl.host = portal.host();
        // Rebuilds the derived addresses, such as indexUrl and baseUrl, from the portal host just
        // set.
        HttpUrl.refreshUrls();
        // The active and fallback bases both point at the portal, so bridge requests reach the
        // local server, and setHttpUrl with empty arguments has a known value to fall back to.
        HttpUrl.ipBaseUrl = HttpUrl.backupBaseUrl = HttpUrl.baseUrl;
        HttpUrl.appInstallInsertUrl = portal.url(PortalServer.INSTALL_PATH);
        App.getInstance().initLibraries();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        controller = Robolectric.buildActivity(WebMainActivity.class).setup();
        main = controller.get();
        // One second of main-looper time lets the shell create its WebView before page looks it
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        web = WebPages.page(main);
        // The web engine here fetches nothing; the portal page starts as a browser would report it.
        shadowOf(web).getWebViewClient().onPageStarted(web, HttpUrl.indexUrl, null);
        // Read after the index page is reported started; the outside-page test shows that the page
        // last started decides which calls the bridge honours.
        bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void pageOpensTheOtherScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        js("toMall", "http://mall.example/#/", "token-1", "sys-1");
        assertEquals("http://mall.example/#/", opened(MallActivity.class).getStringExtra("mUrl"));
        js("intentToNews", "/news/detail?id=1");
        assertEquals("/news/detail?id=1", opened(NewsDetailActivity.class).getStringExtra("news_url"));
        js("IntentPlay", "http://video.example/a.mp4", "课程");
        assertEquals("http://video.example/a.mp4", opened(PlayActivity.class).getStringExtra("url"));
        js("IntentPlayVideo", "/video/b.mp4", "视频");
        assertEquals("/video/b.mp4", opened(PlayVideoActivity.class).getStringExtra("videoUrl"));
        // Each row pairs a bridge method with the title its WebDetailActivity intent must carry.
        // Each method is called with a url ending in its own name, so the url extras can be told
        // apart.
        String[][] details = {{"puHuiZhuanQu", "普惠专区"}, {"getJdUrl", "京东商城"}, {"memberPayment", "会员缴费"},
                {"outsideAddress", "新闻详情"}, {"intentToWebDetail", "详情"}};
        for (String[] detail : details) {
            js(detail[0], "http://shop.example/" + detail[0]);
            Intent intent = opened(WebDetailActivity.class);
            assertEquals("http://shop.example/" + detail[0], intent.getStringExtra("url"));
            assertEquals(detail[1], intent.getStringExtra("title"));
        }
        js("jumpOtherWeb", "http://other.example/", "其他");
        assertEquals("其他", opened(WebDetailActivity.class).getStringExtra("title"));
        // Taobao is not installed: the item opens in the in-app web page.
        js("toTaoBaoApp", "https://item.taobao.example/item.htm?id=1");
        assertEquals("https://item.taobao.example/item.htm?id=1", opened(WebDetailActivity.class).getStringExtra("url"));
        // ximalaya takes no arguments; opened only checks which screen it starts.
        js("ximalaya");
        opened(BookCategoryActivity.class);
        js("bookStore", "http://books.example/");
        assertEquals("http://books.example/", opened(BoKanActivity.class).getStringExtra("url"));
    }

    @Test
    public void deviceJobs() throws Exception {
        js("callPhone", "10086");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // An empty number is expected to produce only the call_phone_num_empty toast, which shows
        // once the looper has run.
        js("callPhone", "");
        idle();
        assertEquals(main.getString(R.string.call_phone_num_empty), ShadowToast.getTextOfLatestToast());

        js("copyPwd", "pwd-1");
        idle();
        // copyPwd and copyInfo both write the shared clipboard; only copyInfo's toast is checked.
        assertEquals("pwd-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        js("copyInfo", "info-1");
        idle();
        assertEquals("info-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(main.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects each player's shadow. The media info provider gives every
        // source a 400 ms length with no preparation delay, so ringBell's player can reach STARTED
        // within one idle.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        js("ringBell", "1");
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        js("vibration", "1");
        idle();
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // changeStatusCl takes a boolean; true is expected to set the light status bar flag, which
        // is checked by masking the decor view's visibility bits.
        js("changeStatusCl", true);
        idle();
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // These calls return values directly. checkNetwork gives a Boolean, getVersionCode a
        // String and getDeviceId the same id DeviceIdUtils computes, so the comparisons are
        // between boxed objects of those types.
        assertEquals(true, js("checkNetwork"));
        assertEquals("1", js("getVersionCode"));
        assertEquals(DeviceIdUtils.getDeviceId(main), js("getDeviceId"));
        // getUserId stores the id it is given rather than returning anything, as
        // PrefUtils.getUserId then shows.
        js("getUserId", "user-1");
        assertEquals("user-1", PrefUtils.getUserId());
        js("finish");
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cacheSizeAndClearing() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "page.bin"))) {
            // Writes 2 * 1024 * 1024 zero bytes into the cache directory, so the bridge's size
            // text is expected to begin with "2.".
            out.write(new byte[2 * 1024 * 1024]);
        }
        assertTrue(((String) js("getCacheSize")).startsWith("2."));
        js("clearCache");
        idle();
        assertFalse(new File(main.getCacheDir(), "page.bin").exists());
        // After clearing, the bridge pushes the new size to the page through a javascript: url
        // calling cacheSizeCallback, and that size no longer begins with 2.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:cacheSizeCallback('"));
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("'2."));
    }

    @Test
    public void refreshInfoReloadsHomeOnTheMainThread() throws Exception {
        web.loadUrl("about:blank");
        // Called from a separate thread, as the WebView calls bridge methods off the main thread.
        // After join the url is still about:blank, so the reload is posted, and it only lands
        // after idle runs the looper.
        Thread page = new Thread(() -> call("refreshInfo"));
        page.start();
        page.join();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        idle();
        assertEquals(HttpUrl.indexUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void checkVersionOffersTheNewerRelease() throws Exception {
        js("checkVersion");
        // checkVersion asks the portal, whose BridgeApi reports NEWEST_VERSION_NAME. await polls
        // until the alert appears, because the answer arrives asynchronously.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 " + BridgeApi.NEWEST_VERSION_NAME, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void setHttpUrlSetsServerAndToken() throws Exception {
        js("setHttpUrl", "http://api.example:8080", "token-2");
        idle();
        assertEquals("http://api.example:8080", HttpUrl.ipBaseUrl);
        assertEquals("http://api.example:8080", PrefUtils.getOtherUrl());
        assertEquals("token-2", OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenName));
        // Removing the header lets the empty call be checked from a clean state and keeps token-2
        // out of later tests, which share the OkGo instance.
        OkGo.getInstance().getCommonHeaders().remove(Const.ttsxAuthTokenName);
        // An empty server and token are expected to fall back to backupBaseUrl, which
        // startMainShell pointed at the portal.
        js("setHttpUrl", "", "");
        idle();
        assertEquals(HttpUrl.backupBaseUrl, HttpUrl.ipBaseUrl);
    }

    @Test
    public void anOutsidePageCannotPaySetTheServerOrReadTheDeviceId() throws Exception {
        // Reporting a start for another origin makes the bridge treat later calls as coming from
        // that page. The server change is refused, so ipBaseUrl stays at the fallback. Neither
        // payment shows its toast, and getDeviceId returns an empty string.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
        js("setHttpUrl", "http://api.example:8080", "token-2");
        js("aliPay", "app_id=1&biz_content=%7B%7D&sign=x");
        js("weChatPay", "{\"appid\":\"wx1\",\"prepayid\":\"pp\"}");
        idle();
        assertEquals(HttpUrl.backupBaseUrl, HttpUrl.ipBaseUrl);
        assertFalse(ShadowToast.showedToast("取消支付"));
        assertFalse(ShadowToast.showedToast(main.getString(R.string.payment_un_install_wechat)));
        assertEquals("", js("getDeviceId"));
    }

    @Test
    public void openQRCodeScansAndHandsTheCodeToThePage() throws Exception {
        js("openQRCode");
        idle();
        // Refused: the permission explanation is closed, no scanner opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Grants camera access and all-files access, which the second attempt needs to reach the
        // scanner.
        allowFilesAndCamera();
        js("openQRCode");
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result carries surrounding spaces, and the page receives the code trimmed,
        // quoted and passed to appcall through a javascript: url.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", " CODE-42 "));
        assertEquals("javascript:appcall(\"CODE-42\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void selectFileUploadsThePickedPictureForThePage() throws Exception {
        allowFilesAndCamera();
        // The first argument is the portal upload path defined by BridgeApi, so the picked file is
        // posted to the local server.
        js("selectFile", BridgeApi.UPLOAD_PATH, "1");
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(main.getFilesDir(), "photo.png");
        // A 3000x1500 bitmap has a 2:1 ratio. Scaling its width to 1080 gives a factor of 0.36,
        // and 1500 * 0.36 = 540, the height checked below.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(3000, 1500, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        media.setFileName(photo.getName());
        // The picker result is delivered as the activity result for the intent just started, in
        // PictureSelector's own result format.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // The upload runs in the background; the test waits until the page has been called with
        // getPhoneImg.
        await(() -> shadowOf(web).getLastEvaluatedJavascript() != null && shadowOf(web).getLastEvaluatedJavascript().startsWith("getPhoneImg"));
        // The portal keys uploads by the file id it generated, and only one upload happened, so
        // the first key is that one.
        String fileId = portal.bridge.uploads().keySet().iterator().next();
        assertEquals("photo.png", portal.bridge.uploads().get(fileId).fileName);
        // Sub-sampled on decode, then scaled to the shell's 1080x1920 limit.
        byte[] sent = portal.bridge.uploads().get(fileId).bytes;
        android.graphics.Bitmap arrived = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(1080, arrived.getWidth());
        assertEquals(540, arrived.getHeight());
        // A copy is also expected in the cache's images folder, under the original name.
        assertTrue(new File(main.getCacheDir(), "images/photo.png").exists());
        assertEquals("getPhoneImg({\"fileId\":\"" + fileId + "\",\"fileName\":\"photo.png\"})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void paymentsAnswerThePage() throws Exception {
        // Alipay's cashier answers unpaid.
        js("aliPay", "app_id=1&biz_content=%7B%7D&sign=x");
        // await polls until the last loaded url is the getPayStatus callback, which arrives after
        // the payment call returns.
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getPayStatus"));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:getPayStatus(1,\"\")", shadowOf(web).getLastLoadedUrl());

        js("weChatPay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        idle();
        // WeChat is not installed on the Robolectric device, so the payment call only toasts.
        assertEquals(main.getString(R.string.payment_un_install_wechat), ShadowToast.getTextOfLatestToast());

        // WeChat reports a payment back through WXPayEntryActivity.
        PayResp pay = new PayResp();
        // The response is built by hand and sent through the SDK, so the entry activity receives
        // it as a real reply would arrive.
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(fromWeChat(WXPayEntryActivity.class, pay).isFinishing());
        // The page gets status 0 with the response's errCode, which is -2 for ERR_USER_CANCEL,
        // quoted as a string.
        assertEquals("javascript:getPayStatus(0,'-2')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weChatLoginGivesThePageTheOpenId() throws Exception {
        js("wxLogin");
        idle();
        assertEquals(main.getString(R.string.payment_un_install_wechat), ShadowToast.getTextOfLatestToast());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        auth.state = "bqu_wx_login";
        // The shell is paused while the entry activity handles the response, and the code is
        // stored in PrefUtils meanwhile. After resume the shell exchanges it with the portal for
        // an open id and clears the stored code.
        controller.pause();
        fromWeChat(WXEntryActivity.class, auth);
        assertEquals("wx-code-1", PrefUtils.getWxCode());
        controller.resume();
        await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("setOpenId(\"" + portal.bridge.openIds().get("wx-code-1") + "\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("", PrefUtils.getWxCode());
    }

    @Test
    public void pushAliasIsBoundAndCleared() throws Exception {
        js("initJPushJs", "user-7");
        idle();
        // Binding writes the alias into this preferences file, and clearing removes it, which is
        // why null is expected afterwards.
        assertEquals("user-7", app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        js("clearJPushJs");
        idle();
        assertNull(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void stepsServiceAndCounts() throws Exception {
        js("getUserId", "runner-1");
        // The portal is told this user has a run to start. startRun then, once the portal answers,
        // starts StepService; await polls because that answer is asynchronous.
        portal.bridge.startRun("runner-1");
        js("startRun");
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Clearing the list lets the refusal check below see only what startStepService starts.
        shadowOf(app).clearStartedServices();

        // startStepService asks for the activity-recognition permission; refused, nothing starts.
        js("startStepService", "act-1");
        idle();
        // btn_submit accepts the shell's explanation dialog, which leads to the system permission
        // request, captured here as an activity start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        idle();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked[0]);
        // The request is answered as an activity result carrying the permission names and a DENIED
        // result, so the shell sees a refusal.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        idle();
        // The refusal starts no service and sends no script to the page.
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        js("startStepService", "act-1");
        idle();
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("startUploadStep(\"act-1\")", shadowOf(web).getLastEvaluatedJavascript());

        // Today's date in yyyy-MM-dd form keys both the database row and the PrefUtils count, so
        // stepCount and getStepCount both read 42.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        DbUtils.createDb(app, "NXJTStepCount");
        DbUtils.insert(new StepData(today, "42"));
        PrefUtils.setStepCount(today, 42);
        assertEquals(42, js("stepCount"));
        assertEquals(42, js("getStepCount"));
    }

    @Test
    public void shakeCallsStartShakeUntilThePrizeEnds() throws Exception {
        shake();
        assertEquals("javascript:startShake()", shadowOf(web).getLastLoadedUrl());
        // Loading a blank page changes the last url, so a second startShake would show. It does
        // not, because after one shake the shell holds off until endPrizeJs.
        web.loadUrl("about:blank");
        shake();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        js("endPrizeJs");
        shake();
        assertEquals("javascript:startShake()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushAndLinkEntriesOpenTheirUrls() throws Exception {
        // A notification opens EmptyActivity (type 2), which hands the url to the running main shell.
        String news = HttpUrl.baseUrl + "/#/news/detail?id=9";
        // The intent is built with type 2 and the news url, as a notification would start
        // EmptyActivity.
        Activity empty = Robolectric.buildActivity(EmptyActivity.class,
                new Intent(app, EmptyActivity.class).putExtra("type", 2).putExtra("str", news)).setup().get();
        Intent toMain = shadowOf(empty).getNextStartedActivity();
        // An index-page history entry is added before the intent arrives, so the shell's current
        // page is the portal home.
        shadowOf(web).pushEntryToHistory(HttpUrl.indexUrl);
        controller.newIntent(toMain);
        assertEquals(news, opened(NewsDetailActivity.class).getStringExtra("news_url"));

        // Started from a notification: the notice opens in the page once it has loaded.
        Bundle extras = new Bundle();
        extras.putString("mUrl", HttpUrl.baseUrl + "/#/notice?id=3");
        // A second shell, started with notification extras, keeps the notice url until its page
        // has loaded.
        WebMainActivity fromPush = Robolectric.buildActivity(WebMainActivity.class,
                new Intent(app, WebMainActivity.class).putExtra("notification_extras", extras)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView page = WebPages.page(fromPush);
        shadowOf(page).pushEntryToHistory(HttpUrl.indexUrl);
        // Finishing the index load triggers the stored notice. The url is quoted with
        // JSONObject.quote before it is passed to toNoticeDetail.
        shadowOf(page).getWebViewClient().onPageFinished(page, HttpUrl.indexUrl);
        assertEquals("toNoticeDetail(" + JSONObject.quote(HttpUrl.baseUrl + "/#/notice?id=3") + ")", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Sends one accelerometer reading of 20 on x and 9.8 on z, strong enough that the shell counts
     * it as a shake. It then waits 1.1 s and drains the looper, so any delayed reaction has run.
     */
    private void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{20f, 0f, 9.8f}).build());
        Thread.sleep(1100);
        idle();
    }

    /**
     * Grants the camera permission and sets the all-files access app-op to allowed for this app's
     * uid; the scanner and picker tests need both before their screens open.
     */
    private void allowFilesAndCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** WeChat hands its answer to the app's entry activity, as its SDK sends it. */
    private Activity fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        // The bundle holds the response fields written by toBundle, plus the token key the SDK's
        // send path includes.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        // send starts the entry activity from the application, so its intent is taken from the
        // app's shadow and built into a real activity; idling then runs what that activity posts.
        Activity activity = Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Drains the looper, takes the next started activity and fails unless it is the given screen.
     * The intent is consumed, so successive calls check successive starts in order.
     */
    private Intent opened(Class<? extends Activity> screen) throws InterruptedException {
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Calls a bridge method by name, as the page's script does. */
    private Object js(String name, Object... args) throws Exception {
        // Matches on name and argument count only, taking the first public method that fits.
        // Arguments are passed boxed, so a primitive parameter such as changeStatusCl's boolean is
        // unboxed by invoke.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(bridge, args);
            }
        }
        // With no match the test fails with the method name, so a renamed bridge method shows up
        // directly.
        throw new NoSuchMethodException(name);
    }

    /**
     * Wraps js for use in a Runnable, which cannot throw checked exceptions; a failure becomes an
     * AssertionError on the thread that ran it.
     */
    private void call(String name) {
        try {
            js(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper five times with 20 ms sleeps in between, about 100 ms in all, so work
     * that background threads post after one pass is picked up by a later one.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Calls idle up to 100 times, about 10 seconds plus looper time, and stops early once done
     * holds; the final assertTrue fails the test if it never did.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

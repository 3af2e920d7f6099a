/*
 * Tests MallActivity through the WebPages helpers: open starts it as a caller would and waits for
 * its page. The tests cover the cookies set for the mall URL and the back key. They also cover the
 * offline case and the page bridge calls, invoked by name through js. Those calls open the
 * scanner, player, shop and login, run the payments and change the status bar. The file chooser
 * and the picked file are covered as well. lastUrl reads what the page loaded last, including
 * javascript: calls the activity made.
 */
package com.bratenor.sgjt.activity;

import static com.bratenor.sgjt.activity.WebPages.idle;
import static com.bratenor.sgjt.activity.WebPages.js;
import static com.bratenor.sgjt.activity.WebPages.lastUrl;
import static com.bratenor.sgjt.activity.WebPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.event.ToLoginEvent;
import com.bratenor.sgjt.utils.App;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    /**
     * Loaded as the mall page, used to read its cookies, and the base of the history entries
     * pushed in the back-key test.
     */
    private static final String MALL = "http://mall.example/";

    /**
     * startMallWithToken needs a calling activity, and Robolectric only records the intent it
     * starts, so the mall is then built from that recorded intent to receive its extras.
     */
    private static MallActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MallActivity.startMallWithToken(from, MALL, "tok-1", "sys-9");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(20);
        return mall;
    }

    public static class LoginEvents {
        final List<ToLoginEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ToLoginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loadsTheMallWithItsCookiesAndBackFinishesOnlyOnRootPages() {
        MallActivity mall = open();
        assertEquals(MALL, lastUrl(mall));
        String cookies = CookieManager.getInstance().getCookie(MALL);
        // Token and system id are checked with their values, while deviceId, status_bar_height and
        // screen_height are checked only by name. The full cookie string is the failure message.
        for (String cookie : new String[]{"ttsxAuthToken=tok-1", "ttsx_auth_token=tok-1", "systemId=sys-9", "deviceId=", "status_bar_height=", "screen_height="}) {
            assertTrue(cookies, cookies.contains(cookie));
        }

        // A goods entry with canGoBack set is a non-root page: back runs goBackForAndroid in the
        // page and the mall stays open.
        shadowOf(page(mall)).pushEntryToHistory(MALL + "goods/7");
        shadowOf(page(mall)).setCanGoBack(true);
        mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:goBackForAndroid()", lastUrl(mall));
        assertFalse(mall.isFinishing());
        // With shopCar as the current entry, the same back key finishes the mall.
        shadowOf(page(mall)).pushEntryToHistory(MALL + "shopCar");
        mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mall.isFinishing());
    }

    @Test
    public void withoutNetworkNothingLoads() {
        // With no active network the mall loads nothing, so lastUrl stays null.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MallActivity mall = open();
        assertNull(lastUrl(mall));
    }

    @Test
    public void bridgeOpensTheScannerPlayerShopAndLogin() throws Exception {
        MallActivity mall = open();
        ShadowActivity shadow = shadowOf(mall);

        WebPages.allowFilesAndCamera(mall);
        js(mall, "openQRCode");
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(WebMainActivity.REQUEST_CODE_QR_SCAN, scan.requestCode);
        // The raw result " A'1 " comes back trimmed and inside double quotes, and the single quote
        // is passed through as is.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", " A'1 "));
        assertEquals("javascript:appcall(\"A'1\")", lastUrl(mall));

        js(mall, "IntentPlay", "v.example/1", "第一课");
        Intent play = shadow.getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v.example/1", play.getStringExtra("url"));
        assertEquals("第一课", play.getStringExtra("title"));

        js(mall, "toTaoBaoApp", "https://m.tb.cn/h.x");
        Intent shop = shadow.getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://m.tb.cn/h.x", shop.getStringExtra("url"));

        // An empty number only shows the empty-number toast, while a non-empty one starts an
        // intent with data tel:10086.
        js(mall, "contactCall", "");
        assertEquals(mall.getString(R.string.call_phone_num_empty), ShadowToast.getTextOfLatestToast());
        js(mall, "contactCall", "10086");
        assertEquals("tel:10086", shadow.getNextStartedActivity().getDataString());

        // The subscriber is registered only around toLogin, so exactly one event proves that call
        // posted it.
        LoginEvents login = new LoginEvents();
        EventBus.getDefault().register(login);
        js(mall, "toLogin");
        EventBus.getDefault().unregister(login);
        assertEquals(1, login.events.size());
        assertTrue(mall.isFinishing());
    }

    @Test
    public void paymentsRefreshStatusBarAndFinish() throws Exception {
        App.getInstance().initLibraries();
        MallActivity mall = open();
        // No WeChat app is present under Robolectric, so the not-installed toast string is
        // expected.
        js(mall, "weChatPay", "{\"appid\":\"wx1\",\"prepayid\":\"pp\"}");
        assertEquals(mall.getString(R.string.payment_un_install_wechat), ShadowToast.getTextOfLatestToast());

        js(mall, "aliPay", "app_id=1&biz_content={}");
        // The aliPay result arrives asynchronously: up to 50 rounds of 20 ms sleep plus idle,
        // about 1 s, until a getPayStatus call appears.
        for (int i = 0; i < 50 && !lastUrl(mall).startsWith("javascript:getPayStatus"); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The page is called with getPayStatus whose first argument is 1, alongside the toast text
        // expected above.
        assertTrue(lastUrl(mall), lastUrl(mall).startsWith("javascript:getPayStatus(1,"));

        js(mall, "refreshInfo");
        assertEquals(MALL, lastUrl(mall));
        // Each call is checked by masking SYSTEM_UI_FLAG_LIGHT_STATUS_BAR out of the decor view's
        // flags: false leaves it cleared, true sets it.
        js(mall, "changeStatusCl", false);
        assertEquals(0, mall.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        js(mall, "changeStatusCl", true);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, mall.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        js(mall, "finish");
        assertTrue(mall.isFinishing());
    }

    @Test
    public void aFileInputOpensThePickerAndGetsThePickedFile() throws Exception {
        MallActivity mall = open();
        WebView page = page(mall);
        List<Uri[]> chosen = new ArrayList<>();
        // The chooser callback is called directly with an image-only, open-mode request; returning
        // true means the activity took the request, and chosen::add collects what it delivers.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        }));
        ShadowActivity.IntentForResult pick = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        // An empty file is enough here: it only has to exist at the path the picker result names.
        File photo = new File(mall.getFilesDir(), "photo.png");
        new FileOutputStream(photo).close();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(mall).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals(1, chosen.size());
        // The picked path is handed to the page as a content Uri, not a file path.
        assertEquals("content", chosen.get(0)[0].getScheme());
    }
}

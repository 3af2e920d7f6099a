/*
 * Tests NewsDetailActivity: a portal route or a full URL is loaded with its cookies, and nothing
 * loads offline. The asyncHttpRequestCommon proxy is tested against a local PortalServer, with
 * answers delivered to the page's callbacks. Tests also cover upload of a picked picture through
 * selectFile, and the setHttpUrl, checkNetwork, wxShare and finish bridge calls. HttpUrl's base
 * URLs are static and changed by several tests, so each instance saves them and restoreServer puts
 * them back after every test.
 */
package com.bratenor.sgjt.activity;

import static com.bratenor.sgjt.activity.WebPages.idle;
import static com.bratenor.sgjt.activity.WebPages.js;
import static com.bratenor.sgjt.activity.WebPages.lastScript;
import static com.bratenor.sgjt.activity.WebPages.lastUrl;
import static com.bratenor.sgjt.activity.WebPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import portal.BridgeApi;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * JUnit builds a new instance for each test, so these hold the values from before that test
     * changed them, including the change made by setHttpUrl.
     */
    private final String ipBaseUrl = HttpUrl.ipBaseUrl;
    private final String backupBaseUrl = HttpUrl.backupBaseUrl;

    @After
    public void restoreServer() {
        HttpUrl.ipBaseUrl = ipBaseUrl;
        HttpUrl.backupBaseUrl = backupBaseUrl;
    }

    /**
     * Type 0 loads url as a route under baseUrl plus indexPath, and type 1 loads it as a full URL.
     */
    private static NewsDetailActivity open(String url, int type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.start(from, url, type);
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(20);
        return news;
    }

    /** Waits for the proxy's answer to reach the page's callback. */
    private static String answer(Activity news, String before) throws InterruptedException {
        // Up to 100 rounds of 20 ms plus idle, about 2 s, until the last script is set and differs
        // from before; on timeout the current script is still returned for the assertion to show.
        for (int i = 0; i < 100 && (lastScript(news) == null || lastScript(news).equals(before)); i++) {
            Thread.sleep(20);
            idle(0);
        }
        return lastScript(news);
    }

    @Test
    public void loadsThePortalRouteOrAFullUrlWithItsCookies() {
        // For example, route "/news?id=1" with type 0 becomes baseUrl + indexPath + "/news?id=1".
        String route = HttpUrl.baseUrl + HttpUrl.indexPath + "/news?id=1";
        assertEquals(route, lastUrl(open("/news?id=1", 0)));
        String cookies = CookieManager.getInstance().getCookie(route);
        assertTrue(cookies, cookies.contains("status_bar_height=") && cookies.contains("screen_height=") && cookies.contains("DeviceName="));
        assertEquals("http://news.example/a", lastUrl(open("http://news.example/a", 1)));
    }

    @Test
    public void withoutNetworkNothingLoads() {
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewsDetailActivity news = open("/news", 0);
        assertNull(lastUrl(news));
    }

    @Test
    public void theProxyAsksThePortalAndAnswersThePageCallback() throws Exception {
        try (PortalServer portal = PortalServer.start()) {
            HttpUrl.ipBaseUrl = "http://" + portal.host();
            // Nothing listens on port 9 of the local machine, so requests flagged for the backup
            // server fail.
            HttpUrl.backupBaseUrl = "http://127.0.0.1:9";
            NewsDetailActivity news = open("/news", 0);

            // The arguments are the request JSON, callback id c1, page function onNews and an
            // empty flag. The answer calls onNews with the body as a quoted string and the id in
            // single quotes.
            js(news, "asyncHttpRequestCommon", "{\"url\":\"/API-LUS-V1/mobileNews/newsInfo.do?id=1\",\"type\":\"GET\"}", "c1", "onNews", "");
            String got = answer(news, null);
            assertTrue(got, got.startsWith(" onNews(\"") && got.contains("端午节福利领取安排") && got.endsWith(",'c1')"));

            js(news, "asyncHttpRequestCommon", "{\"url\":\"/API-LUS-V1/mobileNews/list.do\",\"type\":\"POST\",\"data\":{\"pageNo\":\"2\",\"pageSize\":\"2\"}}", "c2", "onList", "");
            got = answer(news, got);
            // Page 2 of size 2 out of a total of 3 holds only the third item, so one title must
            // appear and another must not.
            assertTrue(got, got.contains("\\\"total\\\":3") && got.contains("职工风采") && !got.contains("安全生产") && got.endsWith(",'c2')"));

            // a flag sends the request to backupBaseUrl, where nothing answers: the error goes to the page as an HttpBean
            js(news, "asyncHttpRequestCommon", "{\"url\":\"/x\"}", "c3", "onErr", "1");
            got = answer(news, got);
            // The failure reaches the page as code "0", a message and empty data, wrapped in
            // single quotes before the id.
            assertTrue(got, got.startsWith(" onErr('{\"code\":\"0\",\"msg\":") && got.endsWith("\"data\":\"\"}','c3')"));
        }
    }

    @Test
    public void selectFileUploadsThePickedPictureForThisPage() throws Exception {
        try (PortalServer portal = PortalServer.start()) {
            // The upload goes to backupBaseUrl, so only that is pointed at the local server here.
            HttpUrl.backupBaseUrl = "http://" + portal.host();
            NewsDetailActivity news = open("/news", 0);
            WebPages.allowFilesAndCamera(news);
            js(news, "selectFile", BridgeApi.UPLOAD_PATH, "1");
            Intent picker = shadowOf(news).getNextStartedActivity();
            assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());

            File photo = new File(news.getFilesDir(), "news.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 40 by 30 PNG is written so the upload carries image content.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(photo.getPath());
            media.setRealPath(photo.getPath());
            shadowOf(news).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));

            String got = answer(news, null);
            // The server assigns the file id, so it is read back from the recorded uploads and
            // must appear in the page callback with the file name.
            String fileId = portal.bridge.uploads().keySet().iterator().next();
            assertEquals("getPhoneImg({\"fileId\":\"" + fileId + "\",\"fileName\":\"news.png\"})", got);
        }
    }

    @Test
    public void bridgeSetsTheServerChecksNetworkSharesAndFinishes() throws Exception {
        App.getInstance().initLibraries();
        NewsDetailActivity outside = open("http://news.example/a", 1);
        // onPageStarted is called by hand with the loaded URL; for this full outside URL
        // setHttpUrl leaves ipBaseUrl unchanged.
        shadowOf(page(outside)).getWebViewClient().onPageStarted(page(outside), lastUrl(outside), null);
        js(outside, "setHttpUrl", "http://api.example:8080", "tk-7");
        assertEquals(ipBaseUrl, HttpUrl.ipBaseUrl);

        NewsDetailActivity news = open("/news", 0);
        shadowOf(page(news)).getWebViewClient().onPageStarted(page(news), lastUrl(news), null);
        // For a portal route the call takes effect: it sets ipBaseUrl, stores the URL in
        // preferences and puts the token into OkGo's common headers.
        js(news, "setHttpUrl", "http://api.example:8080", "tk-7");
        assertEquals("http://api.example:8080", HttpUrl.ipBaseUrl);
        assertEquals("http://api.example:8080", PrefUtils.getOtherUrl());
        assertEquals("tk-7", OkGo.getInstance().getCommonHeaders().get(Const.ttsxAuthTokenName));

        // The network is available by default, so checkNetwork returns true.
        assertEquals(true, js(news, "checkNetwork"));
        js(news, "wxShare", "http://news.example/a", "", "标题", "描述", 0);
        assertEquals(news.getString(R.string.payment_un_install_wechat), ShadowToast.getTextOfLatestToast());
        js(news, "finish");
        assertTrue(news.isFinishing());
    }
}

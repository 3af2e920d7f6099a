/*
 * Tests WebActivity. It loads the given url and copies the OkGo common token header into a cookie
 * for that site. Its script bridge has a toLogin call that shows a login-expired dialog and a
 * finish call that closes the screen. A second test drives the page's WebViewClient directly:
 * non-web schemes are started as activities, and intent: links are parsed with their selector
 * dropped. Both tests launch through WebActivity.launch and idle so the first load is recorded.
 */
package com.bratenor.sgjt.activity;

import static com.bratenor.sgjt.activity.WebPages.idle;
import static com.bratenor.sgjt.activity.WebPages.js;
import static com.bratenor.sgjt.activity.WebPages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.Const;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlWithTheTokenCookieAndItsBridgeShowsLoginExpiredAndFinishes() throws Exception {
        HttpHeaders token = new HttpHeaders();
        token.put(Const.ttsxAuthTokenName, "tk-3");
        // Added to OkGo's shared common headers, which the activity is expected to read when it
        // loads the page and turn into a cookie.
        OkGo.getInstance().addCommonHeaders(token);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.launch(from, "http://learning.example/course/1", "课程");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(20);

        assertEquals("http://learning.example/course/1", lastUrl(web));
        // The cookie is looked up for the site root rather than the course url, so it has to be
        // set for the whole origin.
        assertTrue(CookieManager.getInstance().getCookie("http://learning.example/").contains("ttsx_auth_token=tk-3"));

        // Calls the bridge method as page script would; the dialog it opens is then the latest one
        // Robolectric has seen.
        js(web, "toLogin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录失效", ((TextView) dialog.findViewById(R.id.dialog_titleView)).getText().toString());
        dialog.findViewById(R.id.dialog_rightbtn).performClick();
        assertFalse(dialog.isShowing());

        js(web, "finish");
        assertTrue(web.isFinishing());
    }

    @Test
    public void appLinksOpenAsWrittenAndIntentLinksKeepNoSelector() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.launch(from, "http://learning.example/course/1", "课程");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(20);
        WebView page = WebPages.page(web);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // Returning true means the WebView does not load the link itself, and the app url is
        // handed to an activity unchanged.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/business/?t=AbC"));
        assertEquals("weixin://dl/business/?t=AbC", shadowOf(web).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page,
                "intent://platformapi/startApp#Intent;scheme=alipays;SEL;component=com.bratenor.sgjt/.activity.WebActivity;end"));
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals("alipays://platformapi/startApp", started.getDataString());
        assertNull(started.getSelector());
    }
}

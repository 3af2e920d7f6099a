/*
 * Tests WebDetailActivity, the in-app browser opened through startFromActivity with a url and a
 * title. It checks that the page loads under its title and that a geolocation request waits on a
 * dialog. It also checks that full-screen video hides and then restores the WebView, and that the
 * membership payment title hides the title bar. Finally, an empty, "null" or "undefined" url, or a
 * missing network, must prevent any load. Each test builds the screen from the intent
 * startFromActivity produces, so the extras match what callers send.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;


import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebDetailActivityTest {

    private static WebDetailActivity open(String url, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebDetailActivity.startFromActivity(from, url, title);
        return Robolectric.buildActivity(WebDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsThePageUnderItsTitleAndAsksBeforeGivingTheLocation() {
        WebDetailActivity detail = open("https://jd.example/m", "京东商城");
        WebView page = detail.findViewById(R.id.webview);
        assertEquals("https://jd.example/m", shadowOf(page).getLastLoadedUrl());
        ViewGroup bar = detail.findViewById(R.id.title_bar);
        // The title bar's second child holds the title text, and its first child is the back
        // control clicked at the end.
        assertEquals("京东商城", ((TextView) bar.getChildAt(1)).getText().toString());

        List<Boolean> allowed = new ArrayList<>();
        // The callback records the allow flag instead of granting anything, so the test sees
        // exactly what the dialog answered.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://jd.example",
                (origin, allow, retain) -> allowed.add(allow));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work already queued on the main looper, so the dialog's answer has reached the list
        // before it is read.
        WebPages.idle(0);
        assertEquals(List.of(true), allowed);

        bar.getChildAt(0).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void leavingFullScreenVideoShowsThePageAgain() {
        WebDetailActivity detail = open("https://jd.example/m", "京东商城");
        WebView page = detail.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // A bare View serves as the custom view, and its hide callback does nothing, because only
        // the WebView's visibility is checked.
        chrome.onShowCustomView(new View(detail), () -> { });
        assertEquals(View.GONE, page.getVisibility());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void theMembershipPaymentPageHasNoTitleBar() {
        assertEquals(View.GONE, open("https://pay.example/", "会员缴费").findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void anEmptyNullOrUndefinedUrlToastsAndCloses() {
        // The literal texts "null" and "undefined" are rejected just like an empty string. Each
        // pass builds a fresh screen, and the toast checked is the latest one.
        for (String url : new String[]{"", "null", "undefined"}) {
            WebDetailActivity detail = open(url, "详情");
            assertEquals("加载地址为空，无法加载", ShadowToast.getTextOfLatestToast());
            assertTrue(detail.isFinishing());
            assertNull(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void withoutNetworkThePageStaysOpenAndEmpty() {
        // Clearing the active network info makes the connectivity check report offline for the
        // screen built next.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebDetailActivity detail = open("https://jd.example/m", "京东商城");
        assertNull(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(detail.isFinishing());
    }
}

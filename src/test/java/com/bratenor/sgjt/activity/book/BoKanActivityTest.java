/*
 * Checks that the book-store screen loads the page from its "url" extra into the X5WebView's inner
 * WebView, and that the back key walks back through that page's history before it closes the
 * screen.
 */
package com.bratenor.sgjt.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BoKanActivityTest {

    @Test
    public void opensTheBookStoreAndBackWalksItsPagesFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoKanActivity.class).putExtra("url", "https://books.example/store");
        // setup() runs create, start and resume, so the page load has already been issued when the
        // WebView shadow is read.
        BoKanActivity store = Robolectric.buildActivity(BoKanActivity.class, intent).setup().get();
        X5WebView x5 = store.findViewById(R.id.mX5WebView);
        ShadowWebView page = shadowOf((WebView) x5.getView());
        assertEquals("https://books.example/store", page.getLastLoadedUrl());

        // While the page has history, back must call goBack exactly once and leave the activity
        // running; once it has none, the same key finishes the activity.
        page.setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        store.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(store.isFinishing());
        page.setCanGoBack(false);
        store.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(store.isFinishing());
    }
}

/*
 * Tests ShopActivity's buttons. A shop link opens the matching app through its custom-scheme url
 * when that app's package is installed. Otherwise it opens a web page, either in WebDetailActivity
 * or through an ACTION_VIEW intent. A package counts as installed once a PackageInfo is added to
 * Robolectric's package manager shadow, so order matters: the first clicks run with nothing
 * installed. The second test types into the JSON field and checks that the change button shows the
 * array's first string and keeps the old text when the input does not parse.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bratenor.sgjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static ShopActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity.start(from);
        return Robolectric.buildActivity(ShopActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shopLinksOpenTheAppWhenInstalledElseTheirWebPage() {
        ShopActivity shop = open();
        WebPages.click(shop.findViewById(R.id.btn_taobao));
        // With no shop app installed, this button routes to the in-app web page and passes the
        // link as the "url" extra.
        Intent web = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.tb.cn/h.eoRlsIs", web.getStringExtra("url"));
        WebPages.click(shop.findViewById(R.id.btn_pinduoduo));
        assertEquals(Intent.ACTION_VIEW, shadowOf(shop).peekNextStartedActivity().getAction());
        // Only the part before the first "?" is compared, so query parameters added to the link do
        // not affect the check.
        assertEquals("https://mobile.yangkeduo.com/goods1.html", shadowOf(shop).getNextStartedActivity().getDataString().split("\\?")[0]);

        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        // From here on this package counts as installed, so the next click is expected to start
        // the app's own scheme instead of a web page.
        shadowOf(shop.getPackageManager()).installPackage(taobao);
        WebPages.click(shop.findViewById(R.id.btn_taobao_shop));
        assertEquals("taobao://m.tb.cn/h.eoRFQm3?sm=572ae2", shadowOf(shop).getNextStartedActivity().getDataString());

        PackageInfo pinduoduo = new PackageInfo();
        pinduoduo.packageName = "com.xunmeng.pinduoduo";
        shadowOf(shop.getPackageManager()).installPackage(pinduoduo);
        WebPages.click(shop.findViewById(R.id.btn_pinduoduo));
        // The same button as before now yields the app scheme, because its package was installed
        // just above.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods1.html", shadowOf(shop).getNextStartedActivity().getDataString().split("\\?")[0]);
    }

    @Test
    public void changeShowsTheFirstStringOfTheTypedJsonArray() {
        ShopActivity shop = open();
        TextView str = shop.findViewById(R.id.tv_str);
        ((EditText) shop.findViewById(R.id.et_json)).setText("[\"a1\",\"b2\"]");
        WebPages.click(shop.findViewById(R.id.btn_change));
        assertEquals("a1", str.getText().toString());
        ((EditText) shop.findViewById(R.id.et_json)).setText("not json");
        WebPages.click(shop.findViewById(R.id.btn_change));
        // Input that does not parse leaves the earlier value "a1" in place instead of clearing it.
        assertEquals("a1", str.getText().toString());
    }
}

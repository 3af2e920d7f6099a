/*
 * Verifies that SettingUrlActivity shows the stored server host and path, saves edited values into
 * PrefUtils and rebuilds the HttpUrl addresses. It then checks that the already open
 * WebMainActivity loads the new portal address. HttpUrl keeps its addresses in static fields
 * shared by every test in the process. The fields below capture them when the test object is
 * built, and restoreServer writes them back after each test. The saved page reaches the shell
 * through an EmptyActivity trampoline, whose next intent is delivered to the shell with newIntent.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.view.AccountLayoutView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingUrlActivityTest {

    /**
     * Captured at construction, before the test changes the statics, so restoreServer has the
     * values to put back.
     */
    private final String host = HttpUrl.host;
    private final String indexPath = HttpUrl.indexPath;
    private final String installUrl = HttpUrl.appInstallInsertUrl;

    @After
    public void restoreServer() {
        HttpUrl.host = host;
        HttpUrl.indexPath = indexPath;
        HttpUrl.refreshUrls();
        // Set after refreshUrls, so the captured value wins over whatever refreshUrls assigns.
        HttpUrl.appInstallInsertUrl = installUrl;
    }

    @Test
    public void savingTheServerMovesTheOpenMainShellToTheNewPortal() throws Exception {
        try (PortalServer portal = PortalServer.start()) {
            // Points install reporting at the local portal before the shell below starts, so that
            // request reaches the test server.
            HttpUrl.appInstallInsertUrl = portal.url(PortalServer.INSTALL_PATH);
            PrefUtils.setUrlIpAndPath("old.example", "/#/old");
            ActivityController<WebMainActivity> shell = Robolectric.buildActivity(WebMainActivity.class).setup();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            SettingUrlActivity.start(from);
            SettingUrlActivity setting = Robolectric.buildActivity(SettingUrlActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            AccountLayoutView hostField = setting.findViewById(R.id.layout_url);
            AccountLayoutView pathField = setting.findViewById(R.id.layout_path);
            assertEquals("old.example", hostField.getEditText());
            assertEquals("/#/old", pathField.getEditText());

            hostField.setEditText(portal.host());
            pathField.setEditText("/#/home");
            WebPages.click(setting.findViewById(R.id.login_button));
            assertEquals(portal.host(), PrefUtils.getUrlIp());
            assertEquals("/#/home", PrefUtils.getUrlPath());
            // tokenUrl is derived from the new host (the portal address plus "/user/getToken"),
            // which shows that saving also refreshed the derived addresses.
            assertEquals(portal.url("/user/getToken"), HttpUrl.tokenUrl);

            Intent empty = shadowOf(setting).getNextStartedActivity();
            EmptyActivity trampoline = Robolectric.buildActivity(EmptyActivity.class, empty).setup().get();
            shell.newIntent(shadowOf(trampoline).getNextStartedActivity());
            // One second of looper time lets the shell reload before its last url is read.
            WebPages.idle(1000);
            assertEquals(portal.url("/#/home"), WebPages.lastUrl(shell.get()));
        }
    }
}

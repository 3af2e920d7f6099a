/*
 * Tests two start-up duties of WebMainActivity, the main shell. When the build fingerprint is one
 * the shell treats as an emulator, it shows a non-cancelable dialog and adds no web page to
 * web_layout. Otherwise it reports the install to the portal on the first start only. A second
 * start in the same test must not add another record, while the start counter in PrefUtils still
 * rises to 2. The report arrives asynchronously at a local PortalServer, so the test polls for it.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {

    @Test
    public void onAnEmulatorABlockingDialogShowsAndThePortalIsNotLoaded() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        WebMainActivity main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // One second of main-looper time lets delayed start-up work run before the dialog is
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.emulator_msg), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // An empty web_layout shows that no web page was created, so the portal never loads.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.web_layout)).getChildCount());
    }

    @Test
    public void theInstallIsRegisteredWithThePortalOnlyOnFirstStart() throws Exception {
        try (PortalServer portal = PortalServer.start()) {
            HttpUrl.appInstallInsertUrl = portal.url(PortalServer.INSTALL_PATH);
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

            ActivityController<WebMainActivity> first = Robolectric.buildActivity(WebMainActivity.class).setup();
            List<Map<String, String>> installs = awaitInstalls(portal, 1);
            first.pause().stop().destroy();
            Robolectric.buildActivity(WebMainActivity.class).setup();
            // A fixed wait gives a second report, if one were sent, time to reach the portal
            // before the count is taken.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();

            installs = portal.installs();
            assertEquals(1, installs.size());
            assertFalse(installs.get(0).get("deviceId").isEmpty());
            assertEquals("1111111111111", installs.get(0).get("projectId"));
            assertEquals("Android", installs.get(0).get("clientType"));
            // The counter counts starts, not reports: two starts give 2 even though only one
            // install record exists.
            assertEquals(2, PrefUtils.getAppStartCount());
        }
    }

    /**
     * Polls up to 100 times, running main-looper work and then sleeping 50 ms each round, so it
     * waits about 5 seconds at most. It returns whatever has arrived even if that is fewer than
     * count, and leaves the failure to the caller's assertions.
     */
    private static List<Map<String, String>> awaitInstalls(PortalServer portal, int count) throws InterruptedException {
        for (int i = 0; i < 100 && portal.installs().size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return portal.installs();
    }
}

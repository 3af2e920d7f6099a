/*
 * Covers SplashActivity's first-run flow: the agreement dialog, what refusing or accepting it
 * does, and the direct route to WebMainActivity once agreement is stored. Const.wxApi is static
 * and is set up only after acceptance. The @Before hook clears it so that one test's setup cannot
 * hide a failure in another. Acceptance is recorded in preferences under
 * Const.agreementVersionKey, and later starts read that flag.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void librariesNotSetUp() {
        // The tests assert on this static being null or set, so a value left by an earlier test in
        // the same process would break the refusal check.
        Const.wxApi = null;
    }

    @Test
    public void refusingTheAgreementClosesTheAppWithoutSettingUpLibraries() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        agreement.findViewById(R.id.txt_cancel).performClick();

        assertTrue(splash.isFinishing());
        // Refusing must start no next screen at all.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(Const.wxApi);
        assertFalse(PrefUtils.getBoolean(splash, Const.agreementVersionKey, false));
    }

    @Test
    public void firstStartAgreesSetsUpLibrariesAndOpensTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.txt_certain).performClick();

        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(Const.wxApi);
        assertTrue(PrefUtils.getBoolean(splash, Const.agreementVersionKey, false));
    }

    @Test
    public void laterStartGoesStraightToTheMainShell() {
        App app = App.getInstance();
        // Seeding the agreement flag as true and the guide flag as false means the splash is
        // expected to skip both the dialog and the guide and go straight to the shell.
        PrefUtils.putBoolean(app, Const.agreementVersionKey, true);
        PrefUtils.putBoolean(app, Const.isGuideKey, false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), next.getComponent().getClassName());
    }
}

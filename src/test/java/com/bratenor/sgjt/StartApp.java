/*
 * Walks the app under Robolectric from its launcher activity through every screen it starts, with
 * a local PortalServer running and the app's server settings pointed at it. Each pass of the loop
 * handles one thing on the current activity, in a fixed order. A showing dialog is agreed to. The
 * guide pager is paged to its end and started. A permission request is granted. With no further
 * start, the page load is faked and the walk ends. Any other started intent opens the next
 * activity. Each screen reached is saved as a numbered PNG through shot, which shares the shots
 * counter.
 */
package com.bratenor.sgjt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

/**
 * The start command (README, "Starting the app"): App, then the MAIN/LAUNCHER activity, as Android
 * would, following the screens it starts, with the portal stand-in running on this machine and the app
 * pointed at it by its server setting. Each screen reached is saved as a PNG under target/start/.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Incremented before use in each file name, so the first screenshot is 01 and the rest follow
     * in the order the screens were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The server is closed when the walk ends, including when a step throws.
        try (PortalServer portal = PortalServer.start()) {
            // The server setting, as SettingUrlActivity saves it.
            HttpUrl.host = portal.host();
            // Runs after host is assigned, so whatever it derives sees the local server's host.
            HttpUrl.refreshUrls();
            PrefUtils.setUrlIpAndPath(HttpUrl.host, HttpUrl.indexPath);
            // loadPage later polls portal.installs() until a registration sent to this path
            // arrives.
            HttpUrl.appInstallInsertUrl = portal.url(PortalServer.INSTALL_PATH);
            say("portal stand-in at " + portal.host() + ", app points at " + HttpUrl.indexUrl);

            // Restricting the intent to the app's own package makes the query return only its
            // launcher activities.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            // The first match is taken, and its component is set explicitly because open reads the
            // class name from intent.getComponent().
            Activity activity = open(launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name));

            // A dialog is checked first, since it sits over the activity, and the end of the walk
            // is decided only once no other case applied.
            while (activity != null) {
                // The latest dialog may already be dismissed, so isShowing decides; after the
                // click and idle, the next pass no longer treats it as showing.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    shot(dialog.getWindow().getDecorView(), activity, "dialog");
                    // A dialog's confirm button is looked up as txt_certain, or else btn_submit.
                    View agree = dialog.findViewById(R.id.txt_certain) != null ? dialog.findViewById(R.id.txt_certain)
                            : dialog.findViewById(R.id.btn_submit);
                    say("dialog on " + name(activity) + ": agree");
                    agree.performClick();
                    // Runs the work the click posted, such as a dismissal or a started activity,
                    // before the same activity is examined again.
                    ShadowLooper.idleMainLooper();
                    continue;
                }
                // findViewById returns null on screens without the guide pager, so this branch
                // runs only on the guide.
                ViewPager guide = activity.findViewById(R.id.guide_viewpager);
                if (guide != null) {
                    settleImages();
                    shot(activity.getWindow().getDecorView(), activity, "page1");
                    // The last index is count minus one: with three pages it is 2, the page where
                    // the start button shows (see GuideActivityTest).
                    guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                    settleImages();
                    shot(activity.getWindow().getDecorView(), activity, "last-page");
                    say(name(activity) + ": start button");
                    // No continue follows, so the activity this click starts is picked up by
                    // getNextStartedActivity in the same pass.
                    activity.findViewById(R.id.txt_start).performClick();
                }
                // Robolectric removes the intent from its queue when it is read, so each started
                // intent is handled once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                // requestPermissions is recorded as a started activity with this action, so it is
                // answered here instead of being opened.
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    // The system's permission prompt: the user grants what is asked.
                    String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    say("system permission prompt: user grants " + Arrays.toString(names));
                    // The results array has names.length entries, all 0, and 0 is
                    // PackageManager.PERMISSION_GRANTED, so every listed permission reads as
                    // granted.
                    shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
                    ShadowLooper.idleMainLooper();
                    continue;
                }
                // Nothing further was started, so this is the last screen: main-looper tasks
                // delayed by up to one second run before the final shot.
                if (next == null) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    loadPage(activity, portal);
                    shot(activity.getWindow().getDecorView(), activity, "screen");
                    break;
                }
                activity = open(next);
            }
        }
    }

    /**
     * setup takes the activity through create, start and resume, and visible attaches its window
     * so its views are laid out before they are searched or drawn.
     */
    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        say("start " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The web engine under Robolectric fetches nothing; it reports the page loaded, as a browser would. */
    private void loadPage(Activity activity, PortalServer portal) throws InterruptedException {
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        if (page == null) {
            return;
        }
        ShadowWebView web = shadowOf(page);
        say(name(activity) + " loaded " + web.getLastLoadedUrl() + " in the X5 web view (bridge AndroidWebView: "
                + (web.getJavascriptInterface("AndroidWebView") != null) + ")");
        // The client's start and finish callbacks are called by hand with the last loaded URL, so
        // the app's page-load handling runs.
        web.getWebViewClient().onPageStarted(page, web.getLastLoadedUrl(), null);
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        // At most 40 rounds of idle plus a 50 ms sleep, about 2 s, stopping as soon as the server
        // has recorded an install; the sleep gives work off the main thread time to reach it.
        for (int i = 0; i < 40 && portal.installs().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        say("portal stand-in received install registrations: " + portal.installs());
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, the first match
     * wins, and null means none was found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets Fresco decode on its threads and fade the images in on the main thread. */
    private static void settleImages() throws InterruptedException {
        // 20 rounds give 2 s of main-looper time at 100 ms each, plus about 1 s of real sleep for
        // the decoder threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void shot(View view, Activity activity, String what) throws Exception {
        // A view not yet laid out reports size 0, so 360 by 640 is used instead; a laid-out view
        // keeps its own size.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() > 0 ? view.getWidth() : 360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : 640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts the images' fade-in; the saved frame is drawn after it.
        view.draw(new Canvas(bitmap));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(new Canvas(bitmap));
        // For example, the third shot, on GuideActivity's first page, is saved as
        // 03-GuideActivity-page1.png.
        File file = new File("target/start", String.format("%02d-%s-%s.png", ++shots, name(activity), what));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot " + file);
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}

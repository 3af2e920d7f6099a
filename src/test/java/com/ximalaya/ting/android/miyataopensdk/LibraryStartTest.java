/*
 * Robolectric tests that start the SDK the way a host app would and check what the user sees: the
 * home page rows, the offline retry row, the play bar, back navigation through stacked pages, and
 * album deep links. Each test relies on setUp having initialized the SDK. The test then calls
 * start, which captures the intent the SDK fires, builds MainActivity from it and drains the main
 * looper. The remaining helpers walk from the activity to the home fragment's view, its inner list
 * and its row adapter.
 */
package com.ximalaya.ting.android.miyataopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageItemAdapter;
import com.ximalaya.ting.android.miyataopensdk.fragment.HistoryFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.album.AlbumFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library as a host starts it: XmUISdk, MainActivity, the home page, the play bar and the
 * page stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryStartTest {

    private Application app;

    @Before
    public void setUp() {
        // A fresh application per test; start() and the connectivity shadow both work through it.
        app = RuntimeEnvironment.getApplication();
        // Initialization runs before every test so that start() always finds a configured SDK
        // instance.
        XmUISdk.getInstance().init(app, new UISdkConfig.Builder("key", "secret", "com.bratenor.sgjt", "1")
                .redirectUrl("http://localhost/redirect").build());
    }

    private MainActivity start(Uri deepLink) {
        XmUISdk.getInstance().start(app);
        // Robolectric records the launch instead of running it, so the recorded intent is taken
        // and checked to target MainActivity. The deep link is then added to it before the
        // activity is built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        intent.setData(deepLink);
        // setup() drives the activity through create, start, resume and visible, so the home
        // fragment has a view when the helpers query it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // One idle pass runs only tasks already queued, and tasks they post can be left behind;
        // repeating five times is a fixed cap, not a wait for an empty queue.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View homeView(MainActivity activity) {
        // Returns null if the fragment has not created its view, so the helpers below assume the
        // home page is attached.
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE").getView();
    }

    private static ListView homeList(MainActivity activity) {
        // The refresh wrapper holds the real ListView, which getRefreshableView returns.
        return ((RefreshLoadMoreListView) homeView(activity).findViewById(R.id.main_listview)).getRefreshableView();
    }

    private static HomePageItemAdapter homeRows(MainActivity activity) {
        // The cast holds only while the list has header or footer views, since only then does
        // ListView wrap its adapter in a HeaderViewListAdapter.
        return (HomePageItemAdapter) ((HeaderViewListAdapter) homeList(activity).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void startShowsTheSiteHomePageRows() {
        MainActivity activity = start(null);

        HomePageItemAdapter rows = homeRows(activity);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Collecting each row's view type lets one assertion check both the count and the
            // order of the rows.
            types.add(rows.getListItem(i).viewType);
        }
        // search bar, banner, calabash, window, private FM, three content lists, footer
        assertEquals(Arrays.asList(HomePageItemAdapter.VIEW_TYPE_2, HomePageItemAdapter.VIEW_TYPE_3,
                HomePageItemAdapter.VIEW_TYPE_5, HomePageItemAdapter.VIEW_TYPE_6, HomePageItemAdapter.VIEW_TYPE_4,
                HomePageItemAdapter.VIEW_TYPE_7, HomePageItemAdapter.VIEW_TYPE_7, HomePageItemAdapter.VIEW_TYPE_7,
                HomePageItemAdapter.VIEW_TYPE_9), types);
        assertEquals("热门有声书", ((TextView) homeView(activity).findViewById(R.id.main_tv_title)).getText().toString());
        // No current fragment means no page is stacked above the home page.
        assertNull(activity.getManageFragment().getCurrentFragment());
    }

    @Test
    public void offlineStartShowsTheNoNetworkRowWhoseRetryLoadsTheRows() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype, availability and state; the
        // disconnected info is installed before start() so the first home load sees no network.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(offline);
        MainActivity activity = start(null);

        View retry = homeView(activity).findViewById(R.id.btn_no_net);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While offline, no adapter is attached to the list at all, so homeRows would fail here.
        assertNull(homeList(activity).getAdapter());

        // The connection is restored before the click so the retry runs while online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        idle();
        // The retry row is gone from the view tree, not just hidden, and the nine rows match those
        // of the online start.
        assertNull(homeView(activity).findViewById(R.id.btn_no_net));
        assertEquals(9, homeRows(activity).getCount());
    }

    @Test
    public void playBarPlaysAndPausesTheSoundStartedOnTheHomePage() {
        MainActivity activity = start(null);
        homeView(activity).findViewById(R.id.main_iv_play_state).performClick();
        idle();

        XmPlayerManager player = XmPlayerManager.getInstance(activity);
        assertTrue(player.isPlaying());
        assertEquals("三国演义 第1回", ((TextView) activity.findViewById(R.id.main_tv_track_title)).getText().toString());
        ImageView icon = activity.findViewById(R.id.main_play_icon_img);
        // A drawable level of 2 goes with playing and 1 with paused, per these two assertions.
        assertEquals(2, icon.getDrawable().getLevel());

        activity.findViewById(R.id.main_fl_play_progress).performClick();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(1, icon.getDrawable().getLevel());
    }

    @Test
    public void backClosesThePlayerThenThePagesInOrderThenTheActivity() {
        MainActivity activity = start(null);
        View home = homeView(activity);
        // The history list's first row is clicked below, so a sound is played first to give that
        // list a row.
        home.findViewById(R.id.main_iv_play_state).performClick();
        idle();
        home.findViewById(R.id.main_iv_history).performClick();
        idle();
        Fragment history = activity.getManageFragment().getCurrentFragment();
        assertTrue(history instanceof HistoryFragment);
        ((ListView) history.getView().findViewById(R.id.framework_history_list)).getChildAt(0).performClick();
        idle();
        assertTrue(activity.getManageFragment().getCurrentFragment() instanceof AlbumFragment);
        // Opening the album hides the history page instead of removing it, which is what lets back
        // show it again later.
        assertTrue(history.isHidden());
        activity.findViewById(R.id.playbar_container).performClick();
        idle();
        assertTrue(activity.isPlayerShown());

        // Back first closes the player, then pops the album, then pops history back to home; only
        // the fourth press finishes the activity.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isPlayerShown());
        assertTrue(activity.getManageFragment().getCurrentFragment() instanceof AlbumFragment);
        activity.onBackPressed();
        idle();
        assertEquals(history, activity.getManageFragment().getCurrentFragment());
        assertFalse(history.isHidden());
        activity.onBackPressed();
        idle();
        assertNull(activity.getManageFragment().getCurrentFragment());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // No idle is needed here, since isFinishing already holds right after the call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumDeepLinkOpensTheAlbumPage() {
        MainActivity activity = start(Uri.parse("open_ui_sdk_scheme://open_sdk/link.album?albumId=101"));

        assertTrue(activity.getManageFragment().getCurrentFragment() instanceof AlbumFragment);
        View page = activity.getManageFragment().getCurrentFragment().getView();
        // isShown checks that the page is really visible, not only that it is the current
        // fragment.
        assertTrue(page.isShown());
        assertEquals("三国演义", ((TextView) page.findViewById(R.id.framework_album_title_tv)).getText().toString());
        assertEquals("共45集", ((TextView) page.findViewById(R.id.framework_album_track_count_tv)).getText().toString());
    }

    @Test
    public void albumDeepLinkWithoutANumberStaysOnTheHomePage() {
        // A non-numeric album id leaves no page pushed, and the home page stays visible.
        MainActivity activity = start(Uri.parse("open_ui_sdk_scheme://open_sdk/link.album?albumId=abc"));

        assertNull(activity.getManageFragment().getCurrentFragment());
        assertTrue(homeView(activity).isShown());
    }
}

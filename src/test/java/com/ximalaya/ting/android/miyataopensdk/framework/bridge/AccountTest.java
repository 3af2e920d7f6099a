/*
 * Runs the library's account flows in a Robolectric MainActivity started as a host app starts it,
 * through XmUISdk.start and the intent it fires. Sign-in comes from a token bundle handed to
 * LoginManager's AuthListener, and purchases and VIP from Catalog's test markers. Each test reads
 * the outcome back from the mine page's tab titles and lists, the album page's price block, or the
 * web page's loaded address and JavaScript bridge. The looper runs without moving the clock except
 * in lastToast, so delayed work such as toast timeouts waits until a toast is read.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.miyataopensdk.LibraryTestState;
import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.UISdkConfig;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageItemAdapter;
import com.ximalaya.ting.android.miyataopensdk.fragment.MineFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.MyBoughtFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.SubscribeFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.album.AlbumFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ThirdCashierResp;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.Catalog;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.GregorianCalendar;

/**
 * The library's account jobs from its start: the mine page, subscriptions, purchases, sign-in and
 * logout, web pages with their bridge, and the purchase flow. Sign-in and billing are stand-ins: a
 * test's own call answers a sign-in or sets a purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {
    /**
     * The return address after payment: it appears as the from parameter of the VIP page's
     * address, and passing it to that web view's client closes the page and refreshes the user.
     */
    private static final String PAY_SUCCESS = "http://open_ui_sdk_scheme/open_sdk/com.example.miyataopensdkdemo/pay_success";

    private Application app;
    /**
     * Set by start and ended in tearDown; it stays null in a test that never starts the activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        LibraryTestState.reset();
        app = RuntimeEnvironment.getApplication();
        // Starts each test with no third-party cashier; a test that needs one calls init again
        // before start.
        init(null);
    }

    @After
    public void tearDown() {
        LibraryTestState.end(controller);
    }

    /**
     * Builds the same configuration each time, and only the third-party cashier address varies:
     * null from setUp, a host address in the bridge test.
     */
    private void init(String thirdCashierUrl) {
        XmUISdk.getInstance().init(app, new UISdkConfig.Builder("key", "secret", "com.bratenor.sgjt", "1")
                .redirectUrl("http://localhost/redirect").setThirdCashierUrl(thirdCashierUrl).build());
    }

    private MainActivity start() {
        // start only fires an intent at the application; the intent is taken from the shadow and
        // built into the activity, so the activity sees exactly what the SDK sent.
        XmUISdk.getInstance().start(app);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs the main looper five times without advancing the clock; each pass runs what is due now,
     * so work posted by that work runs in a later pass, while delayed tasks stay queued.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The answer a sign-in service gives for user 10001, handed to the library's own listener. */
    private static void signIn() {
        Bundle token = new Bundle();
        token.putString("access_token", "token-10001");
        token.putString("refresh_token", "refresh-10001");
        token.putString("uid", "10001");
        token.putString("expires_in", "3600");
        // AuthListener is an inner class, so it is created on the LoginManager instance; every
        // value, expires_in included, is passed as a string, and user 10001 ends up signed in.
        LoginManager.getInstance().new AuthListener().onComplete(token);
        idle();
    }

    /** The toast last shown, after the ones queued before it have had their time. */
    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return ShadowToast.getTextOfLatestToast();
    }

    private static Fragment top(MainActivity activity) {
        // The page at the top of the manage fragment, or null once the last page has closed, as
        // after logout.
        return activity.getManageFragment().getCurrentFragment();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Taps the person button on the home page and returns the mine page only if it came to the
     * top, otherwise null, as when sign-in is asked for instead.
     */
    private static MineFragment openMine(MainActivity activity) {
        activity.getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE").getView()
                .findViewById(R.id.main_iv_person).performClick();
        idle();
        return top(activity) instanceof MineFragment ? (MineFragment) top(activity) : null;
    }

    /**
     * Joins the titles held in the indicator's first child, the tab strip, with single spaces;
     * with no subscriptions and no purchases this gives 收藏(0) 已购(0).
     */
    private static String tabs(MineFragment mine) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) mine.getView().findViewById(R.id.mine_indicator)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Returns the first of the mine page's child fragments that is of the given type, or null when
     * there is none.
     */
    private static <T extends Fragment> T tab(MineFragment mine, Class<T> type) {
        for (Fragment f : mine.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ListView list(Fragment tab) {
        return ((RefreshLoadMoreListView) tab.getView().findViewById(R.id.framework_id_stickynavlayout_innerscrollview)).getRefreshableView();
    }

    /** The album titles a tab's list shows. */
    private static String albums(Fragment tab) {
        // The loop stops at once while the list is not visible, so an emptied tab gives an empty
        // string; items that are not Albums, such as the header and footer, are skipped.
        ListView list = list(tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Album) {
                titles.append(((Album) list.getAdapter().getItem(i)).getAlbumTitle()).append(' ');
            }
        }
        return titles.toString().trim();
    }

    private static WebView web(Fragment page) {
        return page.getView().findViewById(R.id.framework_native_hybrid_web);
    }

    private static Fragment openAlbum(MainActivity activity, long albumId) {
        // Opens the album page through the static pay-utility call rather than a tap and returns
        // whatever is on top after the looper has run.
        AlbumPayUtils.openAlbumPage(albumId);
        idle();
        return top(activity);
    }

    @Test
    public void minePageShowsTheSignedInUserWithEmptyTabsAndLogoutClosesIt() {
        // Signed in before start, so the mine page opens at once; the new user shows no VIP label,
        // and each empty tab shows the no-more text with its list invisible.
        signIn();
        MainActivity activity = start();
        MineFragment mine = openMine(activity);

        assertEquals("听友10001", text(mine, R.id.framework_mine_tv_name));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.framework_mine_tv_vip).getVisibility());
        assertEquals("收藏(0) 已购(0)", tabs(mine));
        for (Fragment tab : new Fragment[]{tab(mine, SubscribeFragment.class), tab(mine, MyBoughtFragment.class)}) {
            assertEquals("没有更多内容了", text(tab, R.id.main_power_tv_top));
            assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.framework_id_stickynavlayout_innerscrollview).getVisibility());
        }

        // Logout closes the mine page, leaving no page on top, clears the sign-in state and shows
        // no toast.
        mine.getView().findViewById(R.id.framework_mine_tv_logout).performClick();
        idle();
        assertNull(top(activity));
        assertFalse(LoginInfoHolder.isLoggedIn());
        assertNull(LoginInfoHolder.getInstance().getLoginInfo());
        assertNull(lastToast());
    }

    @Test
    public void signedOutTheMineButtonSubscribeAndBuyAskForSignInAndChangeNothing() {
        // Signed out, the mine button, subscribe and buy each end in the sign-in failure toast
        // while the subscribe label and the top page stay unchanged.
        MainActivity activity = start();
        assertNull(openMine(activity));
        assertEquals("登录失败", lastToast());

        Fragment album = openAlbum(activity, 102);
        album.getView().findViewById(R.id.framework_album_subscribe_tv).performClick();
        album.getView().findViewById(R.id.bottom_tv_blue).performClick();
        idle();
        assertEquals("收藏", text(album, R.id.framework_album_subscribe_tv));
        assertEquals(album, top(activity));
        assertEquals("登录失败", lastToast());
    }

    @Test
    public void subscribingOnTheAlbumPageAndUnsubscribingOnThePlayPageUpdateTheMineList() {
        signIn();
        MainActivity activity = start();
        MineFragment mine = openMine(activity);

        Fragment album = openAlbum(activity, 101);
        // Subscribing to album 101 adds a SubscribeGuideDialog child to the album page; after
        // going back, the mine page counts one subscription and lists it.
        album.getView().findViewById(R.id.framework_album_subscribe_tv).performClick();
        idle();
        assertEquals("已收藏", text(album, R.id.framework_album_subscribe_tv));
        assertTrue(album.getChildFragmentManager().findFragmentByTag("SubscribeGuideDialog") != null);
        activity.onBackPressed();
        idle();
        assertEquals("收藏(1) 已购(0)", tabs(mine));
        SubscribeFragment subscribed = tab(mine, SubscribeFragment.class);
        assertEquals("三国演义", albums(subscribed));

        // a row plays the album and opens its page; the play bar opens the player
        ListView list = list(subscribed);
        // Position 1 skips the header row, and the third argument is the row id handed to the
        // click listener.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        assertTrue(top(activity) instanceof AlbumFragment);
        activity.findViewById(R.id.playbar_container).performClick();
        idle();
        TextView playSubscribe = activity.findViewById(R.id.framework_tv_play_album_subscribe);
        assertEquals("已收藏", playSubscribe.getText().toString());
        // Unsubscribing from the play page sets the subscribe count on the mine page's tab back to
        // zero and empties its list.
        playSubscribe.performClick();
        idle();
        assertEquals("收藏", playSubscribe.getText().toString());
        assertEquals("收藏(0) 已购(0)", tabs(mine));
        assertEquals("", albums(subscribed));
    }

    @Test
    public void boughtAlbumsAreListedAndOpenWithoutABuyButton() {
        // Album 102 is marked bought before sign-in, so it is listed as the one bought album, and
        // its page hides the price block.
        Catalog.markAlbumBoughtForTest(102);
        signIn();
        MainActivity activity = start();
        MineFragment mine = openMine(activity);

        assertEquals("收藏(0) 已购(1)", tabs(mine));
        MyBoughtFragment bought = tab(mine, MyBoughtFragment.class);
        assertEquals("笑傲江湖", albums(bought));
        ListView list = list(bought);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        Fragment album = top(activity);
        assertEquals("笑傲江湖", text(album, R.id.framework_album_title_tv));
        assertEquals(View.GONE, album.getView().findViewById(R.id.framework_album_price_layout).getVisibility());
    }

    @Test
    public void buyingOpensAnUnpaidCashierAndAVipPaymentRefreshesTheMinePage() {
        signIn();
        MainActivity activity = start();
        MineFragment mine = openMine(activity);
        Fragment album = openAlbum(activity, 102);
        // Album 102 is tagged paid, costs 99.00, and offers a VIP price of 79.00.
        assertEquals("付费", text(album, R.id.main_item_album_tag));
        assertEquals(View.VISIBLE, album.getView().findViewById(R.id.framework_album_price_layout).getVisibility());
        assertEquals("购买 | 99.00元", text(album, R.id.bottom_tv_red));
        assertEquals("VIP尊享价 79.00元", text(album, R.id.bottom_tv_blue));

        // buy the album: the cashier page of an order that stays unpaid
        album.getView().findViewById(R.id.bottom_tv_blue).performClick();
        idle();
        Fragment cashier = top(activity);
        assertTrue(cashier instanceof NativeHybridFragment);
        assertTrue(shadowOf(web(cashier)).getLastLoadedUrl().contains("99.00"));
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, openAlbum(activity, 102).getView().findViewById(R.id.framework_album_price_layout).getVisibility());
        assertEquals("收藏(0) 已购(0)", tabs(mine));

        // join VIP: the VIP page; once the payment is made, its return address refreshes the user
        top(activity).getView().findViewById(R.id.bottom_tv_red).performClick();
        idle();
        Fragment vipPage = top(activity);
        assertEquals("https://open.ximalaya.com/new-site/#/middle/vip/buy?c_xm_id=1_key&from=" + PAY_SUCCESS,
                shadowOf(web(vipPage)).getLastLoadedUrl());
        // 1 January 2100 at local midnight, with month 0 being January; the mine page shows it as
        // the expiry date.
        long expiry = new GregorianCalendar(2100, 0, 1).getTimeInMillis();
        // Marks the VIP before the return address is followed, so the refresh that follows finds
        // user 10001 as VIP.
        Catalog.markUserVipForTest("10001", expiry);
        // Calls the web view's client as navigation would; true means the SDK handled the return
        // address itself, refreshing the VIP state and closing the page.
        assertTrue(shadowOf(web(vipPage)).getWebViewClient().shouldOverrideUrlLoading(web(vipPage), PAY_SUCCESS));
        idle();
        assertTrue(LoginInfoHolder.isVip2());
        assertFalse(vipPage.isAdded());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.framework_mine_tv_vip).getVisibility());
        assertEquals("2100-01-01到期", text(mine, R.id.framework_mine_tv_vip));
    }

    @Test
    public void webPagesCarryTheBridgeThatOpensAlbumsAndHandsOrdersToTheHostCashier() {
        // Re-initialises with a host cashier address, so link.pay hands the order to the host by
        // intent instead of opening a cashier page.
        init("hostapp://cashier");
        MainActivity activity = start();
        ListView home = ((RefreshLoadMoreListView) activity.getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE")
                .getView().findViewById(R.id.main_listview)).getRefreshableView();
        HomePageItemAdapter rows = (HomePageItemAdapter) ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter();
        // The adapter's last row is the footer that holds the user-agreement link.
        View footer = rows.getView(rows.getCount() - 1, null, home);
        footer.findViewById(R.id.main_tv_user_service_agreement).performClick();
        idle();
        Fragment page = top(activity);
        assertEquals("https://passport.audiobook.example/page/register_rule", shadowOf(web(page)).getLastLoadedUrl());

        // The bridge is registered on the web view under nativeJsInterface, and the test calls it
        // directly as the page's JavaScript would.
        JsBridge bridge = (JsBridge) shadowOf(web(page)).getJavascriptInterface("nativeJsInterface");
        assertEquals("[\"link.album\",\"link.pay\",\"access.token.refresh\"]", bridge.getSupportApiList());
        // In this signed-out test access.token.refresh reports code 0, while link.album with an id
        // reports code 1 and opens album 103.
        assertEquals("{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }", bridge.eventTrigger("access.token.refresh"));
        assertEquals("{ \"code\": 1, \"msg\": \" success\", \"data\": \"\" }", bridge.eventTrigger("link.album", "{\"albumId\":103}"));
        idle();
        assertEquals("雾夜谜案", text(top(activity), R.id.framework_album_title_tv));

        // link.pay with id 102 starts an activity whose data is the configured cashier address and
        // whose OrderInfo extra holds the order at 99.00 with status 1; a payload without an id
        // reports code 0.
        bridge.eventTrigger("link.pay", "{\"id\":\"102\"}");
        idle();
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals("hostapp://cashier", cashier.getDataString());
        ThirdCashierResp order = (ThirdCashierResp) cashier.getSerializableExtra("OrderInfo");
        assertEquals(1, order.xima_order_status);
        assertEquals("99.00", order.order_amount);
        assertEquals("{ \"code\": 0, \"msg\": \" failed\", \"data\": \"\" }", bridge.eventTrigger("link.pay", "{}"));
    }
}

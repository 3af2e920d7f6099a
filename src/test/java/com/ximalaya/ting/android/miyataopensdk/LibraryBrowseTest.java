/*
 * Opens each browsing screen of the listening library from MainActivity, taps and scrolls as a
 * user would, and checks the rows, titles, play state and offline retry that each screen shows.
 * Each test resets the shared library state and initialises XmUISdk. It then starts the SDK,
 * captures the MainActivity Intent the SDK launches, adds any deep link and runs the activity
 * visible. Screens are fragments that the activity's manager shows one at a time, and page() reads
 * the current one. The SDK player singleton carries what is playing from screen to screen. idle()
 * drains delayed posts and answers from worker threads, and the connectivity shadow is switched to
 * reach the no-network views.
 */
package com.ximalaya.ting.android.miyataopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.adapter.dialog.SubscribeGuideDialog;
import com.ximalaya.ting.android.miyataopensdk.fragment.HistoryFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.OneKeyListenFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.SearchFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.album.AlbumFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.calabash.CategoryOrColumnFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The library's browsing screens, each reached from the home page as a listener reaches it, on the
 * audio SDK stand-in's catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryBrowseTest {

    /**
     * Set by start(); tearDown hands the controller to LibraryTestState to end, and it stays null
     * in a test that never calls start().
     */
    private Application app;
    private ActivityController<MainActivity> started;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Shared state is cleared before the SDK is initialised again for this test.
        LibraryTestState.reset();
        app = RuntimeEnvironment.getApplication();
        XmUISdk.getInstance().init(app, new UISdkConfig.Builder("key", "secret", "com.bratenor.sgjt", "1")
                .redirectUrl("http://localhost/redirect").build());
    }

    @After
    public void tearDown() {
        LibraryTestState.end(started);
    }

    private void start(Uri deepLink) {
        XmUISdk.getInstance().start(app);
        // The SDK opens MainActivity through an Intent on the application, and the shadow keeps
        // it. visible() attaches the window, so views that are shown report isShown() as true.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.setData(deepLink);
        started = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        activity = started.get();
        idle();
    }

    /** Runs the main looper, delayed posts (page loads wait 200 ms, deep links 500 ms) and worker answers. */
    private static void idle() {
        // Six rounds of 300 ms cover 1.8 s of delayed posts. The short real sleep gives worker
        // threads time to post their answers, and the idle that follows runs them.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setOnline(boolean online) {
        // Replaces the active network with a Wi-Fi one that is either connected or disconnected.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private View home() {
        // The home page is the fragment tagged TAG_HOME_PAGE in the activity's own fragment
        // manager.
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE").getView();
    }

    /** Scrolls the home page to a row (header row counted) and lays it out. */
    private View homeRow(int position) {
        // setSelection only asks for the row; the idle lets the list lay it out before its views
        // are searched.
        ListView list = ((RefreshLoadMoreListView) home().findViewById(R.id.main_listview)).getRefreshableView();
        list.setSelection(position);
        idle();
        return home();
    }

    private Fragment page() {
        // Returns null when no page is open above the home page, as the back tests show.
        return activity.getManageFragment().getCurrentFragment();
    }

    private static ListView list(View page, int id) {
        View v = page.findViewById(id);
        // RefreshLoadMoreListView wraps the real ListView; any other id is taken to be a plain
        // ListView.
        return v instanceof RefreshLoadMoreListView ? ((RefreshLoadMoreListView) v).getRefreshableView() : (ListView) v;
    }

    /** The texts of the views with this id under the view, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only TextViews that are shown count, so views in hidden tabs or gone layouts are left
        // out; the walk is depth first, which gives layout order.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The titles of the albums and tracks a list holds, in order. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A missing adapter gives an empty list, and items that are neither albums nor tracks,
        // such as a header's null item, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Album) {
                out.add(((Album) item).getAlbumTitle());
            } else if (item instanceof Track) {
                out.add(((Track) item).getTrackTitle());
            }
        }
        return out;
    }

    /** A tap on a list's row at this adapter position (the refresh header is position 0). */
    private static void tapRow(ListView list, int position) {
        list.setSelection(position);
        idle();
        // A ListView holds children only for its visible rows, so the child index is the position
        // minus the first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        idle();
    }

    /** Scrolls a list to its last row, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // The adapter count includes the footer views, so they are subtracted to select the last
        // real row.
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        idle();
    }

    private static String title(Fragment page) {
        // The title TextView in the title bar is found by its tag "title".
        return ((TextView) page.getView().findViewById(R.id.framework_vg_title_bar).findViewWithTag("title")).getText().toString();
    }

    private static boolean shows(View page, int id) {
        View v = page.findViewById(id);
        return v != null && v.isShown();
    }

    private Track playing() {
        // The SDK player is one instance per application, so play actions on any screen show up
        // here.
        return (Track) XmPlayerManager.getInstance(app).getCurrSound();
    }

    private void search(String keyword) {
        EditText input = page().getView().findViewById(R.id.search_et);
        input.setText(keyword);
        // Sends the search IME action, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void searchListsMatchingAlbumsKeepsTheWordAndPlaysOrOpensAResult() throws InterruptedException {
        start(null);
        home().findViewById(R.id.main_ll_search).performClick();
        idle();
        assertTrue(page() instanceof SearchFragment);
        search("说书人老周");
        View result = page().getView();
        // Three albums match and they fit in one page, so the footer shows its end-of-list text.
        assertEquals(Arrays.asList("三国演义", "西游记", "评书：隋唐英雄传"), texts(result, R.id.framework_tv_play_album_name));
        View footer = ((RefreshLoadMoreListView) result.findViewById(R.id.framework_id_stickynavlayout_innerscrollview)).getFooterView();
        assertEquals(Arrays.asList("没有更多内容了哦~"), texts(footer, View.NO_ID)); // one page: the last

        // Back to home and then into search again: the keyword from the last search is kept in the
        // search history.
        activity.onBackPressed();
        idle();
        Thread.sleep(600); // past the double-tap guard
        home().findViewById(R.id.main_ll_search).performClick();
        idle();
        View history = page().getView().findViewById(R.id.search_history_recycler);
        assertTrue(history.isShown());
        assertEquals(Arrays.asList("说书人老周"), texts(history, R.id.main_tag_default_id));
        // Tapping the kept word runs the search again. Child 0 of the list is the refresh header,
        // so child 2 is the second result, album 104; its play button plays that album and opens
        // its album page.
        history.findViewById(R.id.main_tag_default_id).performClick();
        idle();
        ListView rows = list(page().getView(), R.id.framework_id_stickynavlayout_innerscrollview);
        rows.getChildAt(2).findViewById(R.id.framework_tv_play_album_play_iv).performClick();
        idle();
        assertEquals(104, playing().getAlbum().getAlbumId());
        assertTrue(page() instanceof AlbumFragment);
        assertEquals("西游记", title(page()));
    }

    @Test
    public void searchShowsNoContentForAnUnknownWordAndRetriesOffline() {
        start(null);
        home().findViewById(R.id.main_ll_search).performClick();
        idle();
        search("不存在的词");
        // A word with no matches shows the no-content view.
        assertEquals(Arrays.asList("暂无相关内容"), texts(page().getView(), R.id.tv_no_content_title));

        // An offline search shows the no-network retry button; once back online, retry runs the
        // same keyword again.
        setOnline(false);
        search("三国");
        View retry = page().getView().findViewById(R.id.btn_no_net);
        assertTrue(retry.isShown());
        setOnline(true);
        retry.performClick();
        idle();
        assertEquals(Arrays.asList("三国演义"), rows(list(page().getView(), R.id.framework_id_stickynavlayout_innerscrollview)));
    }

    @Test
    public void searchResultPlayButtonPausesTheAlbumItStarted() throws InterruptedException {
        start(null);
        home().findViewById(R.id.main_ll_search).performClick();
        idle();
        search("三国");
        // Child 1 is the first result below the refresh header.
        View play = list(page().getView(), R.id.framework_id_stickynavlayout_innerscrollview).getChildAt(1)
                .findViewById(R.id.framework_tv_play_album_play_iv);
        play.performClick();
        idle();
        assertTrue(XmPlayerManager.getInstance(app).isPlaying());
        Thread.sleep(600); // past the double-tap guard
        // A second click on the same play button pauses the album that the first click started.
        play.performClick();
        idle();
        assertFalse(XmPlayerManager.getInstance(app).isPlaying());
    }

    @Test
    public void pullingTheSearchPageBeforeASearchClosesTheRefresh() {
        start(null);
        home().findViewById(R.id.main_ll_search).performClick();
        idle();
        RefreshLoadMoreListView results = page().getView().findViewById(R.id.framework_id_stickynavlayout_innerscrollview);
        long t = SystemClock.uptimeMillis();
        // A 790 px pull downward before any search has run; the list must not be left refreshing.
        results.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        results.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
        results.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
        idle();
        assertFalse(results.isRefreshing());
    }

    private View findText(View v, String text) {
        // Depth first, returns the first shown TextView whose text matches exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown page of a tab pager, whose list holds the tab's rows. */
    private static View tab(Fragment pager, int pagerId) {
        ViewPager viewPager = pager.getView().findViewById(pagerId);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The pager keeps neighbouring tab fragments alive; the shown one is the fragment
            // whose left edge equals the pager's scroll offset.
            if (f.getView() != null && f.getView().isShown() && f.getView().getLeft() == viewPager.getScrollX()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void categoryTabsSortItsAlbumsAndARowPlaysAndOpensTheAlbum() {
        start(null);
        ((View) findText(home(), "历史").getParent()).performClick();
        idle();
        Fragment category = page();
        assertTrue(category instanceof CategoryOrColumnFragment);
        assertEquals("历史", title(category));
        // Tab 0 lists three albums, and tabs 1 and 2 show the same albums, each in its own order.
        View tab = tab(category, R.id.pager_content);
        assertEquals(Arrays.asList("中国通史", "近代史讲堂", "两宋风云"), rows(list(tab, R.id.refreshLoadMoreListView)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.wrap_content_layout).getVisibility());
        ViewPager pager = category.getView().findViewById(R.id.pager_content);
        // Without smooth scrolling, the page changes at once and the looper only has to load it.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(Arrays.asList("中国通史", "两宋风云", "近代史讲堂"), rows(list(tab(category, R.id.pager_content), R.id.refreshLoadMoreListView)));
        pager.setCurrentItem(2, false);
        idle();
        View latest = tab(category, R.id.pager_content);
        assertEquals(Arrays.asList("近代史讲堂", "中国通史", "两宋风云"), rows(list(latest, R.id.refreshLoadMoreListView)));

        ListView rows = list(latest, R.id.refreshLoadMoreListView);
        // Child 0 is the refresh header, so child 3 is the third album in the latest tab, 两宋风云,
        // which is album 403.
        rows.getChildAt(3).findViewById(R.id.framework_tv_play_album_play_iv).performClick();
        idle();
        assertEquals(403, playing().getAlbum().getAlbumId());
        // Position 2 is the second album, 中国通史: tapping it plays album 401 and opens that album's
        // page.
        tapRow(rows, 2);
        idle();
        assertEquals(401, playing().getAlbum().getAlbumId());
        assertTrue(page() instanceof AlbumFragment);
        assertEquals("中国通史", title(page()));
    }

    /** The site's ad config, which would give these numbers to the calabash, is an ad service nothing loads. */
    @Test
    public void sponsoredAlbumGoesAfterTheGivenRowMarkedAsAnAd() {
        start(null);
        activity.startFragment(CategoryOrColumnFragment.newInstanceWithPageType(0, "8", "商业财经", 8, 1, 1));
        idle();
        ListView albums = list(tab(page(), R.id.pager_content), R.id.refreshLoadMoreListView);
        assertEquals(Arrays.asList("经济学思维", "理财第一课"), rows(albums));
        // The ad tag appears on one row only, and the album at adapter position 2 carries
        // isExtension.
        assertEquals(Arrays.asList("广告"), texts(albums, R.id.tv_extension_tg));
        assertTrue(((Album) albums.getAdapter().getItem(2)).isExtension);
    }

    @Test
    public void columnOfTracksPlaysTheListFromTheTappedTrackAndRetriesOffline() {
        start(null);
        // The network is off before the column opens, so its first tab starts on the no-network
        // view; homeRow(6) brings the column's row into view, and its more link shares a parent
        // with the title.
        setOnline(false);
        ((View) findText(homeRow(6), "每日精选").getParent()).findViewById(R.id.main_tv_more).performClick();
        idle();
        Fragment column = page();
        assertEquals("每日精选", title(column));
        View tab = tab(column, R.id.pager_content);
        assertTrue(shows(tab, R.id.btn_no_net));

        setOnline(true);
        tab.findViewById(R.id.btn_no_net).performClick();
        idle();
        tab = tab(column, R.id.pager_content);
        // After the retry, the column lists seven tracks.
        assertEquals(7, rows(list(tab, R.id.refreshLoadMoreListView)).size());
        tapRow(list(tab, R.id.refreshLoadMoreListView), 3);
        idle();
        // Tapping a track hands all seven to the player as its play list, and track 501001 must be
        // the one playing.
        assertEquals(501001, playing().getDataId());
        assertEquals(7, XmPlayerManager.getInstance(app).getPlayListSize());
        ((ViewPager) column.getView().findViewById(R.id.pager_content)).setCurrentItem(1, false);
        idle();
        tab = tab(column, R.id.pager_content);
        tab.findViewById(R.id.btn_no_net).performClick(); // each tab retries its own list
        idle();
        assertEquals("相声小段合集（1）", rows(list(tab, R.id.refreshLoadMoreListView)).get(0));
    }

    private ListView playListOf(Fragment host) {
        // The play list is a DialogFragment added to the host's child manager; its list lives in
        // the dialog's window, not in the fragment's view.
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("OneKeyPlayListDialogFragment");
        return dialog.getDialog().findViewById(R.id.framework_play_list_lv);
    }

    @Test
    public void oneKeyListeningPlaysAChannelItsPlayListAndIsReopenedFromThePlayBar() {
        start(null);
        ((View) homeRow(5).findViewById(R.id.main_tv_fm_title).getParent().getParent()).performClick();
        idle();
        Fragment fm = page();
        assertTrue(fm instanceof OneKeyListenFragment);
        // The channel tabs; their indicator texts carry no id, so they are collected with NO_ID.
        assertEquals(Arrays.asList("历史", "英语", "故事"), texts(fm.getView().findViewById(R.id.onekey_indicator), View.NO_ID));
        View channel = tab(fm, R.id.onekey_viewpager);
        assertEquals("中国通史 第1讲", ((TextView) channel.findViewById(R.id.onekey_track_name)).getText().toString());
        assertEquals("下一首：两宋风云 第1集", ((TextView) channel.findViewById(R.id.onekey_next_track_name)).getText().toString());
        // Opening a channel starts playback at once, and the card also shows the next track.
        assertTrue(XmPlayerManager.getInstance(app).isPlaying());

        channel.findViewById(R.id.onekey_play_list).performClick();
        idle();
        // The shown channel page is the first child fragment, and it hosts the play list dialog.
        Fragment detail = fm.getChildFragmentManager().getFragments().get(0);
        ListView queue = playListOf(detail);
        // The queue holds 20 tracks. Choosing row 2 plays 三国演义 第1回, and the channel card follows
        // the player.
        assertEquals(20, queue.getAdapter().getCount());
        queue.getChildAt(2).findViewById(R.id.framework_play_list_container).performClick();
        idle();
        assertEquals("三国演义 第1回", playing().getTrackTitle());
        assertEquals("三国演义 第1回", ((TextView) channel.findViewById(R.id.onekey_track_name)).getText().toString());

        ((ViewPager) fm.getView().findViewById(R.id.onekey_viewpager)).setCurrentItem(1, false);
        idle();
        // Switching to channel 1 plays that channel: track 501001 in the channel named 英语.
        assertEquals(501001, playing().getDataId());
        assertEquals("英语", playing().getChannelName());

        activity.onBackPressed();
        idle();
        // Back leaves no page above the home page, while playback goes on.
        assertNull(page());
        activity.findViewById(R.id.main_iv_play_tabulation).performClick();
        idle();
        // The play bar's list button opens the same dialog under the play bar fragment, with the
        // channel's track first; tapping the bar reopens the listening page without changing the
        // track.
        Fragment bar = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_playbar);
        assertEquals(501001, ((Track) playListOf(bar).getAdapter().getItem(0)).getDataId());
        activity.findViewById(R.id.playbar_container).performClick();
        idle();
        assertTrue(page() instanceof OneKeyListenFragment);
        assertEquals(501001, playing().getDataId());
    }

    /** The home page's first window album, 三国演义. */
    private void openFirstWindowAlbum() {
        ((RecyclerView) homeRow(4).findViewById(R.id.main_rv_items)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void anAlbumBrowsedWhileTheRecordsUploadIsKeptUntilItIsSent() {
        // Runs without start(): the record manager and the shared preferences are used directly.
        AlbumRecordManager records = AlbumRecordManager.getInstance();
        for (int album = 1; album <= 5; album++) {
            records.recordAlbumBrowse(String.valueOf(album), 0, null);
        }
        // The sixth is browsed before the first upload answers, and its own upload fails.
        setOnline(false);
        records.recordAlbumBrowse("6", 0, null);
        setOnline(true);
        idle();
        // The first five records must have left the stored list, and the sixth must stay stored
        // until it is sent.
        String kept = SharedPreferencesUtil.getInstance(app).getString("sp_data_browse_key");
        assertTrue(kept.contains("\"album_id\":6"));
        assertFalse(kept.contains("\"album_id\":5"));
    }

    @Test
    public void albumPagePagesItsTracksPicksARangePlaysATrackAndOpensARelatedAlbum() {
        start(null);
        openFirstWindowAlbum();
        Fragment album = page();
        assertTrue(album instanceof AlbumFragment);
        View header = album.getView();
        assertEquals("三国演义", ((TextView) header.findViewById(R.id.framework_album_title_tv)).getText().toString());
        // 45 tracks load twenty at a time: 20, then 40, then 45, and a further scroll adds
        // nothing.
        assertEquals("共45集", ((TextView) header.findViewById(R.id.framework_album_track_count_tv)).getText().toString());
        WebView intro = header.findViewById(R.id.host_rich_content);
        // The intro is rendered into a WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("东汉末年到三国归晋的百年风云"));
        ListView tracks = list(header, R.id.framework_album_track_list);
        assertEquals(20, rows(tracks).size());
        scrollToEnd(tracks);
        assertEquals(40, rows(tracks).size());
        scrollToEnd(tracks);
        List<String> all = rows(tracks);
        assertEquals(45, all.size());
        assertEquals("三国演义 第45回", all.get(44));
        scrollToEnd(tracks);
        assertEquals(45, rows(tracks).size());

        tracks.setSelection(0);
        idle();
        // For 45 tracks the range picker offers three ranges, 1~20, 21~40 and 41~45; picking the
        // second replaces the list with its twenty tracks, starting from episode 21.
        header.findViewById(R.id.framework_album_pager_tv).performClick();
        idle();
        android.widget.GridView pages = header.findViewById(R.id.framework_album_pager_grid);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("41~45", ((TextView) pages.getChildAt(2).findViewById(R.id.main_item_pager_index_tv)).getText().toString());
        pages.performItemClick(pages.getChildAt(1), 1, 0);
        idle();
        assertEquals("三国演义 第21回", rows(tracks).get(0));
        assertEquals(20, rows(tracks).size());

        tracks.setSelection(2);
        idle();
        // The row's click area plays the track, and track 101021 must be the one playing.
        tracks.getChildAt(0).findViewById(R.id.click_area).performClick();
        idle();
        assertEquals(101021, playing().getDataId());

        // The related albums sit under the track list, so the list is scrolled back to the top
        // before they are read.
        tracks.setSelection(0);
        idle();
        RecyclerView related = header.findViewById(R.id.framework_album_relative_rv);
        assertEquals(4, related.getAdapter().getItemCount()); // three albums, then the powered-by row
        assertEquals(Arrays.asList("西游记", "笑傲江湖"), texts(related, R.id.main_tv_album_title).subList(0, 2));
        // Child 1 is the second related album; its page opens and shows the price layout.
        related.getChildAt(1).performClick();
        idle();
        assertEquals("笑傲江湖", title(page()));
        assertTrue(shows(page().getView(), R.id.framework_album_price_layout));
    }

    @Test
    public void oneKeyListeningAndTheAlbumPageOfflineShowTheErrorViewWhoseRetryLoads() {
        start(null);
        setOnline(false);
        ((View) homeRow(5).findViewById(R.id.main_tv_fm_title).getParent().getParent()).performClick();
        idle();
        assertTrue(shows(page().getView(), R.id.btn_no_net));
        activity.onBackPressed();
        idle();
        openFirstWindowAlbum();
        View retry = page().getView().findViewById(R.id.btn_no_net);
        assertTrue(retry.isShown());
        setOnline(true);
        retry.performClick();
        idle();
        assertEquals("三国演义", title(page()));
        assertEquals(20, rows(list(page().getView(), R.id.framework_album_track_list)).size());
    }

    @Test
    public void historyPlaysARowAndDeletesTheSelectedRowsDownToTheEmptyPage() {
        start(null);
        // Child 1's play icon is pressed, then child 0's, so the first window album plays last and
        // heads the history.
        RecyclerView window = homeRow(4).findViewById(R.id.main_rv_items);
        window.getChildAt(1).findViewById(R.id.main_iv_play_state).performClick();
        idle();
        window.getChildAt(0).findViewById(R.id.main_iv_play_state).performClick();
        idle();
        assertEquals(101001, playing().getDataId());
        homeRow(1).findViewById(R.id.main_iv_history).performClick();
        idle();
        Fragment history = page();
        assertTrue(history instanceof HistoryFragment);
        ListView rows = list(history.getView(), R.id.framework_history_list);
        List<String> played = rows(rows);
        // History is listed newest first.
        assertEquals(Arrays.asList("三国演义 第1回", "西游记 第1回"), played.subList(0, 2));

        rows.getChildAt(1).findViewById(R.id.framework_tv_play_album_play_iv).performClick();
        idle();
        assertEquals(104001, playing().getDataId());

        // In edit mode a row tap selects the row instead of playing it, and the delete button
        // counts the selection.
        history.getView().findViewById(R.id.framework_history_edit_tv).performClick();
        rows.getChildAt(0).performClick();
        idle();
        TextView delete = history.getView().findViewById(R.id.framework_history_delete_tv);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        idle();
        assertEquals(played.subList(1, played.size()), rows(rows));
        // Select all and delete empties the list, shows the no-content view and clears the
        // tracker's history as well.
        history.getView().findViewById(R.id.framework_history_select_all_tv).performClick();
        delete.performClick();
        idle();
        assertTrue(rows(rows).isEmpty());
        assertEquals(Arrays.asList("暂无内容"), texts(history.getView(), R.id.tv_no_content_title));
        assertTrue(PlaybackTracker.getInstance().getHistory().isEmpty());
    }

    @Test
    public void removedAlbumOnThePlayPageAndItsAlbumPageOfferARelatedAlbum() {
        // A deep link to a track of a removed album opens the player's removed-album panel without
        // starting playback.
        start(Uri.parse("open_ui_sdk_scheme://open_sdk/link.track?trackId=105001"));
        assertTrue(activity.isPlayerShown());
        View removed = activity.findViewById(R.id.off_the_shelf_container);
        assertTrue(removed.isShown());
        assertFalse(XmPlayerManager.getInstance(app).isPlaying());
        assertEquals("笑傲江湖", ((TextView) removed.findViewById(R.id.framework_tv_play_album_name)).getText().toString());
        // The recommendation closes the player and opens the related album's page.
        removed.findViewById(R.id.ll_relative_recommend).performClick();
        idle();
        assertFalse(activity.isPlayerShown());
        assertEquals("笑傲江湖", title(page()));

        activity.onBackPressed(); // the removed album's page, from the listening history
        idle();
        homeRow(1).findViewById(R.id.main_iv_history).performClick();
        idle();
        // The first history row is the removed album, whose page shows the removed-album tip and
        // the same recommendation.
        list(page().getView(), R.id.framework_history_list).getChildAt(0).performClick();
        idle();
        assertEquals("天龙八部", title(page()));
        removed = page().getView().findViewById(R.id.off_the_shelf_container);
        assertEquals("该专辑已下架", ((TextView) removed.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("笑傲江湖", ((TextView) removed.findViewById(R.id.framework_tv_play_album_name)).getText().toString());
    }

    @Test
    public void firstSubscriptionShowsTheTwoGuideImagesUntilClosed() {
        // A token for uid 10001 that expires an hour from now (3 600 000 ms) lets the subscription
        // go through as a signed-in user.
        AccessTokenManager.getInstanse().setAccessTokenAndUid("token", "refresh", System.currentTimeMillis() + 3_600_000L, "10001");
        start(null);
        openFirstWindowAlbum();
        Fragment album = page();
        TextView subscribe = album.getView().findViewById(R.id.framework_album_subscribe_tv);
        subscribe.performClick();
        idle();
        // The first subscription turns the button to its collected text and shows the guide, which
        // has two image pages.
        assertEquals("已收藏", subscribe.getText().toString());
        DialogFragment guide = (DialogFragment) album.getChildFragmentManager().findFragmentByTag(SubscribeGuideDialog.TAG);
        assertNotNull(guide);
        ViewPager images = guide.getDialog().findViewById(R.id.framework_subscribe_guide_pager);
        assertEquals(2, images.getAdapter().getCount());
        ImageView first = guide.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.framework_iv_content);
        assertEquals(R.drawable.framework_subscribe_guide_icon1, shadowOf(first.getDrawable()).getCreatedFromResId());
        guide.getDialog().findViewById(R.id.framework_subscribe_guide_close_tv).performClick();
        idle();
        // Closing the guide removes its fragment from the album page.
        assertNull(album.getChildFragmentManager().findFragmentByTag(SubscribeGuideDialog.TAG));

        activity.onBackPressed();
        idle();
        ((RecyclerView) homeRow(4).findViewById(R.id.main_rv_items)).getChildAt(1).performClick();
        idle();
        page().getView().findViewById(R.id.framework_album_subscribe_tv).performClick();
        idle();
        assertEquals("已收藏", ((TextView) page().getView().findViewById(R.id.framework_album_subscribe_tv)).getText().toString());
        // Subscribing to a second album shows no guide, so the guide appears only once.
        assertNull(page().getChildFragmentManager().findFragmentByTag(SubscribeGuideDialog.TAG));
    }

    @Test
    public void leavingTheAlbumPageBeforeTheFirstSubscriptionAnswersKeepsTheGuideForLater() {
        AccessTokenManager.getInstanse().setAccessTokenAndUid("token", "refresh", System.currentTimeMillis() + 3_600_000L, "10001");
        start(null);
        openFirstWindowAlbum();
        // No idle runs between the click and back, so the answer arrives after the album page has
        // gone.
        page().getView().findViewById(R.id.framework_album_subscribe_tv).performClick();
        activity.onBackPressed();
        idle();
        assertNull(page());

        ((RecyclerView) homeRow(4).findViewById(R.id.main_rv_items)).getChildAt(1).performClick();
        idle();
        page().getView().findViewById(R.id.framework_album_subscribe_tv).performClick();
        idle();
        // The guide that was never shown appears on the next album's subscription instead.
        assertNotNull(page().getChildFragmentManager().findFragmentByTag(SubscribeGuideDialog.TAG));
    }
}

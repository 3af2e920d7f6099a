/*
 * Drives the book screens from end to end under Robolectric: the category grid leads to the album
 * list, the list's filters and a tap lead to the album detail, its episodes lead to the player,
 * and what was played shows up in the history screen. Each step builds the next activity from the
 * Intent the previous one started, so the extras it was given are checked along the way. The main
 * looper is run for a set number of milliseconds after each action so that posted loads and posted
 * clicks finish. The SDK player singleton, its play list and the uploaded history are shared by
 * every screen a test opens. The helpers find rows, read texts and deliver real touch taps, so the
 * adapters' item click listeners run as they would on a device.
 */
package com.bratenor.sgjt.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratenor.common.MultipleStatusView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.book.CategoryBean;
import com.bratenor.sgjt.utils.App;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.history.PlayHistory;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

    /**
     * Album JSON passed to the detail screen as its "Album" extra; album 101 is the one whose
     * episodes the player tests page through.
     */
    private static final String ALBUM_101 = "{\"id\":101,\"albumTitle\":\"三国演义\",\"albumIntro\":\"东汉末年到三国归晋的百年风云，全本演播。\","
            + "\"announcer\":{\"nickname\":\"说书人老周\"},\"updatedAt\":1700000000000}";

    @Before
    public void setUp() {
        // Runs before every test, ahead of any screen start, so each screen finds the app's
        // libraries ready.
        App.getInstance().initLibraries();
    }

    @Test
    public void categoriesAreGroupedUnderTheFourHeadersAndATapOpensTheAlbumList() {
        BookCategoryActivity act = Robolectric.buildActivity(BookCategoryActivity.class).setup().get();
        // Categories arrive through posted work, so the looper runs for 100 ms before the grid is
        // read.
        idle(100);
        RecyclerView grid = act.findViewById(R.id.list_recycler);
        List<String> rows = new ArrayList<>();
        for (Object o : adapter(grid).getData()) {
            CategoryBean bean = (CategoryBean) o;
            // Rows of type 1 are group headers; they are wrapped in brackets here so they can be
            // told apart from category rows in one list.
            rows.add(bean.getType() == 1 ? "[" + bean.getName() + "]" : bean.getData().getCategoryName());
        }
        assertEquals(Arrays.asList("[娱乐]", "有声书", "相声评书", "音乐", "[知识]", "历史", "英语",
                "[生活]", "儿童", "健康养生", "[其他]", "商业财经"), rows);
        assertEquals(MultipleStatusView.STATUS_CONTENT, act.getViewStatus());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // With four spans, a header takes all four and a category takes one, so each header fills
        // its own row and categories sit four to a row.
        assertEquals(4, layout.getSpanCount());
        assertEquals(4, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        // Position 0 is the first header, and its view shows the group name in cate_type.
        assertEquals("娱乐", text(layout.findViewByPosition(0), R.id.cate_type));

        // Row 1 is the first category under the first header, so its id "1" and its name are
        // passed to the album list.
        tap(grid, 1);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("categoryId"));
        assertEquals("有声书", next.getStringExtra("categoryName"));
    }

    @Test
    public void albumListEndsOnItsContentFiltersFromTheDrawerAndATapOpensTheDetail() {
        BookListActivity act = startList("1");
        RecyclerView list = act.findViewById(R.id.recycler_book_list);
        // All four albums of category 1 arrive in the first load, so the list ends on the
        // no-more-data footer.
        assertEquals(Arrays.asList("三国演义", "笑傲江湖", "雾夜谜案", "西游记"), albumTitles(adapter(list).getData()));
        assertEquals(MultipleStatusView.STATUS_CONTENT, act.getViewStatus());
        assertEquals("没有更多数据", footer(list));

        RecyclerView filters = act.findViewById(R.id.sort_recycler);
        List<String> groups = new ArrayList<>();
        for (Object m : adapter(filters).getData()) groups.add(((MetaData) m).getDisplayName());
        assertEquals(Arrays.asList("题材", "状态", "收费"), groups);

        // The title bar's third child opens the filter drawer; without settle() the drawer would
        // still be mid-slide and isDrawerOpen would be false.
        DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        View panel = act.findViewById(R.id.layout_filter);
        ((ViewGroup) act.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(panel));
        // Picking a choice only marks it; cancel closes the drawer and the list keeps all four
        // albums.
        tap(innerGrid(filters, 0), 2); // 题材: 武侠
        act.findViewById(R.id.txt_cancel).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(panel));
        assertEquals(4, adapter(list).getData().size());

        // Submit applies the marked choice and leaves one album; tapping it sends its JSON, with
        // id 102, to the detail screen.
        act.findViewById(R.id.txt_submit).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(panel));
        assertEquals(Arrays.asList("笑傲江湖"), albumTitles(adapter(list).getData()));
        assertEquals(MultipleStatusView.STATUS_CONTENT, act.getViewStatus());
        tap(list, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, new Gson().fromJson(detail.getStringExtra("Album"), Album.class).getId());

        // The earlier pick stays marked, so adding a choice from a second group makes a query that
        // matches nothing, and the screen switches to its empty view.
        tap(innerGrid(filters, 0), 3); // 题材: 悬疑 — still serialised
        tap(innerGrid(filters, 1), 1); // 状态: 完结
        act.findViewById(R.id.txt_submit).performClick();
        idle(1000);
        assertEquals(MultipleStatusView.STATUS_EMPTY, act.getViewStatus());
    }

    @Test
    public void detailShowsTheAlbumAndItsTabsAndEpisodesPageToTheEndThenATapStartsThePlayer() {
        BookDetailActivity detail = startDetail(ALBUM_101);
        assertEquals("三国演义", text(detail.getWindow().getDecorView(), R.id.tv_book_name));
        assertEquals("说书人老周", text(detail.getWindow().getDecorView(), R.id.tv_book_author));
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Tab 0 holds the album's intro and tab 1 holds its episodes.
        assertEquals("简介", pager.getAdapter().getPageTitle(0));
        assertEquals("节目", pager.getAdapter().getPageTitle(1));
        assertEquals("东汉末年到三国归晋的百年风云，全本演播。", text(detail.getWindow().getDecorView(), R.id.tv_course_introduce));

        // Switching to tab 1 starts the first episode load, ten rows.
        pager.setCurrentItem(1);
        idle(100);
        RecyclerView chapters = detail.findViewById(R.id.recycler_chapter);
        assertEquals(10, adapter(chapters).getData().size());
        assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) chapters.getParent()).getViewStatus());
        // Each scroll to the end asks for one more page. Six tries are enough to reach 45 episodes
        // at ten a page (four full pages, then five), after which the footer reads no more data.
        for (int i = 0; i < 6; i++) {
            chapters.scrollToPosition(adapter(chapters).getItemCount() - 1);
            idle(100);
        }
        assertEquals(45, adapter(chapters).getData().size());
        assertEquals("没有更多数据", footer(chapters));

        // Tapping the third row: the fixtures form a track id from the album id plus a three-digit
        // episode number, so it is 101003. Page 5 is the last page loaded. isFrom is 0 from this
        // screen and 1 from the history screen.
        tap(chapters, 2);
        idle(700);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("albumId"));
        assertEquals(5, play.getIntExtra("page", 0));
        assertEquals(2, play.getIntExtra("position", -1));
        assertEquals(0, play.getIntExtra("isFrom", -1));
        assertEquals("101003", play.getStringExtra("historyTrackId"));
        // The whole loaded list of 45 episodes is handed to the player, which sits on track
        // 101003.
        XmPlayerManager player = XmPlayerManager.getInstance(detail);
        assertEquals(45, player.getPlayListSize());
        assertEquals(101003, player.getCurrSound().getDataId());
    }

    @Test
    public void anEpisodeOfOneHourAndFiveSecondsShowsItsZeroMinutes() {
        BookDetailActivity detail = startDetail(ALBUM_101);
        RecyclerView chapters = episodes(detail);
        ((List<Track>) adapter(chapters).getData()).set(0, new Gson().fromJson("{\"duration\":3605}", Track.class));
        // The row's data is replaced and the row rebound, so only the duration format is under
        // test: 3605 s is 1 h, 0 min and 5 s.
        adapter(chapters).notifyItemChanged(0);
        idle(100);
        assertEquals("01:00:05", text(chapters.getLayoutManager().findViewByPosition(0), R.id.tv_play_duration));
    }

    @Test
    public void playerFollowsThePlayerAndPagesOnFromTheEpisodesListThenUploadsHistoryOnLeaving() {
        // The episodes tab has loaded two pages when episode 3 is tapped.
        BookDetailActivity detail = startDetail(ALBUM_101);
        RecyclerView episodes = episodes(detail);
        // Scrolling to position 10 loads the second page, so 20 episodes are in the list when
        // episode 3 is tapped.
        episodes.scrollToPosition(10);
        idle(100);
        tap(episodes, 2);
        idle(700);
        // The player is built from the Intent the detail screen started.
        BookPlayActivity act = Robolectric.buildActivity(BookPlayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        idle(100);
        ImageButton playPause = act.findViewById(R.id.play_or_pause);
        assertEquals("三国演义 第3回", text(act.getWindow().getDecorView(), R.id.tv_track_name));
        // The pause icon shows while the player is playing.
        assertEquals(R.mipmap.ic_book_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        RecyclerView related = act.findViewById(R.id.recycler_related);
        // Related albums for the playing track; tapping the first sends album 104 to a detail
        // screen.
        assertEquals(Arrays.asList("西游记", "笑傲江湖", "雾夜谜案"), albumTitles(adapter(related).getData()));
        tap(related, 0);
        Intent album = shadowOf(act).getNextStartedActivity();
        assertEquals(104, new Gson().fromJson(album.getStringExtra("Album"), Album.class).getId());
        // Back from that album's page to the player, which goes on below.
        ActivityController<BookDetailActivity> page = Robolectric.buildActivity(BookDetailActivity.class, album).setup();
        idle(100);
        // That detail screen is closed with back and taken through its whole life, and the
        // player's controls must still respond afterwards.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        idle(100);

        // Each click flips between play and pause, and the button icon follows the player's state.
        playPause.performClick();
        idle(100);
        assertEquals(R.mipmap.ic_book_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        idle(100);
        assertEquals(R.mipmap.ic_book_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        SeekBar seek = act.findViewById(R.id.seek_bar);
        seek.setProgress(50);
        // A released drag calls onStopTrackingTouch. 50 is half the bar, half of 1011 s is 505.5
        // s, and dropping the fraction leaves 505 s, which is 8 min 25 s.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(100);
        assertEquals(50, seek.getProgress());
        assertEquals("08:25", text(act.getWindow().getDecorView(), R.id.tv_current_time)); // half of 1011 s

        // Next and previous each move one episode along the player's list.
        act.findViewById(R.id.next_sound).performClick();
        idle(100);
        assertEquals("三国演义 第4回", text(act.getWindow().getDecorView(), R.id.tv_track_name));
        act.findViewById(R.id.pre_sound).performClick();
        idle(100);
        assertEquals("三国演义 第3回", text(act.getWindow().getDecorView(), R.id.tv_track_name));

        // The chapter panel: the last loaded episode, then next fetches the page after it.
        act.findViewById(R.id.iv_chapter_show).performClick();
        idle(100);
        RecyclerView chapters = act.findViewById(R.id.recycler_chapter);
        // The panel holds the 20 loaded episodes. Row 19 is episode 20, the last of them, and
        // choosing it hides the panel.
        tap(chapters, 19);
        assertEquals(View.GONE, act.findViewById(R.id.ll_chapter).getVisibility());
        // Next from the last loaded episode fetches page 3, so episode 21 plays and the panel's
        // list grows to episodes 1 to 30.
        act.findViewById(R.id.next_sound).performClick();
        idle(100);
        assertEquals("三国演义 第21回", text(act.getWindow().getDecorView(), R.id.tv_track_name));
        assertEquals(trackTitles(1, 30), trackTitles(adapter(chapters).getData()));

        act.findViewById(R.id.tv_recommend_more).performClick();
        Intent more = shadowOf(act).getNextStartedActivity();
        assertEquals(BookRecommendListActivity.class.getName(), more.getComponent().getClassName());
        // The more button passes on the id of the current track, 101021.
        assertEquals("101021", more.getStringExtra("trackId"));

        // Back finishes the player; the history screen built afterwards must list track 101021, so
        // leaving the player records the track it was playing.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertTrue(act.isFinishing());
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        idle(100);
        PlayHistory record = (PlayHistory) adapter(history.findViewById(R.id.recycler_history)).getItem(0);
        assertEquals(101021, record.getHistoryAlbum().getTrackId());
    }

    @Test
    public void relatedAlbumsPageToTheirEnd() {
        // Related albums for track 101001 load ten at first; scrolling to position 10 fetches the
        // eleventh and last, and then the footer reads no more data.
        BookRecommendListActivity act = Robolectric.buildActivity(BookRecommendListActivity.class,
                new Intent(App.getInstance(), BookRecommendListActivity.class).putExtra("trackId", "101001")).setup().get();
        idle(100);
        RecyclerView list = act.findViewById(R.id.list_recycler);
        assertEquals(10, adapter(list).getData().size());
        assertEquals(MultipleStatusView.STATUS_CONTENT, act.getViewStatus());
        list.scrollToPosition(10);
        idle(100);
        assertEquals(11, adapter(list).getData().size());
        assertEquals("经济学思维", ((Album) adapter(list).getItem(10)).getAlbumTitle());
        assertEquals("没有更多数据", footer(list));
    }

    @Test
    public void historyReopensThePlayerAtItsTrackWhichPagesBothWaysAndReloadsTheHistoryOnReturn() {
        // Two records with different content types are uploaded straight through the SDK; the
        // history screen must show only one row, the one for album 101.
        upload("101", "101021", "1");
        upload("201", "201002", "2");
        idle(100);
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        idle(100);
        RecyclerView list = history.findViewById(R.id.recycler_history);
        assertEquals(1, adapter(list).getData().size());
        assertEquals("三国演义 第21回", text(list.getChildAt(0), R.id.tv_book_chapter));
        assertEquals(MultipleStatusView.STATUS_CONTENT, history.getViewStatus());

        // The tap starts the player for a result with request code 101, isFrom 1 and the recorded
        // track id.
        tap(list, 0);
        idle(700);
        ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(101, started.requestCode);
        assertEquals("101021", intent.getStringExtra("historyTrackId"));
        assertEquals(1, intent.getIntExtra("isFrom", 0));

        BookPlayActivity player = Robolectric.buildActivity(BookPlayActivity.class, intent).setup().get();
        idle(100);
        assertEquals("三国演义 第21回", text(player.getWindow().getDecorView(), R.id.tv_track_name));
        RecyclerView chapters = player.findViewById(R.id.recycler_chapter);
        // Previous at the first of page 3 fetches page 2 and plays its last episode.
        player.findViewById(R.id.pre_sound).performClick();
        idle(100);
        assertEquals("三国演义 第20回", text(player.getWindow().getDecorView(), R.id.tv_track_name));
        player.findViewById(R.id.iv_chapter_show).performClick();
        // Scrolling to the top and then the bottom, four times over, pulls in the earlier and
        // later pages until all 45 episodes are loaded, while episode 20 keeps playing.
        for (int i = 0; i < 4; i++) {
            chapters.scrollToPosition(0);
            idle(100);
            chapters.scrollToPosition(adapter(chapters).getItemCount() - 1);
            idle(100);
        }
        assertEquals(trackTitles(1, 45), trackTitles(adapter(chapters).getData()));
        assertEquals("三国演义 第20回", text(player.getWindow().getDecorView(), R.id.tv_track_name));

        // Back sets result code 102 for the history screen.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertEquals(102, shadowOf(player).getResultCode());
        List<?> before = adapter(list).getData();
        // Delivering that result reloads the history: the adapter gets a new list object, and the
        // row now shows episode 20.
        shadowOf(history).receiveResult(intent, 102, new Intent());
        idle(100);
        assertNotSame(before, adapter(list).getData());
        assertEquals("三国演义 第20回", text(list.getChildAt(0), R.id.tv_book_chapter));
    }

    @Test
    public void playerFromHistoryStopsAtTheAlbumsLastAndFirstEpisodes() {
        XmPlayerManager.getInstance(App.getInstance()).init();
        BookPlayActivity last = startHistoryPlayer("101045");
        // 101045 is the album's last episode: next shows the play-end toast and the button stays
        // enabled.
        last.findViewById(R.id.next_sound).performClick();
        idle(100);
        assertEquals(last.getString(R.string.ximalaya_play_end), ShadowToast.getTextOfLatestToast());
        assertTrue(last.findViewById(R.id.next_sound).isEnabled());

        BookPlayActivity first = startHistoryPlayer("101001");
        // 101001 is the first: previous shows the play-first toast and loads no earlier page, so
        // the list stays at episodes 1 to 10.
        first.findViewById(R.id.pre_sound).performClick();
        idle(100);
        assertEquals(first.getString(R.string.ximalaya_play_first), ShadowToast.getTextOfLatestToast());
        assertEquals(trackTitles(1, 10), trackTitles(adapter(first.findViewById(R.id.recycler_chapter)).getData()));
    }

    @Test
    public void nextStaysUsableWhenTheNextPageFailsToLoad() {
        XmPlayerManager.getInstance(App.getInstance()).init();
        BookPlayActivity player = startHistoryPlayer("101030");
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, loading the page after 101030 fails; next must stay enabled so
        // that the same button can try again.
        shadowOf(cm).setActiveNetworkInfo(null);
        View next = player.findViewById(R.id.next_sound);
        next.performClick();
        idle(100);
        assertTrue(next.isEnabled());
        // Once the network is back, the same click fetches page 4 and plays episode 31.
        shadowOf(cm).setActiveNetworkInfo(network);
        next.performClick();
        idle(100);
        assertEquals("三国演义 第31回", text(player.getWindow().getDecorView(), R.id.tv_track_name));
    }

    @Test
    public void unknownIdsEndOnTheErrorViewAndNoHistoryOnTheEmptyView() {
        // Category 99 is unknown, so the list ends on its error view and a toast shows the failure
        // message.
        BookListActivity list = startList("99");
        assertEquals(MultipleStatusView.STATUS_ERROR, list.getViewStatus());
        assertEquals("category 99 not found", ShadowToast.getTextOfLatestToast());

        // An album id the service does not know leaves the episodes tab on its error view.
        BookDetailActivity detail = startDetail("{\"id\":999}");
        assertEquals(MultipleStatusView.STATUS_ERROR, ((MultipleStatusView) episodes(detail).getParent()).getViewStatus());

        BaseActivity related = Robolectric.buildActivity(BookRecommendListActivity.class,
                new Intent(App.getInstance(), BookRecommendListActivity.class).putExtra("trackId", "999001")).setup().get();
        idle(100);
        assertEquals(MultipleStatusView.STATUS_ERROR, related.getViewStatus());

        BaseActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        idle(100);
        // No history was uploaded in this test, so the history screen shows its empty view.
        assertEquals(MultipleStatusView.STATUS_EMPTY, history.getViewStatus());

        // A history track the service does not know: the player has nothing to play.
        startHistoryPlayer("999001");
        // The player gets nothing for this track id and reports it with the no-data toast after
        // 300 ms.
        idle(300);
        assertEquals(App.getInstance().getString(R.string.play_video_no_data), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static BookListActivity startList(String categoryId) {
        BookListActivity act = Robolectric.buildActivity(BookListActivity.class,
                new Intent(App.getInstance(), BookListActivity.class).putExtra("categoryId", categoryId)).setup().get();
        idle(100);
        return act;
    }

    private static BookDetailActivity startDetail(String albumJson) {
        BookDetailActivity act = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(App.getInstance(), BookDetailActivity.class).putExtra("Album", albumJson)).setup().get();
        idle(100);
        return act;
    }

    private static BookPlayActivity startHistoryPlayer(String trackId) {
        BookPlayActivity act = Robolectric.buildActivity(BookPlayActivity.class, new Intent(App.getInstance(), BookPlayActivity.class)
                .putExtra("albumId", "101").putExtra("isFrom", 1).putExtra("historyTrackId", trackId)).setup().get();
        idle(100);
        return act;
    }

    /** Opens the detail page's episodes tab and returns its list. */
    private static RecyclerView episodes(BookDetailActivity detail) {
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle(100);
        return detail.findViewById(R.id.recycler_chapter);
    }

    /**
     * Uploads one history record under the keys album_id, track_id and content_type, without a
     * callback.
     */
    private static void upload(String albumId, String trackId, String contentType) {
        Map<String, String> p = new HashMap<>();
        p.put("album_id", albumId);
        p.put("track_id", trackId);
        p.put("content_type", contentType);
        CommonRequest.uploadHistory(p, null);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due within
        // that time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drawer's slide runs on the frames a device would draw. */
    private static void settle(DrawerLayout drawer) {
        // Forty 20 ms steps cover 800 ms; each computeScroll moves the drawer's slide on by the
        // time that has passed.
        for (int i = 0; i < 40; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }

    private static BaseQuickAdapter<?, ?> adapter(View recycler) {
        // Every list on these screens uses a BaseQuickAdapter, and the cast fails for any other
        // adapter.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) recycler).getAdapter();
    }

    private static RecyclerView innerGrid(RecyclerView filters, int row) {
        // Each filter group row holds its own grid of choices under recycler_list; the row has to
        // be laid out for findViewByPosition to return it.
        return filters.getLayoutManager().findViewByPosition(row).findViewById(R.id.recycler_list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String footer(RecyclerView list) {
        // The last adapter position is the load-more footer, whose view is a TextView; scrolling
        // there first lays it out.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle(100);
        return ((TextView) list.getLayoutManager().findViewByPosition(last)).getText().toString();
    }

    private static List<String> albumTitles(List<?> albums) {
        List<String> titles = new ArrayList<>();
        for (Object a : albums) titles.add(((Album) a).getAlbumTitle());
        return titles;
    }

    private static List<String> trackTitles(List<?> tracks) {
        List<String> titles = new ArrayList<>();
        for (Object t : tracks) titles.add(((Track) t).getTrackTitle());
        return titles;
    }

    private static List<String> trackTitles(int from, int to) {
        List<String> titles = new ArrayList<>();
        // Builds expected titles the way the fixtures name episodes, with both from and to
        // included.
        for (int n = from; n <= to; n++) titles.add("三国演义 第" + n + "回");
        return titles;
    }

    /** A tap on the row at this position, as a finger would give it. */
    private static void tap(RecyclerView list, int position) {
        // The row has to be scrolled into view and laid out before its bounds can be read.
        list.scrollToPosition(position);
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row, in the list's coordinates, because row bounds are measured from
        // the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart, well inside the long-press timeout, so the row takes them
        // as a click; the click runs as a posted task, which is why the looper runs afterwards.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }
}

/*
 * Drives the library's play page inside a Robolectric MainActivity and checks what the player
 * singleton does after taps on the page, its speed and play-list dialogs, and the covers shown for
 * sampled, bought, off-the-shelf, paid and ad-locked tracks. Each test resets the shared statics,
 * initialises the SDK against the test application and takes the player for that application. It
 * then opens the activity either bare or through a deep link and taps views by id. Simulated time
 * only moves when idle is called, so every tap is followed by an idle that runs posted work and
 * advances playback before the assertions. The controller kept by start is the only one tearDown
 * ends, so a test opens at most one activity through start.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ximalaya.ting.android.miyataopensdk.LibraryTestState;
import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.UISdkConfig;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.OffTheShelfFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.album.AlbumFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.RichSeekBar;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.miyataopensdk.sigmob.RewardVideoAdActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.Catalog;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The play page and its dialogs, reached from the home page's play button and the play bar, or
 * from the /link.track deep link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayPageTest {

    /**
     * The application Robolectric gives this test; the SDK, the player and every activity intent
     * here are tied to it.
     */
    private Application app;
    /**
     * Fetched after init for this test's application; tests read its playing state, position, mode
     * and current sound as the truth behind the page's labels.
     */
    private XmPlayerManager player;
    /**
     * Set by start and ended in tearDown; it stays null in a test that never calls start, and end
     * skips null.
     */
    private ActivityController<MainActivity> started;

    @Before
    public void setUp() {
        // Cleared before init so the sign-in singletons and the history are rebuilt against this
        // test's application rather than an earlier test's.
        LibraryTestState.reset();
        app = RuntimeEnvironment.getApplication();
        // Init runs before the player is fetched, so the player below belongs to the same
        // application the SDK was set up with.
        XmUISdk.getInstance().init(app, new UISdkConfig.Builder("key", "secret", "com.bratenor.sgjt", "1")
                .redirectUrl("http://localhost/redirect").build());
        player = XmPlayerManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the activity so its pages stop listening to process-wide
        // singletons before the next test.
        LibraryTestState.end(started);
    }

    /**
     * Opens MainActivity with an optional deep link: null gives an intent with no data, which
     * lands on the home page; otherwise the link, such as link.track?trackId=102004, is appended
     * to the SDK's scheme prefix.
     */
    private MainActivity start(String link) {
        Intent intent = new Intent(app, MainActivity.class)
                .setData(link == null ? null : Uri.parse("open_ui_sdk_scheme://open_sdk/" + link));
        // setup drives the activity to resumed and visible attaches its window, so views are laid
        // out and measured before they are tapped; the seek-bar tap relies on a real width.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        started = controller;
        // 600 ms of simulated time lets the pages' posted loading finish before the caller looks
        // up views.
        idle(600);
        return controller.get();
    }

    /** The home page's first album plays (三国演义, a list of 20 of its 45 tracks); the play bar opens the page. */
    private MainActivity openPlayPageOnAlbum() {
        MainActivity activity = start(null);
        // The home page fragment is found by its tag; its play-state button starts the first
        // album, which the play bar then needs in order to open the page.
        activity.getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE").getView()
                .findViewById(R.id.main_iv_play_state).performClick();
        idle(100);
        activity.findViewById(R.id.playbar_container).performClick();
        idle(100);
        // Guards the callers: if the play bar did not open the page, the ids they look up next
        // would be missing or belong to other views.
        assertTrue(activity.isPlayerShown());
        return activity;
    }

    /**
     * Advances the main looper's clock by ms, running each task that falls due on the way, then
     * runs what those tasks posted for the new current time; playback positions follow this clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both text helpers cast to TextView, so a missing id fails with a NullPointerException and a
     * view of another type with a ClassCastException, either of which fails the test at the
     * lookup.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks the page up in the activity's own fragment manager by its tag; if the page was never
     * shown this returns null, and the cast passes the null along.
     */
    private static PlayFragment page(MainActivity activity) {
        return (PlayFragment) activity.getSupportFragmentManager().findFragmentByTag("play_fragment_tag");
    }

    @Test
    public void playPagePlaysPausesSeeksAndSkips() {
        MainActivity activity = openPlayPageOnAlbum();
        assertTrue(player.isPlaying());
        assertEquals("三国演义 第1回", text(activity, R.id.framework_play_track_title_tv));
        assertEquals("三国演义", text(activity, R.id.framework_tv_play_album_name));
        assertEquals("45集", text(activity, R.id.framework_tv_play_album_track_count));

        // The centre button's selected state follows playback: selected on entry because the home
        // page started playing, cleared once the tap pauses.
        View play = activity.findViewById(R.id.framework_iv_play_btn_center_icon);
        assertTrue(play.isSelected());
        play.performClick();
        idle(100);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());

        // Forward and backward each move 15000 ms: from the paused position p the first tap lands
        // on p + 15000 and the second returns exactly to p.
        int pos = player.getPlayCurrPositon();
        activity.findViewById(R.id.framework_vg_play_forward_btn).performClick();
        idle(100);
        assertEquals(pos + 15000, player.getPlayCurrPositon());
        activity.findViewById(R.id.framework_vg_play_backward_btn).performClick();
        idle(100);
        assertEquals(pos, player.getPlayCurrPositon());

        // a tap in the middle of the seek bar
        RichSeekBar seek = activity.findViewById(R.id.framework_seek_bar);
        // Both events share the down time t and the up comes 50 ms later at the same point, so the
        // bar sees one short tap at its centre rather than a drag.
        long t = SystemClock.uptimeMillis();
        float x = seek.getWidth() / 2f, y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // A centre tap seeks to half the duration: 15:37 is 937000 ms, half is 468500 ms, and the
        // label shows 07:48 with the half second dropped.
        assertEquals(player.getDuration() / 2, player.getPlayCurrPositon());
        assertEquals("07:48 / 15:37", seek.getSeekBarTime().getText().toString());

        play.performClick();
        idle(100);
        assertTrue(player.isPlaying());
        // Next moves to the album's second track, which enables the previous button; previous then
        // returns to the first track, whose dataId is 101001.
        activity.findViewById(R.id.framework_iv_play_next_btn).performClick();
        idle(100);
        assertEquals("三国演义 第2回", text(activity, R.id.framework_play_track_title_tv));
        assertTrue(activity.findViewById(R.id.framework_iv_play_prev_btn).isEnabled());
        activity.findViewById(R.id.framework_iv_play_prev_btn).performClick();
        idle(100);
        assertEquals(101001, player.getCurrSound().getDataId());
        assertEquals("三国演义 第1回", text(activity, R.id.framework_play_track_title_tv));
    }

    @Test
    public void playModeAndSpeedChangeOnThePageAndReachThePlayer() {
        MainActivity activity = openPlayPageOnAlbum();
        // One tap moves from sequential play to single-track loop; the player, the button label
        // and a toast all report the change.
        activity.findViewById(R.id.framework_vg_play_sort).performClick();
        idle(100);
        assertEquals(PlayMode.PLAY_MODEL_SINGLE_LOOP, player.getPlayMode());
        assertEquals("单曲循环", text(activity, R.id.framework_tv_play_sort_btn));
        assertEquals("已切换为单曲循环", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.framework_vg_play_speed).performClick();
        idle(100);
        // The speed dialog is taken as the latest dialog shown, so no other dialog may open
        // between the tap and this lookup.
        Dialog speeds = ShadowDialog.getLatestDialog();
        assertEquals("关闭", ((TextView) speeds.findViewById(R.id.framework_bottom_dialog_close_tv)).getText().toString());
        ListView rows = speeds.findViewById(R.id.framework_bottom_dialog_lv);
        // Row 6 holds 2x, while row 0 holds 0.5x as the half-speed test shows; picking a row
        // closes the dialog, and the button shows the speed with a capital X.
        assertEquals("2x", text(rows.getChildAt(6), R.id.framework_tv_title));
        rows.performItemClick(rows.getChildAt(6), 6, 6);
        idle(100);
        assertFalse(speeds.isShowing());
        assertEquals("2X", text(activity, R.id.framework_tv_play_speed_btn));

        // At 2x the position grows by twice the simulated time that passes: 1000 ms of idle moves
        // it by 2000 ms, with the elapsed time read from SystemClock, which idle advances.
        long t0 = SystemClock.uptimeMillis();
        int p0 = player.getPlayCurrPositon();
        idle(1000);
        assertEquals(2 * (SystemClock.uptimeMillis() - t0), player.getPlayCurrPositon() - p0);

        // the speed is kept: a player started anew plays at it before the page opens again
        Track current = (Track) player.getCurrSound();
        XmUISdk.getInstance().exitPlayer();
        // The player fetched after exitPlayer is held in its own variable and checked in place of
        // the field, which still refers to the exited one.
        XmPlayerManager again = XmPlayerManager.getInstance(app);
        again.playList(Collections.singletonList(current), 0);
        idle(100);
        t0 = SystemClock.uptimeMillis();
        p0 = again.getPlayCurrPositon();
        idle(1000);
        assertEquals(2 * (SystemClock.uptimeMillis() - t0), again.getPlayCurrPositon() - p0);
    }

    @Test
    public void halfSpeedRowPlaysAtHalfSpeed() {
        MainActivity activity = openPlayPageOnAlbum();
        activity.findViewById(R.id.framework_vg_play_speed).performClick();
        idle(100);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.framework_bottom_dialog_lv);
        // Row 0 is 0.5x, so 1000 ms of simulated time should move the position by 500 ms; the
        // three-argument assertEquals compares as doubles and allows a difference of 1.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle(100);
        assertEquals("0.5X", text(activity, R.id.framework_tv_play_speed_btn));
        int p0 = player.getPlayCurrPositon();
        idle(1000);
        assertEquals(500, player.getPlayCurrPositon() - p0, 1);
    }

    @Test
    public void playListPagesSortsChangesModeAndPlaysATrack() {
        MainActivity activity = openPlayPageOnAlbum();
        activity.findViewById(R.id.framework_vg_play_list_btn).performClick();
        idle(100);
        // The play-list sheet is a child of the play page, added under the tag PlayPage, not a
        // fragment of the activity, so it is found through the page's child fragment manager.
        PlayListDialogFragment list = (PlayListDialogFragment) page(activity).getChildFragmentManager().findFragmentByTag("PlayPage");
        View sheet = list.getView();
        ListView rows = ((RefreshLoadMoreListView) sheet.findViewById(R.id.framework_play_list_lv)).getRefreshableView();
        assertEquals("顺序播放", text(sheet, R.id.framework_play_mode));
        assertEquals(20, rows.getAdapter().getCount() - 2); // refresh header and footer
        assertEquals("三国演义 第1回", text(rows.getChildAt(1), R.id.framework_sound_title));

        // Calling onMore directly loads the next page of 20, so the track rows grow from 20 to 40.
        list.onMore(); // the list scrolled to its end
        idle(100);
        assertEquals(40, rows.getAdapter().getCount() - 2);

        // Switching to descending order reloads from the first page: only 20 rows again, led by
        // the album's last track, 第45回.
        sheet.findViewById(R.id.framework_sort).performClick();
        idle(100);
        assertEquals("倒序", text(sheet, R.id.framework_sort));
        assertEquals(20, rows.getAdapter().getCount() - 2);
        assertEquals("三国演义 第45回", text(rows.getChildAt(1), R.id.framework_sound_title));

        // Changing the mode from the sheet reaches the player and updates the label both on the
        // sheet and on the page behind it.
        sheet.findViewById(R.id.framework_play_mode).performClick();
        idle(100);
        assertEquals(PlayMode.PLAY_MODEL_SINGLE_LOOP, player.getPlayMode());
        assertEquals("单曲循环", text(sheet, R.id.framework_play_mode));
        assertEquals("单曲循环", text(activity, R.id.framework_tv_play_sort_btn));

        // Child 0 is the header and descending rows 1, 2 and 3 hold tracks 45, 44 and 43, so this
        // tap plays dataId 101043.
        rows.getChildAt(3).findViewById(R.id.framework_play_list_container).performClick();
        idle(100);
        assertEquals(101043, player.getCurrSound().getDataId());
        assertTrue(player.isPlaying());
        assertEquals("三国演义 第43回", text(activity, R.id.framework_play_track_title_tv));

        // The close button removes the sheet, which isAdded then reports as false.
        sheet.findViewById(R.id.framework_play_close).performClick();
        idle(100);
        assertFalse(list.isAdded());
    }

    @Test
    public void playListTakesTheNextPageTowardASoundOutsideIt() {
        MainActivity activity = openPlayPageOnAlbum();
        activity.findViewById(R.id.framework_vg_play_list_btn).performClick();
        idle(100);
        View sheet = page(activity).getChildFragmentManager().findFragmentByTag("PlayPage").getView();
        ListView rows = ((RefreshLoadMoreListView) sheet.findViewById(R.id.framework_play_list_lv)).getRefreshableView();
        sheet.findViewById(R.id.framework_sort).performClick(); // 第45回 down to 第26回
        idle(100);
        // playPre changes the current sound from outside the sheet, and the sheet loads the next
        // page toward it, so its rows grow to 40.
        player.playPre(); // 第2回, two pages further on
        idle(100);
        assertEquals(40, rows.getAdapter().getCount() - 2);
        // Item 0 is the header and items 1 to 20 hold tracks 45 down to 26, so item 21, the first
        // of the second page, is 第25回.
        assertEquals("三国演义 第25回", ((Track) rows.getAdapter().getItem(21)).getTrackTitle());
    }

    @Test
    public void sampleOfAnUnboughtTrackEndsInTheAuditionAreaOrDialog() {
        // The deep link opens the page straight on track 102004 of an album not bought, and its 60
        // s sample starts playing.
        MainActivity activity = start("link.track?trackId=102004");
        assertTrue(activity.isPlayerShown());
        assertTrue(player.isPlaying());
        assertEquals("可试听60秒，购买后收听完整内容", text(activity, R.id.framework_play_vip_tip_tv));
        assertEquals("购买", text(activity, R.id.framework_play_vip_btn));

        // 61000 ms passes the end of the 60 s sample by one second, by which point playback has
        // stopped and the audition area has taken the tip's place.
        idle(61000);
        assertFalse(player.isPlaying());
        assertEquals("试听结束，购买后收听完整内容", text(activity, R.id.framework_play_audition_tip_tv));
        assertTrue(activity.findViewById(R.id.framework_play_audition_tip_tv).isShown());
        // buying needs a sign-in, which the stand-in has not
        activity.findViewById(R.id.framework_play_audition_btn).performClick();
        idle(100);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());

        // with the page closed, the end of the sample brings up the dialog
        activity.onBackPressed();
        idle(100);
        assertFalse(activity.isPlayerShown());
        // With the page closed, the home page's progress button resumes the sample; 61 s later its
        // end shows as a dialog fragment on the activity, tagged AudioAuditionOverDialog, that
        // names the track.
        activity.findViewById(R.id.main_fl_play_progress).performClick();
        idle(100);
        assertTrue(player.isPlaying());
        idle(61000);
        assertFalse(player.isPlaying());
        DialogFragment over = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AudioAuditionOverDialog");
        assertNotNull(over);
        assertEquals("试听结束", text(over.getView(), R.id.framework_audition_title_tv));
        assertEquals("购买后可收听《笑傲江湖 第4集》完整内容", text(over.getView(), R.id.framework_audition_tip_tv));
    }

    @Test
    public void boughtTrackPlaysInFullWithoutTheCover() {
        // Album 102 is marked bought before the activity starts, so the same track plays past the
        // 60 s mark and its layout holds neither the tip nor the audition view, which is why both
        // lookups return null.
        Catalog.markAlbumBoughtForTest(102);
        MainActivity activity = start("link.track?trackId=102004");
        assertTrue(player.isPlaying());
        assertNull(activity.findViewById(R.id.framework_play_vip_tip_tv));
        idle(61000);
        assertTrue(player.isPlaying());
        assertNull(activity.findViewById(R.id.framework_play_audition_tip_tv));
    }

    @Test
    public void offTheShelfTrackShowsTheNoCopyrightBlockAndDoesNotPlay() {
        MainActivity activity = start("link.track?trackId=105001");
        assertTrue(activity.isPlayerShown());
        PlayFragment page = page(activity);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.off_the_shelf_container).getVisibility());
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof OffTheShelfFragment);
        assertFalse(player.isPlaying());

        activity.findViewById(R.id.framework_iv_play_btn_center_icon).performClick();
        idle(100);
        assertFalse(player.isPlaying());
        assertEquals("抱歉，该声音暂无版权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackLockedForAVideoStaysLockedWithoutOne() {
        MainActivity activity = start(null);
        // A track built from JSON with only its id, title and duration, then flagged as needing an
        // ad; playTracks must not play it and starts RewardVideoAdActivity instead.
        Track track = new Gson().fromJson("{\"dataId\":101005,\"trackTitle\":\"三国演义 第5回\",\"duration\":300}", Track.class);
        track.setNeedWatchAd(true);
        PlayerControl.playTracks(activity, Collections.singletonList(track), 0, false, null);
        idle(100);
        assertFalse(player.isPlaying());

        // The intent is taken from the application's queue of started activities and built into a
        // real ad activity so that its dialog exists to be tapped.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardVideoAdActivity.class.getName(), video.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(RewardVideoAdActivity.class, video).setup().get();
        // Confirming the ad activity's dialog ends in a toast that the ad is still loading,
        // finishes the ad activity and leaves the track unplayed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        idle(600);
        assertEquals("广告加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(ad.isFinishing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void successToastShowsItsAnimationInTheWindow() {
        MainActivity activity = start(null);
        ToastUtil.showToast("保存成功");
        // runOneTask runs only the next main-looper task, the one that places the toast view into
        // the activity window's decor view, where it is found by its id.
        shadowOf(Looper.getMainLooper()).runOneTask();
        View toast = activity.getWindow().getDecorView().findViewById(R.id.framework_toast_lottie);
        assertEquals("保存成功", text(toast, R.id.framework_tv_toast_content));
    }

    @Test
    public void albumRowsShowTheProgressOnlyOfTracksPlayedBefore() {
        MainActivity activity = start("link.album?albumId=101");
        // The album page is the current fragment of the activity's manage fragment, and its inner
        // ListView carries header rows before the tracks.
        ListView rows = ((RefreshLoadMoreListView) activity.getManageFragment().getCurrentFragment().getView()
                .findViewById(R.id.framework_album_track_list)).getRefreshableView();
        // first skips the header views; getView builds a fresh row for the first track on each
        // call, so the second build reflects the stored progress.
        int first = rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(first, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.elderly_play_progress_tv).getVisibility());

        // Plays the first track for 60 s of simulated time and pauses it, after which the rebuilt
        // row shows a whole-number percentage played.
        row.findViewById(R.id.click_area).performClick();
        idle(60000);
        player.pause();
        row = rows.getAdapter().getView(first, null, rows);
        assertTrue(text(row, R.id.elderly_play_progress_tv).matches("已播\\d+%"));
    }

    @Test
    public void paidTrackWithoutASampleOffersThePurchaseAndDoesNotPlay() {
        // Track 502005 is paid and has no sample: the page shows the purchase tip, playback never
        // starts, and the centre button only shows a toast.
        MainActivity activity = start("link.track?trackId=502005");
        assertFalse(player.isPlaying());
        assertEquals("付费内容，购买后收听", text(activity, R.id.framework_play_vip_tip_tv));
        assertEquals("购买", text(activity, R.id.framework_play_vip_btn));
        activity.findViewById(R.id.framework_iv_play_btn_center_icon).performClick();
        idle(100);
        assertEquals("购买后才能收听哦", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
    }

    @Test
    public void recommendedAlbumsAreSubscribedAndOpenedFromThePage() {
        // A token valid for one hour with uid 7 lets the page act for a signed-in user, so
        // subscribing involves no sign-in step.
        AccessTokenManager.getInstanse().setAccessTokenAndUid("token", "refresh", System.currentTimeMillis() + 3600_000L, "7");
        MainActivity activity = start("link.track?trackId=101001");
        RecyclerView recommended = activity.findViewById(R.id.framework_play_recommend_recycler);
        // The page lists three recommended albums, and subscribing from the first row changes that
        // row's label in place.
        assertEquals(3, recommended.getAdapter().getItemCount());
        assertEquals("西游记", text(recommended.getChildAt(0), R.id.framework_tv_play_album_name));
        recommended.getChildAt(0).findViewById(R.id.framework_tv_play_album_subscribe).performClick();
        idle(100);
        assertEquals("已收藏", text(recommended.getChildAt(0), R.id.framework_tv_play_album_subscribe));

        // The album name opens the album page over the player, and back brings the player back.
        activity.findViewById(R.id.framework_tv_play_album_name).performClick();
        idle(100);
        assertFalse(activity.isPlayerShown());
        assertTrue(activity.getManageFragment().getCurrentFragment() instanceof AlbumFragment);
        activity.onBackPressed();
        idle(100);
        assertTrue(activity.isPlayerShown());
    }

    @Test
    public void vipFreeTrackCoverOpensTheVipPurchasePage() {
        AccessTokenManager.getInstanse().setAccessTokenAndUid("token", "refresh", System.currentTimeMillis() + 3600_000L, "7");
        // Track 103004 gets a 30 s sample and a VIP button; the button replaces the player with a
        // NativeHybridFragment whose key_url argument is the VIP purchase page.
        MainActivity activity = start("link.track?trackId=103004");
        assertEquals("可试听30秒，购买后收听完整内容", text(activity, R.id.framework_play_vip_tip_tv));
        assertEquals("开通VIP", text(activity, R.id.framework_play_vip_btn));
        activity.findViewById(R.id.framework_play_vip_btn).performClick();
        idle(100);
        assertFalse(activity.isPlayerShown());
        Fragment web = activity.getManageFragment().getCurrentFragment();
        assertTrue(web instanceof NativeHybridFragment);
        assertTrue(web.getArguments().getString("key_url").contains("/vip/buy?c_xm_id=1_key"));
    }
}

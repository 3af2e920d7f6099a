/*
 * Exercises PlayVideoActivity under Robolectric. The video path it receives is joined to
 * HttpUrl.fileViewUrl before it reaches the player, and the title lands in the player's title
 * view. Back handling first steps out of landscape and only then closes the screen. The open
 * helper goes through PlayVideoActivity.start, so the intent carries its extras as callers build
 * them. An empty path is expected to show a toast and finish at once.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.video.CustomStandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    private static PlayVideoActivity open(String path, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayVideoActivity.start(from, path, title);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PlayVideoActivity.class, started).setup().get();
    }

    @Test
    public void playsThePathUnderTheFileBaseAndBackLeavesLandscapeFirst() {
        PlayVideoActivity play = open("v/1.mp4", "课程");
        CustomStandardGSYVideoPlayer player = play.findViewById(R.id.player);
        // The player keeps its url in a private field, so it is read by reflection. For "v/1.mp4"
        // the expected value is the file base directly followed by "v/1.mp4", with no separator
        // added.
        assertEquals(HttpUrl.fileViewUrl + "v/1.mp4", ReflectionHelpers.getField(player, "url"));
        assertEquals("课程", player.getTitleTextView().getText().toString());

        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        // While in landscape, back only returns to portrait and the activity stays alive; the next
        // close goes through the player's own back button.
        play.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        assertFalse(play.isFinishing());
        player.getBackButton().performClick();
        // Advances the main looper 500 ms so work the back button posts can run before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(play.isFinishing());
    }

    @Test
    public void anEmptyPathToastsAndCloses() {
        PlayVideoActivity play = open("", null);
        assertEquals(play.getString(R.string.play_path_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }
}

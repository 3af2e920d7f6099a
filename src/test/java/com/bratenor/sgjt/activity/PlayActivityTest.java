/*
 * Checks that PlayActivity loads the url it is started with and shows its title in the title bar.
 * The open helper goes through PlayActivity.start, as callers do. It builds the screen from the
 * intent that start produced, then idles so the page load has been recorded before lastUrl reads
 * it.
 */
package com.bratenor.sgjt.activity;

import static com.bratenor.sgjt.activity.WebPages.idle;
import static com.bratenor.sgjt.activity.WebPages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenor.sgjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private static PlayActivity open(String title, String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayActivity.start(from, title, url);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Gives posted main-thread work 20 ms to run, so the first load is on record before the
        // caller asks for the last url.
        idle(20);
        return play;
    }

    @Test
    public void playsTheVideoPageAndGivesASchemelessUrlHttps() {
        PlayActivity play = open("第一课", "v.example/1");
        assertEquals("https://v.example/1", lastUrl(play));
        // The title bar's second child holds the title text.
        assertEquals("第一课", ((TextView) ((ViewGroup) play.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString());
        assertEquals("http://v.example/2", lastUrl(open("第二课", "http://v.example/2")));
    }
}

/*
 * Checks the guide screen: it has three pages with the start button hidden until the last one. A
 * click on that button starts WebMainActivity, stores the guide flag as false and finishes the
 * screen.
 */
package com.bratenor.sgjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void startButtonOnTheLastPageOpensTheMainShellAndRemembersTheGuide() {
        App.getInstance().initLibraries();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View start = guide.findViewById(R.id.txt_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages, where the start button and third_dot become
        // visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.third_dot).getVisibility());
        start.performClick();

        assertEquals(WebMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default passed is true, so reading false proves the click stored the flag.
        assertFalse(PrefUtils.getBoolean(guide, Const.isGuideKey, true));
        assertTrue(guide.isFinishing());
    }
}

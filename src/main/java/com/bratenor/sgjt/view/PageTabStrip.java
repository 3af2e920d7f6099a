/*
 * Builds one equal-width text tab per page of a ViewPager and keeps tab selection and the current
 * page in step both ways. Tab clicks call setCurrentItem; a page-change listener marks the
 * matching tab as selected. setViewPager must come after the pager has its adapter, and tabs are
 * built only from the page count and titles at that moment.
 */
package com.bratenor.sgjt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratenor.sgjt.R;

/**
 * ViewPager 的标签栏：每页一个标签（取自 getPageTitle），点击切页，当前页标签为选中态。
 */
public class PageTabStrip extends LinearLayout {

    private ViewPager viewPager;

    public PageTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears old tabs so calling again rebuilds them; each call also adds one more page-change
        // listener to the pager.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A separate final copy per tab, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Selected appearance comes from state-based colour and background resources, driven
            // by setSelected in selectTab.
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
            tab.setBackgroundResource(R.drawable.tab_indicator_bg);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 makes every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the current page's tab at once, because onPageSelected fires only on later
        // changes.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child is selected for a valid position; an out-of-range position leaves
            // none selected.
            getChildAt(i).setSelected(i == position);
        }
    }
}

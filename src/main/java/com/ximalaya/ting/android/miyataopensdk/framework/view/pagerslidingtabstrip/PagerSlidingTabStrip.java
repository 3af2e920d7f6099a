/*
 * Keeps a row of tabs in step with a ViewPager in both directions. notifyDataSetChanged builds one
 * TextView per adapter page, and a tap on a tab turns the pager. The pager listener stores
 * position and offset, which onDraw uses to place the line, and onPageSelected calls
 * setCurrentItem to recolour the tabs and scroll the chosen one toward the centre. setViewPager
 * must come after the pager has its adapter; otherwise no tabs appear until notifyDataSetChanged
 * is called again.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.R;

/**
 * Tab titles of a ViewPager's pages in a row, with a line under the current one. A tap on a tab
 * turns the pager to that page; turning the pager moves the line.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child i is the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor;
    private final int normalColor;
    private ViewPager pager;
    private boolean shouldExpand;
    private int currentPosition;
    private float currentPositionOffset;

    /**
     * While pages move, only the line is redrawn; once a page is selected, the tabs' colours
     * change too.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets expanded tabs fill the whole strip when they would be narrower than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the scroll view skips onDraw, and the line would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(16);
        selectedColor = getResources().getColor(R.color.framework_color_fc603c);
        normalColor = getResources().getColor(R.color.framework_color_666666);
        indicatorPaint.setColor(selectedColor);
    }

    private int dp(float value) {
        // The result is truncated; for example, 2 dp at density 2.75 is 5.5, which becomes 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks the old pager so it no longer drives this strip. The new pager must not be null.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Read before the rebuild, so the tab for the pager's current page is the one selected.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * true: the tabs share the whole width equally; false: each tab is as wide as its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Tabs already built get the new sizing; later tabs pick it up in
            // notifyDataSetChanged.
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // A width of 0 with weight 1 splits the strip equally among all tabs.
        return shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Rebuilds the tabs from the adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Cleared first, so a missing pager or adapter leaves the strip empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The tap only turns the pager; the strip updates when the pager reports
            // onPageSelected.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, tabLayoutParams());
        }
        // Handles fewer pages than before; for example, position 4 with 3 pages goes back to 0.
        if (currentPosition >= adapter.getCount()) {
            currentPosition = 0;
        }
        setCurrentItem(currentPosition);
    }

    /**
     * Marks the tab at this position as the current one; the pager is not turned.
     */
    public void setCurrentItem(int position) {
        // Out-of-range positions, including any position before tabs exist, are ignored.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = position;
        currentPositionOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            child.setSelected(i == position);
            ((TextView) child).setTextColor(i == position ? selectedColor : normalColor);
        }
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so the tab is centred, but never past the left edge. For a tab at left 600 and
        // 200 wide in a 1000 px strip: 600 - 400 = 200.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No tabs have been built yet, or the position is stale.
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the line is moved the same share of the way to the next tab.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // With the tab at 0..200, the next tab at 200..400 and an offset of 0.25, the line
            // spans 50..250.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // A quarter is cut from each side, so a tab spanning 0..200 gets a line from 50 to 150.
        float inset = (right - left) / 4f;
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }
}

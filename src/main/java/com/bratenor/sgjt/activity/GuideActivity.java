/*
 * Shows a three-page swipeable intro. loadData builds one center-cropped image view per guide
 * drawable, gives them to an inner PagerAdapter, and attaches the page listener held in a field.
 * That listener is created in initEvents, so initEvents must run before loadData. initEvents also
 * uses the button that initView looks up, so initView must run before initEvents. The listener
 * controls which of the three dot layouts is visible and shows the start button only on the last
 * page. Tapping start opens WebMainActivity, stores false under "isGuide" in preferences, and
 * closes the guide.
 */
package com.bratenor.sgjt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private TextView startButton;

    /**
     * Holds one view per page, indexed by pager position; the adapter adds and removes these same
     * instances instead of creating new ones.
     */
    private List<View> pageViews;
    private View placeholderView1, placeholderView2, placeholderView3, placeholderView4;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Drawable ids of the guide pages; the array length sets the page count, while onPageSelected
     * expects exactly three pages (positions 0 to 2).
     */
    private int[] guideImages;
    @BindView(R.id.first_dot)
    LinearLayout mFirstDot;
    @BindView(R.id.second_dot)
    LinearLayout mSecondDot;
    @BindView(R.id.third_dot)
    LinearLayout mThirdDot;
    @BindView(R.id.layout_parent)
    RelativeLayout mLayoutParent;

    @Override
    public void initEvents(Bundle savedInstanceState) {
        startButton.setOnClickListener(this);

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Position 2 is the last page, so it shows the start button and the third dot. Any
                // position other than 0 or 2 is handled as the middle page.
                if (arg0 == 2) {
                    startButton.setVisibility(View.VISIBLE);
                    mFirstDot.setVisibility(View.GONE);
                    mSecondDot.setVisibility(View.GONE);
                    mThirdDot.setVisibility(View.VISIBLE);
                } else if (arg0 == 0) {
                    mFirstDot.setVisibility(View.VISIBLE);
                    mSecondDot.setVisibility(View.GONE);
                    mThirdDot.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                } else {
                    mFirstDot.setVisibility(View.GONE);
                    mSecondDot.setVisibility(View.VISIBLE);
                    mThirdDot.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        startButton = (TextView) findViewById(R.id.txt_start);
    }


    @Override
    public void onClick(View v) {
        // Only the start button is registered with this listener, and the id check ignores clicks
        // from any other view.
        if (v.getId()==R.id.txt_start) {
            startActivity(new Intent(activity, WebMainActivity.class));

            // Stores false under "isGuide" before finishing, so later reads of that key see false
            // once this button is used.
            PrefUtils.putBoolean(activity,"isGuide",false);
            finish();
        }

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        guideImages = new int[] { R.drawable.ic_guide_first, R.drawable.ic_guide_second,
                R.drawable.ic_guide_third };
        pageViews = new ArrayList<View>();
        new ViewGroup.LayoutParams(
                ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImages.length; i++) {
            SimpleDraweeView draweeView = new SimpleDraweeView(activity);
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Each drawable is decoded at the width and height given by the x750 and y1334
            // dimension resources.
            FrescoUtils.loadResImage(draweeView,guideImages[i],activity.getResources().getDimensionPixelSize(R.dimen.x750),activity.
                    getResources().getDimensionPixelSize(R.dimen.y1334));
            pageViews.add(draweeView);
        }
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // Attaches the listener created in initEvents. Attaching it does not call onPageSelected
        // for the page 0 already shown, so the first dot state comes from the layout.
        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    public int getContentView() {
        return R.layout.guide_activity;
    }

    /**
     * Serves the prebuilt views from pageViews. Each item's key object is the view itself, which
     * is why isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but leaves it in pageViews, so instantiateItem can add the same
            // instance back when the user swipes back to that page.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}

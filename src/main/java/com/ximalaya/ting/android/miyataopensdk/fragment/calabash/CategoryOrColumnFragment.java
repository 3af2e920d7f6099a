/*
 * Builds a page with a title bar and three swipeable tabs, each a CategoryOrColumnListFragment
 * that gets the same page parameters plus a different sort key. The factory methods pack caller
 * values into the fragment arguments. initUi copies them into fields, then createTabArguments
 * copies those fields into each tab's bundle, so the fields must be filled before the tabs are
 * built. Trace events report the page view, each tab selection and the page exit, all carrying
 * currentTabName.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.calabash;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.TabCommonAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.MyViewPager;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryOrColumnFragment extends BaseFragment2 {
    private String pageParamId;
    /**
     * Starts at -1, the same fallback initUi uses when the argument is absent.
     */
    private int sourceId = -1;
    private int pageType;
    private int showAudioAdIndex;
    private int showAudioAdCount;
    /**
     * Starts equal to the first tab's title, so the page-view event sent before any swipe names
     * the first tab.
     */
    private String currentTabName = "综合排序";

    /**
     * 打开分类or专栏
     */
    public static CategoryOrColumnFragment newInstanceWithPageType(int pageType, String pageParamId, String title,
                                                                   int sourceId, int showAudioAdIndex, int showAudioAdCount) {
        Bundle bf = new Bundle();
        bf.putInt("pageType", pageType);
        bf.putString("pageParamId", pageParamId);
        bf.putString("title", title);
        bf.putInt("showAudioAdIndex", showAudioAdIndex);
        bf.putInt("showAudioAdCount", showAudioAdCount);
        bf.putInt("sourceId", sourceId);
        CategoryOrColumnFragment fragment = new CategoryOrColumnFragment();
        fragment.setArguments(bf);
        return fragment;
    }

    /**
     * 打开分类or专栏，不指定 pageType
     */
    public static CategoryOrColumnFragment newInstance(String pageParamId, String title, int sourceId, int showAudioAdIndex, int showAudioAdCount) {
        Bundle bf = new Bundle();
        bf.putString("pageParamId", pageParamId);
        bf.putString("title", title);
        bf.putInt("showAudioAdIndex", showAudioAdIndex);
        bf.putInt("showAudioAdCount", showAudioAdCount);
        bf.putInt("sourceId", sourceId);
        CategoryOrColumnFragment fragment = new CategoryOrColumnFragment();
        fragment.setArguments(bf);
        return fragment;
    }

    /**
     * Reads the fields rather than the arguments, so before initUi has run it would pass the field
     * defaults instead (pageType 0, a null pageParamId, sourceId -1).
     */
    public Bundle createTabArguments(String sortType) {
        Bundle bundle = new Bundle();
        bundle.putInt("showAudioAdIndex", showAudioAdIndex);
        bundle.putInt("showAudioAdCount", showAudioAdCount);
        bundle.putInt("sourceId", sourceId);
        bundle.putInt("pageType", pageType);
        bundle.putString("pageParamId", pageParamId);
        bundle.putString("sortType", sortType);
        return bundle;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_category;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // With no arguments every field keeps its initial value and no title is set.
        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType", 2);
            pageParamId = getArguments().getString("pageParamId", "");
            showAudioAdIndex = getArguments().getInt("showAudioAdIndex", 0);
            showAudioAdCount = getArguments().getInt("showAudioAdCount", 0);
            sourceId = getArguments().getInt("sourceId", -1);
            String title = getArguments().getString("title");
            setTitle(title);
        }

        final MyViewPager pager = (MyViewPager) findViewById(R.id.pager_content);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.view_indicator);

        List<TabCommonAdapter.FragmentHolder> fragmentHolderList = new ArrayList<>();
        // The list order fixes the pager positions 0, 1 and 2 that onPageSelected maps back to tab
        // names, so reordering or adding tabs means updating that switch as well.
        fragmentHolderList.add(new TabCommonAdapter.FragmentHolder(CategoryOrColumnListFragment.class, "综合排序", createTabArguments("week_score_plus")));
        fragmentHolderList.add(new TabCommonAdapter.FragmentHolder(CategoryOrColumnListFragment.class, "播放最多", createTabArguments("play_count")));
        fragmentHolderList.add(new TabCommonAdapter.FragmentHolder(CategoryOrColumnListFragment.class, "最近更新", createTabArguments("updated_at")));

        TabCommonAdapter adapter = new TabCommonAdapter(getChildFragmentManager(), fragmentHolderList);
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every tab alive once it has been created, so
        // switching tabs does not rebuild a list.
        pager.setOffscreenPageLimit(2);
        indicator.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 2 matches no case and leaves the previous name in place.
                switch (position) {
                    case 0: {
                        currentTabName = "综合排序";
                        break;
                    }
                    case 1: {
                        currentTabName = "播放最多";
                        break;
                    }
                    case 2: {
                        currentTabName = "最近更新";
                        break;
                    }
                }
                // Fires on every selection, so currentTabName is already updated by the time this
                // event is built.
                new TraceEventBuilder()
                        .click(37417)
                        .putParam("tabName", currentTabName)
                        .putParam("currPage", "contentList")
                        .send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sent once per initUi call, after the listener is attached.
        new TraceEventBuilder()
                .pageView(37415, "contentList")
                .putParam("tabName", currentTabName)
                .send();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit event reports the last tab name set by onPageSelected, or the first tab's name.
        new TraceEventBuilder()
                .pageExit(37416, "contentList")
                .putParam("tabName", currentTabName)
                .send();
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    @Override
    protected String getPageLogicName() {
        // Matches the page name passed to the trace events above.
        return "contentList";
    }

}

/*
 * Shows page chips for a long album list, each labelled with a range of 1-based item numbers.
 * pageIndexOf finds the page holding a given item number, and buildPages builds the PageInfo list,
 * in ascending or descending order. bindPage highlights the chip whose index equals selectedPage,
 * which setSelectedPage only stores. Taps reach onPageClick, an empty hook that a subclass
 * overrides to respond.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.album;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.view.AdaptiveTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分页选择基础Adapter
 */
public class AlbumPagerAdapter extends BaseListAdapter {

    /**
     * Pages are numbered from 1 to match PageInfo.index, so page 1 is highlighted until
     * setSelectedPage changes it.
     */
    private int selectedPage = 1;
    private int pageSize = -1;

    public AlbumPagerAdapter(Context context, List listData) {
        super(context, listData);
    }

    // 根据序号计算所在页码（从1开始）
    public static int pageIndexOf(int pageSize, int itemCount, boolean asc, int index) {
        // This is the ceiling of index/pageSize for a 1-based index. With pageSize 20, index 40
        // gives 2 + 0 = 2, and index 41 gives 2 + 1 = 3.
        if (asc) {
            return index / pageSize + (index % pageSize == 0 ? 0 : 1);
        }
        // Descending pages count from the last item. With itemCount 45 and pageSize 20, index 45
        // gives 0/20 + 1 = 1, index 26 gives 19/20 + 1 = 1, index 25 gives 2 and index 5 gives 3.
        // These match the ranges from buildPages.
        return (itemCount - index) / pageSize + 1;
    }

    public static List<PageInfo> buildPages(int pageSize, int itemCount, boolean asc) {
        List<PageInfo> list = new ArrayList<>();
        // The page count is the ceiling of itemCount/pageSize, done in float. For example, 45
        // items at size 20 gives 2.25, so 3 pages; 0 items gives an empty list.
        for (int i = 0, j = (int) Math.ceil((float) itemCount / pageSize); i < j; i++) {
            AlbumPagerAdapter.PageInfo pageInfo = new AlbumPagerAdapter.PageInfo();
            pageInfo.setIndex(i + 1);
            if (asc) {
                // Ascending ranges for 45 items at size 20 are 1~20, 21~40 and 41~45; min clamps
                // the last end to itemCount.
                pageInfo.setStart(i * pageSize + 1);
                pageInfo.setEnd(Math.min(pageSize * (i + 1), itemCount));
                pageInfo.setText(pageInfo.getStart() + "~" + pageInfo.getEnd());
            } else {
                // Descending ranges for the same numbers are 45~26, 25~6 and 5~1; max clamps the
                // last end to 1. In this order start is greater than end.
                pageInfo.setStart(itemCount - i * pageSize);
                pageInfo.setEnd(Math.max(itemCount - pageSize * (i + 1) + 1, 1));
                pageInfo.setText(pageInfo.getStart() + "~" + pageInfo.getEnd());
            }
            list.add(pageInfo);
        }
        return list;
    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object data, int position) {
        bindPage(holder, (PageInfo) data, position);
    }

    @Override
    public int getConvertViewId(int viewType) {
        return R.layout.framework_item_album_pager_selector;
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int viewType) {
        return new PagerViewHolder(convertView);
    }

    @Override
    public void onClick(View view, Object data, int position, BaseViewHolder holder) {
        onPageClick(view, (PageInfo) data, position, holder);
    }

    public void onPageClick(View view, PageInfo data, int position, BaseViewHolder holder) {

    }

    public void bindPage(BaseViewHolder holder, PageInfo data, int position) {
        // Any other holder type, or null data, leaves the chip untouched.
        if (!(holder instanceof PagerViewHolder) || data == null) return;
        PagerViewHolder pagerViewHolder = (PagerViewHolder) holder;
        pagerViewHolder.textView.setText(data.text);
        // The selected chip gets an orange background and white text; every other chip gets a grey
        // background and grey text.
        pagerViewHolder.itemView.setBackgroundResource(data.index == selectedPage ? R.drawable.framework_album_pager_item_bg_rect_orange_radius_2 : R.drawable.framework_album_pager_item_bg_rect_f6f6f6_radius_2);
        pagerViewHolder.textView.setTextColor(Color.parseColor(data.index == selectedPage ? "#ffffff" : "#5B5B5B"));
    }

    /**
     * This only stores the value. Chips change colour only when they are bound again.
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private static class PagerViewHolder extends BaseViewHolder {
        View itemView;
        AdaptiveTextView textView;

        PagerViewHolder(View view) {
            itemView = view.findViewById(R.id.main_item_pager_index_bg);
            textView = view.findViewById(R.id.main_item_pager_index_tv);
        }
    }

    /**
     * index is the 1-based page number. start and end are inclusive item numbers, and text is the
     * "start~end" label.
     */
    public static class PageInfo {
        private int index;
        private int start;
        private int end;
        public String text;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}

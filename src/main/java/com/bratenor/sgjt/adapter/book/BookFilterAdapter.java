/*
 * Shows filter groups (MetaData), each row holding a nested three-column grid of that group's
 * Attributes. Tapping an attribute highlights it in the inner adapter and records it in
 * selectedAttributes under the outer row's layout position. Callers read that map through
 * getSelectedAttributes. Every nested grid shares one RecycledViewPool. Each bind swaps out the
 * previous touch listener, which is kept in the inner view's tag, so a recycled row holds one
 * active click handler.
 */
package com.bratenor.sgjt.adapter.book;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.view.GridSpacingItemDecoration;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;

import java.util.HashMap;
import java.util.List;

public class BookFilterAdapter extends BaseQuickAdapter<MetaData,
        BaseViewHolder> {
    private OnFilterChangeListener listener;
    /**
     * Maps an outer row's layout position to the attribute last tapped in that row, so a later tap
     * in the same row overwrites the entry.
     */
    private HashMap<Integer, Attributes> selectedAttributes = new HashMap<>();
    /**
     * Shared by all nested grids so inner item views can be reused across outer rows instead of
     * each grid keeping its own pool.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new
            RecyclerView.RecycledViewPool();

    public BookFilterAdapter(int layoutResId, List<MetaData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,final MetaData item) {
        // Captured at bind time so the click listener created below files its selection under this
        // row's position.
        final int position = baseViewHolder.getLayoutPosition();
        if(TextUtils.isEmpty(item.getDisplayName())){
            item.setDisplayName("");
        }
        baseViewHolder.setText(R.id.tv_display_name,item.getDisplayName());
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recycler_list);
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new inner adapter is built on each bind, so its highlighted position starts at -1
        // after every rebind.
        final BookFilterItemAdapter filterItemAdapter = new
                BookFilterItemAdapter(R.layout.item_book_filter_list, item.getAttributes());
        // Recycled RecyclerViews keep their decorations, so adding one on every bind would stack
        // the spacing. The count check keeps it to one.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, mContext.getResources().getDimensionPixelSize(R.dimen.x24), mContext.getResources().getDimensionPixelSize(R.dimen.y22), false));
        }
        recyclerView.setAdapter(filterItemAdapter);
        // The listener from an earlier bind is stored in the tag under the recycler_list id. It is
        // removed first so taps are not handled twice.
        Object oldTouchListener = recyclerView.getTag(R.id.recycler_list);
        if (oldTouchListener instanceof RecyclerView.OnItemTouchListener) {
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTouchListener);
        }
        RecyclerView.OnItemTouchListener touchListener = (new
                                                    com.chad.library.adapter.base.listener
                                                            .OnItemClickListener() {
                                                @Override
                                                public void onSimpleItemClick(BaseQuickAdapter
                                                                                      baseQuickAdapter, View view, int i) {
                                                    // i is the index inside the inner grid. It drives
                                                    // both the highlight and the attribute looked up in
                                                    // the inner data list.
                                                    BookFilterItemAdapter adapter = ((BookFilterItemAdapter) baseQuickAdapter);
                                                    final List<Attributes> listData = adapter.getData();
                                                    adapter.setSelectedPosition(i);
                                                    if (selectedAttributes != null) {
                                                        final Attributes attributes = listData.get(i);
                                                        // The key is the outer row position, so each filter
                                                        // group keeps one chosen attribute.
                                                        selectedAttributes.put(position, attributes);
                                                    }
                                                }
                                            }
        );
        // Stored in the tag so the next bind of this view can find the listener and remove it.
        recyclerView.setTag(R.id.recycler_list, touchListener);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    public HashMap<Integer, Attributes> getSelectedAttributes() {
        // The field itself is returned, so callers see later taps, and changes they make act on
        // this adapter's map.
        return selectedAttributes;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNewData(List<MetaData> data) {
        super.setNewData(data);
    }

    /**
     * Grid decoration that sets each item's offsets from its adapter position, its column and
     * whether it sits in the last row.
     */
    class BookFilterGridDecoration extends RecyclerView.ItemDecoration {
        //间隔dp
        private int spacing;
        private int edgeSpacing;

        public BookFilterGridDecoration(int spacing, int edgeSpacing) {
            this.spacing = spacing;
            this.edgeSpacing = edgeSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull
                RecyclerView parent, @NonNull RecyclerView.State state) {
            parent.getChildLayoutPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            //最后一行的个数，
            int surplusCount = itemCount % layoutManager.getSpanCount();
            int havaChileCount = parent.getChildAdapterPosition(view);
            //判断布局的模式
            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                LogUtils.debugWithTag("spanIndex",layoutManager.getSpanSizeLookup().getSpanIndex
                        (havaChileCount, 2));
                LogUtils.debugWithTag("getSpanGroupIndex",layoutManager.getSpanSizeLookup().getSpanGroupIndex
                        (havaChileCount, 2));
                LogUtils.debugWithTag("surplusCount",surplusCount);

                //当有多行的时候需要添加底部的间隔
                if (surplusCount == 0 && havaChileCount > itemCount - layoutManager
                        .getSpanCount() - 1) {
                    outRect.bottom = edgeSpacing;
                } else if (surplusCount != 0 && havaChileCount > itemCount - surplusCount - 1) {
                    outRect.bottom = edgeSpacing;
                }
                // Group indexes are computed here with a span count of 2. Any item in the same
                // group as the last item gets its bottom reset to 0. With the default lookup and 7
                // items, position 6 lands in group 3, the same as the last item, so its bottom
                // becomes 0.
                if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(itemCount - 1, 2) ==
                        layoutManager.getSpanSizeLookup().getSpanGroupIndex(havaChileCount, 2)) {
                    outRect.bottom = 0;
                }
                // Column for 3 spans. With the default lookup, position 4 gives 1 (spacing on both
                // sides), 5 gives 2 (right only) and 3 gives 0 (left only).
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(havaChileCount, 3);
                if (spanIndex == 1) {
                    outRect.right = outRect.left = spacing;
                } else if (spanIndex == 2) {
                    outRect.right = spacing;
                    outRect.left = 0;
                } else {
                    outRect.right = 0;
                    outRect.left = spacing;
                }
                // Every vertical item gets edgeSpacing on top, whatever its row.
                outRect.top = edgeSpacing;
            } else {

                LogUtils.debugWithTag("else---surplusCount",surplusCount);
                LogUtils.debugWithTag("else---childPosition",havaChileCount);
                LogUtils.debugWithTag("surplusCount",surplusCount);

                //当是最后一行时添加右边的间隔
                if (surplusCount == 0 && havaChileCount > itemCount - layoutManager
                        .getSpanCount() - 1) {
                    outRect.right = spacing;
                } else if (surplusCount != 0 && havaChileCount > itemCount - surplusCount - 1) {
                    outRect.right = spacing;
                }
                //需要判断是否能整除
                if ((havaChileCount + 1) % layoutManager.getSpanCount() == 0) {
                    outRect.bottom = edgeSpacing;
                }
                outRect.top = edgeSpacing;
                outRect.left = spacing;
            }
        }
    }

    public interface OnFilterChangeListener {
        /**
         * Callback that receives a category and a metadata value as strings.
         */
        void onFilterChanged(String category, String metadataValue);
    }
}

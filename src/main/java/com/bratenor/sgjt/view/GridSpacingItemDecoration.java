/*
 * Adds spacing around items in a grid list. An item's column comes from its adapter position
 * modulo spanCount, and each item's left and right shares are chosen so neighbouring columns keep
 * equal widths. It assumes every item spans one column.
 */
package com.bratenor.sgjt.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：列间距 hSpacing，行间距 vSpacing，includeEdge 时四周也留间距。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int hSpacing, int vSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 3 columns, position 4 is column 1.
        int column = position % spanCount;
        if (includeEdge) {
            // With 3 columns and 30 px: left/right are 30/10, 20/20, 10/30, so every gap and both
            // edges total 30 px.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            // Only the first row gets top spacing; every row gets bottom spacing, which provides
            // the gaps between rows.
            if (position < spanCount) {
                outRect.top = vSpacing;
            }
            outRect.bottom = vSpacing;
        } else {
            // Without edges, 3 columns and 30 px give 0/20, 10/10, 20/0, so the outer edges stay
            // flush.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            // Each row except the first gets top spacing, which is the only vertical gap in this
            // mode.
            if (position >= spanCount) {
                outRect.top = vSpacing;
            }
        }
    }
}

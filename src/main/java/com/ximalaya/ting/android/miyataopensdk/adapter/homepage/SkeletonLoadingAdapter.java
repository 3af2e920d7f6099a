/*
 * Shows placeholder image rows while content loads: each item's object is a drawable resource id,
 * which bindView sets on the row, whose inflated root serves directly as the ImageView.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;

public class SkeletonLoadingAdapter implements ViewBinder {

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return new SkeletonHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder viewHolder, ItemWrapper item,
            View createView, int position) {
        // Items whose object is not an Integer, or holders of another type, leave the row
        // unchanged.
        if (item == null || !(item.getObject() instanceof Integer)
                || !(viewHolder instanceof SkeletonHolder)) return;

        // A failed resource lookup is printed and the row keeps its previous image instead of
        // crashing the list.
        try {
            ((SkeletonHolder) viewHolder).imageView.setImageResource((Integer) item.getObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.host_item_skeleton_loading, viewGroup, false);
        return view;
    }

    private static class SkeletonHolder extends BaseListAdapter.BaseViewHolder {

        ImageView imageView;

        /**
         * The cast requires host_item_skeleton_loading to have an ImageView as its root.
         */
        SkeletonHolder(View itemView) {
            imageView = (ImageView) itemView;
        }
    }
}

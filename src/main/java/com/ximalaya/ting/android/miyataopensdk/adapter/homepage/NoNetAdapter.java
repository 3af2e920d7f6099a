/*
 * Shows the no-network placeholder as a list row sized to fill the visible area, and asks the
 * fragment to refresh when the row is tapped.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;

public class NoNetAdapter implements ViewBinder {

    private BaseFragment fragment;

    public NoNetAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Retry means the fragment's onRefresh; with no fragment the tap does nothing.
     */
    private void onRetryClick(View v) {
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    /**
     * The row has no child views to cache, so a bare holder is enough.
     */
    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return new BaseListAdapter.BaseViewHolder();
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder viewHolder2, ItemWrapper item, View createView,
            int position) {
        createView.setOnClickListener(v -> onRetryClick(v));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.host_no_net_layout, viewGroup, false);
        // Inflating with the parent but without attaching gives the root layout params generated
        // by viewGroup, which this code then edits.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The fragment's own height is used once it has been laid out, so the placeholder covers
        // it exactly; before layout that height is 0 and the screen height is used instead.
        if (fragment != null && fragment.getView() != null && fragment.getView().getHeight() > 0) {
            lp.height = fragment.getView().getHeight();
        } else {
            lp.height = DensityUtil.getScreenHeight(viewGroup.getContext());
        }
        return view;
    }
}

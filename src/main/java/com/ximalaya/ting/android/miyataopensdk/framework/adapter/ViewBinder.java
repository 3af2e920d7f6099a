/*
 * Per view type, MultiTypeAdapter calls createView to inflate a row and createHolder once for it,
 * then bindView on each use to fill the holder.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter.BaseViewHolder;

public interface ViewBinder<T extends BaseViewHolder, Model> {
    T createHolder(View convertView);

    void bindView(T holder, ItemWrapper<Model> item, View convertView, int position);

    View createView(LayoutInflater inflater, int position, ViewGroup parent);
}

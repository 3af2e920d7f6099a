package com.ximalaya.ting.android.miyataopensdk.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of models. A subclass names each row's layout
 * (getConvertViewId), wraps an inflated row once (buildHolder) and fills it (bindViewDatas);
 * views given to setClickListener report to onClick. Both hooks that take an int get the row's
 * position.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> listData;

    public BaseListAdapter() {
    }

    /**
     * The list is kept, not copied: a caller may change it and call notifyDataSetChanged.
     */
    public BaseListAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData != null ? listData : new ArrayList<T>();
    }

    public int getConvertViewId(int position) {
        return 0;
    }

    public BaseViewHolder buildHolder(View convertView, int position) {
        return new BaseViewHolder();
    }

    public void bindViewDatas(BaseViewHolder holder, Object data, int position) {
    }

    public void onClick(View view, Object data, int position, BaseViewHolder holder) {
    }

    public void setClickListener(View view, final T data, final int position, final BaseViewHolder holder) {
        if (view != null) {
            view.setOnClickListener(v -> onClick(v, data, position, holder));
        }
    }

    public List<T> getListData() {
        return listData;
    }

    public void setListData(List<T> listData) {
        this.listData = listData != null ? listData : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addListData(List<T> list) {
        addListData(getListSize(), list);
    }

    public void addListData(int index, List<T> list) {
        if (list == null) {
            return;
        }
        if (listData == null) {
            listData = new ArrayList<>();
        }
        listData.addAll(Math.max(0, Math.min(index, listData.size())), list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (listData != null) {
            listData.clear();
        }
        notifyDataSetChanged();
    }

    public boolean containItem(T item) {
        return listData != null && listData.contains(item);
    }

    public int indexOf(T item) {
        return listData != null ? listData.indexOf(item) : -1;
    }

    private int getListSize() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public int getCount() {
        return getListSize();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getListSize() ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row is reused only when it was built from the layout this position asks for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getConvertViewId(position);
        BaseViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder
                && ((BaseViewHolder) convertView.getTag()).layoutId == layoutId) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context != null ? context : parent.getContext()).inflate(layoutId, parent, false);
            holder = buildHolder(convertView, position);
            holder.layoutId = layoutId;
            convertView.setTag(holder);
        }
        bindViewDatas(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Holds the looked-up views of one row; subclasses add their fields.
     */
    public static class BaseViewHolder {
        int layoutId;
    }
}

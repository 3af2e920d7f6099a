/*
 * Multi-type list adapter for the home page that leaves view creation to MultiTypeAdapter and
 * defines ten view type ids for it.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.framework.adapter.MultiTypeAdapter;

public class HomePageItemAdapter extends MultiTypeAdapter {
    public HomePageItemAdapter(Context context, int viewTypeCount,
            MultiTypeAdapter.ViewBinderFactory factory) {
        super(context, viewTypeCount, factory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    // View type ids are handed out in sequence; afterwards this holds the number of types.
    public static int viewTypeCount = 0;

    /**
     * Static initializers run in textual order, so these get 0 through 9 and viewTypeCount ends at
     * 10; a new type added after VIEW_TYPE_9 keeps every existing id unchanged.
     */
    public static final int VIEW_TYPE_0 = viewTypeCount++;
    public static final int VIEW_TYPE_1 = viewTypeCount++;
    public static final int VIEW_TYPE_2 = viewTypeCount++;
    public static final int VIEW_TYPE_3 = viewTypeCount++;
    public static final int VIEW_TYPE_4 = viewTypeCount++;
    public static final int VIEW_TYPE_5 = viewTypeCount++;
    public static final int VIEW_TYPE_6 = viewTypeCount++;
    public static final int VIEW_TYPE_7 = viewTypeCount++;
    public static final int VIEW_TYPE_8 = viewTypeCount++;
    public static final int VIEW_TYPE_9 = viewTypeCount++;
}

/*
 * Binds rows for the bottom dialog. buildHolder wraps each row view in a ViewHolder that finds the
 * title, extra title and icon by id. bindViewDatas fills the title and icon from the row's
 * BaseDialogModel. It then passes the row to the subclass's bindExtraView.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of a BaseBottomDialog: each shows its model's icon and title; a subclass binds the rest in
 * bindExtraView.
 */
public abstract class BaseBottonDialogAdapter extends BaseListAdapter<BaseDialogModel> {

    public BaseBottonDialogAdapter(Context context, List<BaseDialogModel> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder buildHolder(View convertView, int position) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewDatas(BaseViewHolder holder, Object data, int position) {
        BaseDialogModel model = (BaseDialogModel) data;
        // Only this class's ViewHolder is bound here, and any view missing from the row layout is
        // skipped.
        if (holder instanceof ViewHolder && model != null) {
            ViewHolder vh = (ViewHolder) holder;
            if (vh.title != null) {
                vh.title.setText(model.title);
            }
            if (vh.icon != null) {
                // A positive resource id shows the icon; otherwise the icon is hidden and takes no
                // space.
                if (model.icon > 0) {
                    vh.icon.setImageResource(model.icon);
                    vh.icon.setVisibility(View.VISIBLE);
                } else {
                    vh.icon.setVisibility(View.GONE);
                }
            }
        }
        // Called for every row, even when the model is null or the holder is of another type.
        bindExtraView(holder, model, position);
    }

    public abstract void bindExtraView(BaseViewHolder holder, BaseDialogModel data, int position);

    public static class ViewHolder extends BaseViewHolder {
        public View item;
        public TextView title;
        public TextView titleExtra;
        public ImageView icon;

        public ViewHolder(View view) {
            item = view;
            title = view.findViewById(R.id.framework_tv_title);
            // Not filled here; bindExtraView can set it.
            titleExtra = view.findViewById(R.id.framework_tv_title_extra);
            icon = view.findViewById(R.id.framework_iv_icon);
        }
    }
}

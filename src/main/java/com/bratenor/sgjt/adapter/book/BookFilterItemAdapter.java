/*
 * Renders one grid of filter Attributes. Only the item at selectedPosition is drawn selected, with
 * white text, and all others use the unselected colour. BookFilterAdapter calls
 * setSelectedPosition when an item is tapped.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenor.sgjt.R;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;

import java.util.List;

public class BookFilterItemAdapter extends BaseQuickAdapter<Attributes,
        BaseViewHolder> {

    /**
     * -1 means nothing is highlighted, since no layout position is negative.
     */
    private int selectedPosition = -1;
    public BookFilterItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Attributes item) {
        int position=baseViewHolder.getLayoutPosition();
        if(TextUtils.isEmpty(item.getDisplayName())){
            item.setDisplayName("");
        }
        baseViewHolder.setText(R.id.tv_category_title,item.getDisplayName());
        // Holders are reused, so both selected state and text colour are set in each branch to
        // clear what a previous item left behind.
        if(selectedPosition==position){
            baseViewHolder.getView(R.id.tv_category_title).setSelected(true);
            baseViewHolder.setTextColor(R.id.tv_category_title, ContextCompat.getColor(mContext, R.color.colorWhite));
        }else{
            baseViewHolder.getView(R.id.tv_category_title).setSelected(false);
            baseViewHolder.setTextColor(R.id.tv_category_title, ContextCompat.getColor(mContext, R.color.exam_filter_un_select_txt_color));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, so the old highlight is cleared and the new one drawn in one pass.
        notifyDataSetChanged();
    }
}

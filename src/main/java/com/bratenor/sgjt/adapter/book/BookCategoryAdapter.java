/*
 * Shows CategoryBean items in two row layouts, chosen by the type value each bean carries. Type 0
 * rows show a category name, and type 1 rows show a type heading plus a logo. getItemViewType
 * returns the bean's own type, so every type the data can hold needs a layout registered in the
 * constructor.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.bean.book.CategoryBean;

import java.util.List;

/**
 * 书籍分类适配器
 */

public class BookCategoryAdapter extends BaseMultiItemQuickAdapter<CategoryBean, BaseViewHolder> {
    public BookCategoryAdapter(List<CategoryBean> data) {
        super(data);
        addItemType(0, R.layout.item_book_category);
        addItemType(1, R.layout.item_book_category_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                // A null or empty name is replaced with "" on the bean itself, so the normalized
                // value stays in the data list.
                if(TextUtils.isEmpty(item.getData().getCategoryName())){
                    item.getData().setCategoryName("");
                }
                helper.setText(R.id.txt_classify,item.getData().getCategoryName());
                break;
            case 1:
                helper.setText(R.id.cate_type,item.getName());
                // Recycled holders keep their old visibility, so both branches set it. Only the
                // row at layout position 0 shows the logo.
                if(helper.getLayoutPosition()==0){
                    helper.getView(R.id.xmly_logo).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.xmly_logo).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // The bean's type picks the layout registered in the constructor: 0 gives
        // item_book_category and 1 gives item_book_category_type.
        return getItem(position).getType();
    }
}

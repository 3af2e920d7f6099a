/*
 * Wraps an SDK Category for a multi-type list, pairing it with an int type and an optional name.
 * The multi-item adapter library calls getItemType to choose each entry's view type.
 */
package com.bratenor.sgjt.bean.book;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.opensdk.model.category.Category;

public class CategoryBean implements MultiItemEntity {

    private int type;
    private String name;
    private Category data;

    public CategoryBean(Category data) {
        this.data = data;
        // The one-argument constructor fixes type at 0 and leaves name null.
        type = 0;
    }

    public CategoryBean(Category data, int type, String name) {
        this.data = data;
        this.type = type;
        this.name = name;
    }

    public Category getData() {
        return data;
    }

    @Override
    public int getItemType() {
        // Reads the same field as getType, so setType changes both results.
        return type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setData(Category data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}

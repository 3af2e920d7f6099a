package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import java.util.List;

/**
 * The calabash module: a row of category entries, each opening that category's album list.
 */
public class HomePageCategoryInfo {
    public List<CategoryItem> categories;

    public static class CategoryItem {
        public int categoryId;
        public String categoryName;
        public String icon;
    }
}

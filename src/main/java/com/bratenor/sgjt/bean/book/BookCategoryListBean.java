/*
 * Serializable holder for one book category: a name, cover image URLs in three sizes, an id, a
 * kind and an ordering number, each with a plain getter and setter. The field names keep
 * snake_case, so a parser that maps fields by name expects input keys spelled the same way.
 */
package com.bratenor.sgjt.bean.book;

import java.io.Serializable;

public class BookCategoryListBean implements Serializable {
    private String category_name;
    private String cover_url_large;
    private String cover_url_middle;
    private String cover_url_small;
    /**
     * A primitive int that reads 0 until set; order_num behaves the same.
     */
    private int id;
    private String kind;
    private int order_num;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public String getCover_url_middle() {
        return cover_url_middle;
    }

    public void setCover_url_middle(String cover_url_middle) {
        this.cover_url_middle = cover_url_middle;
    }

    public String getCover_url_small() {
        return cover_url_small;
    }

    public void setCover_url_small(String cover_url_small) {
        this.cover_url_small = cover_url_small;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}

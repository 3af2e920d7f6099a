package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * A rich-text block: an optional title over HTML content.
 */
public class RichBean {
    public String title;
    public String content;
}

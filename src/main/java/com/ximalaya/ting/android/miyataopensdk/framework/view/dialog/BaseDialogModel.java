package com.ximalaya.ting.android.miyataopensdk.framework.view.dialog;

/**
 * One row of a bottom dialog: an icon (0 or less for none), a title, an id and the row's data.
 */
public class BaseDialogModel {
    public int icon;
    public String title;
    public int id;
    public Object data;

    public BaseDialogModel(int icon, String title, int id, Object data) {
        this.icon = icon;
        this.title = title;
        this.id = id;
        this.data = data;
    }
}

/*
 * Mutable record of one toast request held in CustomToastManager's queue; text starts empty
 * instead of null.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

public class ToastItem {
    public CharSequence text;
    public int duration;
    public int type;
    public ToastOptions options;

    public ToastItem() {
        this.text = "";
    }
}

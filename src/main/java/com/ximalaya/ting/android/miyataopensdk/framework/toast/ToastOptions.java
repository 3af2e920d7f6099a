/*
 * Carries a click listener and duration for a custom toast.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.view.View;

public class ToastOptions {
    public View.OnClickListener clickListener;
    public int duration;
}

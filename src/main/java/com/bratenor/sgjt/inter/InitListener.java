package com.bratenor.sgjt.inter;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

/**
 * Setup contract: a layout resource id, plus hooks that build views and wire events from a
 * saved-state bundle.
 */
public interface InitListener {
    @LayoutRes
    int getContentView();

    void initView(Bundle savedInstanceState);

    void initEvents(Bundle savedState);
}

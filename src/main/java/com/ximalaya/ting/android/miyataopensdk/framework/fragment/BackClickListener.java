/*
 * Click handler that calls back() on the fragment it was built with; BaseFragment2 attaches it to
 * its title bar's back action.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseFragment2 fragment;

    BackClickListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.back();
    }
}

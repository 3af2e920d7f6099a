/*
 * Shows or hides an attached fragment through its FragmentManager, committing a transaction only
 * when the hidden state actually has to change.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtil {

    public static void setFragmentVisibility(Fragment fragment, boolean isHide) {
        // Fragments that are null, not added or without a manager are left untouched.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        if (isHide) {
            if (!fragment.isHidden()) {
                // commitAllowingStateLoss lets the change go through even after the host has saved
                // its state, where commit would throw.
                fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        } else {
            if (fragment.isHidden()) {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            // Showing also forces the root view to VISIBLE, because the view's own visibility can
            // be off independently of the fragment's hidden flag; hiding leaves the view's
            // visibility alone.
            if (fragment.getView() != null && fragment.getView().getVisibility() != View.VISIBLE) {
                fragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Hides the soft keyboard for a fragment's activity through the window token of the focused view.
 * It does nothing when the fragment has no activity, no view has focus, or the input method
 * service is missing.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public class KeyboardUtils {
    public static void hideKeyboard(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = SystemServices.getInputMethodManager(activity);
            if (imm == null) {
                return;
            }

            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}

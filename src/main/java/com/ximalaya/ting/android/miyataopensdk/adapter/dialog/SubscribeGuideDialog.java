/*
 * Builds a two-page pager inside a dialog. Each page is a SingleImageViewFragment that is told by
 * a "first" flag whether it shows the first or the second picture, and the close text dismisses
 * the dialog.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.TabCommonAdapter;
import com.ximalaya.ting.android.miyataopensdk.fragment.SingleImageViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown after the first subscription: two guide pictures telling where subscriptions are found,
 * swiped through and closed by the user.
 */
public class SubscribeGuideDialog extends DialogFragment {
    public static final String TAG = "SubscribeGuideDialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform dialog title, and theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framework_dialog_subscribe_guide, container, false);
        ViewPager pager = view.findViewById(R.id.framework_subscribe_guide_pager);
        List<TabCommonAdapter.FragmentHolder> pages = new ArrayList<>();
        pages.add(new TabCommonAdapter.FragmentHolder(SingleImageViewFragment.class, "", guideArgs(true)));
        pages.add(new TabCommonAdapter.FragmentHolder(SingleImageViewFragment.class, "", guideArgs(false)));
        // The child fragment manager owns the page fragments, so they are created and destroyed
        // with the dialog.
        pager.setAdapter(new TabCommonAdapter(getChildFragmentManager(), pages));
        // dismissAllowingStateLoss lets the close button work even after the host has saved its
        // state.
        view.findViewById(R.id.framework_subscribe_guide_close_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    /**
     * Builds the arguments a page reads: true for the first picture, false for the second.
     */
    private static Bundle guideArgs(boolean first) {
        Bundle args = new Bundle();
        args.putBoolean("first", first);
        return args;
    }
}

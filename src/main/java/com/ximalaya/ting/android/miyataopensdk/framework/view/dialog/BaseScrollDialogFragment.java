/*
 * Shows a layout as a bottom sheet and lets a downward drag close it. Android calls onCreateView,
 * which inflates the layout into contentView, and then onViewCreated, which runs initUi and then
 * loadData. onStart sizes the window to the sheet's share of the screen. Every touch on the dialog
 * passes through onSheetTouch before the views get it. contentView is read later by findViewById
 * and canUpdateUi, and downY carries state from a down event to the next up event.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;

/**
 * A sheet that rises from the bottom and covers contentRatio() of the screen height. It shows
 * getContainerLayoutId(), then calls initUi() and loadData(). Dragging the sheet down while its
 * inner list is at the top closes it.
 */
public abstract class BaseScrollDialogFragment extends DialogFragment {

    private View contentView;
    /**
     * -1 means no close-drag is armed; otherwise it holds the raw screen Y of a down that started
     * while the inner list was at its top.
     */
    private float downY = -1;

    public abstract int getContainerLayoutId();

    public abstract void initUi();

    public abstract void loadData();

    /**
     * The list inside the sheet; a drag down closes the sheet only once it is scrolled to the top.
     */
    public abstract View getInnerScrollView();

    /**
     * Share of the screen height; with a 2000 px screen, 0.7 gives a 1400 px window.
     */
    public float contentRatio() {
        return 0.7f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, without a title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getContainerLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUi runs first, so views are set up before loadData fills them.
        initUi();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // There is no dialog window to size, for example when the fragment is not shown as a
        // dialog.
        if (window == null) {
            return;
        }
        // Transparent, so only the inflated layout's own background is seen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        int height = (int) (DensityUtil.getScreenHeight(requireContext()) * contentRatio());
        // A height of 0 or less, for example from a ratio of 0, falls back to wrapping the
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                // A true result from onSheetTouch consumes the event, so the sheet's views never
                // see it.
                return onSheetTouch(ev) || super.dispatchTouchEvent(ev);
            }
        };
    }

    /**
     * Sees every touch of the sheet before its views do.
     */
    private boolean onSheetTouch(MotionEvent event) {
        View inner = getInnerScrollView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drag is armed only when there is no list, or the list cannot scroll further
                // up.
                downY = inner == null || !inner.canScrollVertically(-1) ? event.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(requireContext()).getScaledTouchSlop();
                boolean atTop = inner == null || !inner.canScrollVertically(-1);
                // Only the down and up positions are compared, not the moves in between. With a
                // touch slop of 24 px, the finger must end more than 192 px lower, and the list
                // must still be at its top.
                if (downY >= 0 && atTop && event.getRawY() - downY > slop * 8) {
                    // Allowing state loss lets the sheet close even after the activity has saved
                    // its state.
                    dismissAllowingStateLoss();
                    return true;
                }
                // Every up that does not close the sheet disarms the drag.
                downY = -1;
                break;
            default:
                break;
        }
        return false;
    }

    public boolean canUpdateUi() {
        // Callers use this before touching views after async work; it is false before the view is
        // inflated or once the activity is gone.
        return isAdded() && !isDetached() && getActivity() != null && contentView != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView. The cast is unchecked, so asking for the wrong view
        // type fails at the caller.
        return contentView != null ? (T) contentView.findViewById(id) : null;
    }

    public String getStringSafe(int resId) {
        // A fragment that is not added cannot give its own resources, so the app context from
        // XmUISdk is used instead.
        Resources resources = isAdded() ? getResources() : XmUISdk.getInstance().getAppContext().getResources();
        return resources.getString(resId);
    }
}

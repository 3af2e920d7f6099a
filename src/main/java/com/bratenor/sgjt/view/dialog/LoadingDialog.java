/*
 * Manages one shared loading dialog held in a static field, so repeated show calls from the same
 * activity reuse the visible dialog instead of stacking copies. showLoadingDialog creates and
 * shows a new instance when none is showing, or when the showing one belongs to another activity.
 * dismissLoadingDialog closes the dialog and clears the field.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratenor.sgjt.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sets the given layout during construction, so the dialog is ready to show at once.
     */
    public LoadingDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }

    //创建弹出框
    public static LoadingDialog createLoadingDialog(Activity activity, int layoutResId) {
        LoadingDialog loadingDialog = new LoadingDialog(activity, R.style.CustomDialog, layoutResId);
        //设置点击外部不可取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // The owner is recorded so that show can skip finishing activities and a later call can
        // tell which activity the dialog belongs to.
        loadingDialog.setOwnerActivity(activity);
        return loadingDialog;
    }

    /**
     * Single dialog shared across the app; null means none has been created since the last
     * dismiss.
     */
    private static LoadingDialog loadingView;

    //提供一个Dialog的消失方法
    public static void dismissLoadingDialog() {
        // Dismisses a showing dialog, also while its owner activity is finishing, and drops the
        // reference.
        if (loadingView != null) {
            if (loadingView.isShowing()) {
                loadingView.dismiss();
            }
            loadingView = null;
        }
    }

    public static void showLoadingDialog(Activity activity, int layoutResId) {
        // Example: a first call from activity A creates and shows a dialog. A second call from A
        // while it shows does nothing. A call from B then dismisses A's dialog and shows a new one
        // for B.
        if (loadingView == null || (!loadingView.isShowing())) {
            loadingView = createLoadingDialog(activity, layoutResId);
            if (loadingView != null) {
                Activity owner = loadingView.getOwnerActivity();
                // A finishing activity cannot host a new window, so the dialog is created but not
                // shown.
                if (owner != null && !owner.isFinishing()) {
                    loadingView.show();
                }
            }
        } else {
            if (!loadingView.getOwnerActivity().equals(activity)) {
                dismissLoadingDialog();
                loadingView = createLoadingDialog(activity, layoutResId);
                if (loadingView != null) {
                    Activity owner = loadingView.getOwnerActivity();
                    if (owner != null && !owner.isFinishing()) {
                        loadingView.show();
                    }
                }
            }
        }
    }
}

/*
 * Shows an explanatory AuthorityDialog first and asks XXPermissions for the runtime permissions
 * only after the user agrees. The system result is then routed to the success or denied callback.
 * Cancelling the dialog goes to the close callback, and no system prompt appears in that case.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bratenor.sgjt.view.dialog.AuthorityDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 申请权限：先用 AuthorityDialog 说明用途，用户同意后再经 XXPermissions 向系统申请。
 * 全部授予时回调 SuccessCallback，被拒时回调 DeniedCallback，在说明框点取消时回调 CloseCallback（均可为 null）。
 * title、okText、noText 为空时用对话框布局里的文字。
 */
public class PermissionUtil {

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface DeniedCallback {
        void onDenied();
    }

    public interface CloseCallback {
        void onClose();
    }

    public void checkPermissions(final Activity activity, final SuccessCallback successCallback, String title, String content,
                                 String okText, String noText, final DeniedCallback deniedCallback,
                                 final CloseCallback closeCallback, final String... permissions) {
        AuthorityDialog dialog = new AuthorityDialog(activity, content);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(okText)) {
            dialog.setOkBtnMessage(okText);
        }
        if (!TextUtils.isEmpty(noText)) {
            dialog.setNoBtnMessage(noText);
        }
        dialog.setOnAgreeListener(v -> XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // Only a full grant reaches successCallback; when all is false this branch calls
                // nothing.
                if (all && successCallback != null) {
                    successCallback.onSuccess();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // The denied list and the never flag are not passed on, so callers cannot tell a
                // permanent denial from a single refusal.
                if (deniedCallback != null) {
                    deniedCallback.onDenied();
                }
            }
        }));
        dialog.setOnCloseListener(v -> {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
        });
        // The dialog is shown last, so both listeners are attached before the user can tap
        // anything.
        dialog.show();
    }
}

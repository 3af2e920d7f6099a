/*
 * Builds a confirm dialog whose title, message and button labels are gathered through chained
 * setters and applied to the layout in onCreate. initView reads those fields only when the dialog
 * is first created, so the setters must be called before the first show. showDialog and
 * dismissDialog act only when the dialog's activity is the current one according to
 * ActivityManagerUtil. Clicks go to a single OnCloseListener, with a flag that tells confirm from
 * cancel.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private String negativeName;
    private String positiveName;
    private String title;
    private String content;
    private Context mContext;
    private OnCloseListener listener;
    private TextView contentTxt, titleTxt;
    private TextView submitTxt, cancelTxt;
    /**
     * Applied in onCreate. It defaults to true, so back press closes the dialog unless
     * setCancel(false) is called before the first show.
     */
    private boolean cancelable = true;

    public interface OnCloseListener {
        /**
         * confirm is true for the left button and false for the right one.
         */
        void onClick(CommonDialog dialog, boolean confirm);
    }

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public CommonDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common2_dialog);
        // Touches outside never close the dialog, whatever cancelable says.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.tv_msg);
        titleTxt = findViewById(R.id.tv_title);
        submitTxt = findViewById(R.id.btn_left);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.btn_right);
        cancelTxt.setOnClickListener(this);

        contentTxt.setText(content);
        // A button with no label is hidden instead of shown empty; with neither label set, no
        // button appears.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
            submitTxt.setVisibility(View.VISIBLE);
        } else {
            submitTxt.setVisibility(View.GONE);
        }

        // The divider is shown and hidden together with the right button, so a lone left button
        // has no separator beside it.
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
            findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            cancelTxt.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
            cancelTxt.setVisibility(View.GONE);
        }

        // Without a title, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    // 仅当对话框所属的界面是当前界面时才关闭
    public void dismissDialog() {
        if (ActivityManagerUtil.getInstance().getCurrentActivity().equals(getContext())) {
            dismiss();
        } else {
            // getContext() can be a wrapper around the activity, as with a dialog built with a
            // theme, so the wrapped base context is compared as well.
            if (getContext() instanceof ContextWrapper && ActivityManagerUtil.getInstance().getCurrentActivity().equals(((ContextWrapper) getContext()).getBaseContext())) {
                dismiss();
            }
        }
    }

    // 仅当对话框所属的界面是当前界面时才显示
    public void showDialog() {
        // isShowing keeps show from being called again on a dialog that is already up.
        if (ActivityManagerUtil.getInstance().getCurrentActivity().equals(getContext()) && !isShowing()) {
            show();
        } else {
            if (getContext() instanceof ContextWrapper && ActivityManagerUtil.getInstance().getCurrentActivity().equals(((ContextWrapper) getContext()).getBaseContext())) {
                if (!isShowing()) {
                    show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The left button confirms but leaves the dialog open; closing it is up to the listener.
        if (viewId == R.id.btn_left) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        } else if (viewId == R.id.btn_right) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            // Cancel notifies the listener first and then closes the dialog, but only if its
            // activity is the current one.
            dismissDialog();
        }
    }

    public CommonDialog setCancel(boolean cancel) {
        this.cancelable = cancel;
        return this;
    }

    /**
     * Returns this for chaining, as in new CommonDialog(ctx, theme, msg,
     * l).setTitle(t).setPositiveButton(ok).showDialog().
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommonDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }
}

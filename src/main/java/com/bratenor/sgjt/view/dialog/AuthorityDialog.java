/*
 * Shows a full-width, centered, non-cancelable prompt with a title, a plain-text message, an
 * optional tip line and two buttons. The Activity constructors inflate the layout and bind the
 * views. The text setters write straight into those views, so they need a dialog that was built
 * through an Activity constructor. Submit and cancel each call their optional listener and then
 * dismiss the dialog.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratenor.sgjt.R;

public class AuthorityDialog extends Dialog {

    private Context context;

    private OnCloseListener onCloseListener;

    private OnAgreeListener onAgreeListener;

    private TextView mTvContent;

    private TextView mTvCancel;

    private TextView mTvTip;

    private TextView mTvSubmit;

    private TextView mTvPrivacy;

    private TextView mTvUser;

    private TextView mTvTitle;

    private String mPrivacyUrl = "https://www.baidu.com/";

    private String mUserUrl = "http://www.portal.example/#/main/index";

    public AuthorityDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press is disabled, and the window is stretched to the display width and centered
        // once it is created.
        Window dialogWindow = getWindow();
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (getWindow()).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        getWindow().setAttributes(lp);
        lp.width = display.getWidth();//设置对话框的宽为屏幕宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Relabels the cancel button; the new text stays until it is set again.
     */
    public void setNoBtnMessage(String content){
        mTvCancel.setText(content);
    }

    public void setOkBtnMessage(String content){
        mTvSubmit.setText(content);
    }

    public void setOnAgreeListener(OnAgreeListener l) {
        this.onAgreeListener = l;
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }

    public interface OnCloseListener {
        void onClose(View v);
    }

    public interface OnAgreeListener {
        void onClose(View v);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden tip takes no space and the layout closes up
     * around it.
     */
    public void setTipVisible(boolean visible) {
        mTvTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This overload takes a String, so a String argument sets the layout's title view instead of
     * the window title. Dialog's setTitle(CharSequence) still sets the window title.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public AuthorityDialog(Activity context, String content) {
        this(context, R.style.MyAnimDialog1, content);
    }

    /**
     * Views are bound here, before onCreate, which only adjusts the window, so the setters work
     * right after construction.
     */
    public AuthorityDialog(Activity context, int theme, String content) {
        super(context, theme);
        this.context = context;
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.authority_dialog, null);

        super.setContentView(layout);
        mTvContent = layout.findViewById(R.id.tv_content);
        mTvTip = layout.findViewById(R.id.tv_tip);
        mTvTitle = layout.findViewById(R.id.tv_title);
        mTvCancel = layout.findViewById(R.id.btn_cancel);
        mTvSubmit = layout.findViewById(R.id.btn_submit);
        // Set as plain text; any markup in content is shown literally.
        mTvContent.setText(content);

        layout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (onAgreeListener != null) {
                    onAgreeListener.onClose(v);
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose(v);
                }
                dismiss();
            }
        });
    }

}

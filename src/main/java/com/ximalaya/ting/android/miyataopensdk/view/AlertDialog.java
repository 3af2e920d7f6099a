/*
 * Confirmation dialog using the CustomDialog theme, with its views taken from a layout
 * (dialog_common by default). The text setters return the dialog so calls can be chained, and the
 * two button listeners are attached separately. The close button dismisses the dialog; no listener
 * is set here on the other two buttons.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;

public class AlertDialog extends Dialog {

    TextView tvTitle;
    TextView tvContent;
    TextView btCancel;
    TextView btCommit;

    public AlertDialog(Context context) {
        this(context, R.layout.dialog_common);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void init(){
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btCancel = findViewById(R.id.btn_cancel);
        btCommit = findViewById(R.id.btn_commit);
        findViewById(R.id.bt_close).setOnClickListener(this::onCloseClick);
    }

    public AlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public void setLeftClickListener(View.OnClickListener onClickListener) {
        btCancel.setOnClickListener(onClickListener);
    }

    public AlertDialog setLeftTx(String txt) {
        btCancel.setText(txt);
        return this;
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        btCommit.setOnClickListener(onClickListener);
    }

    public AlertDialog setRightTx(String txt) {
        btCommit.setText(txt);
        return this;
    }

    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * setContentView must run before init, since init looks the views up in that layout; a custom
     * layoutId needs bt_close and the other ids used by init.
     */
    public AlertDialog(Context context, int layoutId){
        super(context, R.style.CustomDialog);
        setContentView(layoutId);
        init();
    }
}

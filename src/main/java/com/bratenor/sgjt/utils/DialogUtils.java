/*
 * Keeps one process-wide controller that builds, shows and dismisses a primary and a secondary
 * two-button prompt dialog, both from the same layout, plus a loading dialog. The obtain methods
 * build and store a dialog, and the matching show or dismiss method then acts on that stored
 * field. Show does nothing while the field is still null. Clicks on the buttons of both prompt
 * dialogs come back to this object's onClick and go to the one DialogListener last passed to
 * setDialogListener. Each show and dismiss method skips a dialog whose owner activity is null or
 * finishing.
 */
package com.bratenor.sgjt.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.inter.DialogListener;
import com.bratenor.sgjt.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框视图控制类
 */
public class DialogUtils implements View.OnClickListener {
    private static DialogUtils instance;

    //提示信息的显示对话框
    private Dialog normalDialog;

    //第二个显示对话框
    private Dialog secondaryDialog;

    //正在加载的显示对话框
    private LoadingDialog loadingDialog;

    private DialogListener leftListener;
    private DialogListener rightListener;



    /**
     * Creates the shared object on first use and returns it afterwards, so its stored dialogs and
     * listener outlive the activities that used them.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                instance = new DialogUtils();
            }
        }
        return instance;
    }

    /**
     * 创建dialog
     * 不能有太多的复用代码就应该放在方法里面
     */
    private Dialog buildDialog(Activity context,String title, String message, String leftText, String rightText, DialogInterface.OnCancelListener[] cancelListener){
        //初始化dialog的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_layout, null);
        Dialog dialog = new Dialog(context, R.style.RemindDialog);
        dialog.setCanceledOnTouchOutside(false);
        // cancelListener comes from a varargs parameter: with no listeners it is an empty array
        // and the default cancel behaviour stays; only the first element is used.
        if(cancelListener.length > 0){
            //复写dialog的取消监听
            dialog.setOnCancelListener(cancelListener[0]);
        }
        //将定义好的dialog加入Window中
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
        TextView leftButton = (TextView) layout.findViewById(R.id.dialog_leftbtn);
        TextView rightButton = (TextView) layout.findViewById(R.id.dialog_rightbtn);
        TextView titleView = (TextView) layout.findViewById(R.id.dialog_titleView);
        View dividerLine = layout.findViewById(R.id.divider_line);

        //设置dialog标题
        titleView.setText(title);
        //设置dialog提示信息
        messageView.setText(message);
        //如果leftText为空，则设置左边按钮和对应的分割线不可见
        if(TextUtils.isEmpty(leftText)){
            // A null or empty leftText hides the left button and its divider, leaving a single
            // right button.
            leftButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        }
        rightButton.setText(rightText);
        // 复写左右按钮的点击回调
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The owner is recorded so the show and dismiss methods can later check whether this
        // activity is finishing.
        dialog.setOwnerActivity(context);
        return dialog;
    }

    /**
     * 设置dialog上左右按钮点击的回调监听
     */
    public void setDialogListener(DialogListener d) {
        // One listener serves both buttons and both prompt dialogs; a later call replaces it for
        // dialogs already built.
        leftListener = d;
        rightListener = d;
    }

    /**
     * Returns a new dialog without storing it; the local name shadows the field, and only
     * showLoadingDialog assigns the result to the field.
     */
    public  LoadingDialog createLoadingDialog(Activity context,int id) {
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.CustomDialog, id);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOwnerActivity(context);
        return loadingDialog;
    }

    //创建提示信息的显示对话框
    public Dialog obtainNormalDialog(Activity context, String title, String message, String leftText, String rightText, DialogInterface.OnCancelListener... cancelListener) {
        // While the stored dialog is on screen it is returned unchanged and the new title, message
        // and button texts are ignored; otherwise a fresh dialog replaces the field.
        if(normalDialog != null && normalDialog.isShowing()){
            return normalDialog;
        }
        normalDialog = buildDialog(context,title, message, leftText, rightText, cancelListener);
        return normalDialog;
    }

    //创建第二个显示对话框
    public Dialog obtainSecondaryDialog(Activity context,String title, String message, String leftText, String rightText, DialogInterface.OnCancelListener... cancelListener){
        if (secondaryDialog != null && secondaryDialog.isShowing()){
            return secondaryDialog;
        }
        secondaryDialog = buildDialog(context,title, message, leftText, rightText, cancelListener);
        return secondaryDialog;
    }

    public void showSecondaryDialog(){
        //如果已经显示，则不显示
        if(secondaryDialog == null || !secondaryDialog.isShowing()){
            // If nothing has been obtained yet, the call does nothing.
            if(null!= secondaryDialog){
                //如果Activity已经销毁了，则不显示
                Activity owner = secondaryDialog.getOwnerActivity();
                if(null != owner && !owner.isFinishing()){
                    secondaryDialog.show();
                }
            }
        }
    }

    public void dismissSecondaryDialog(){
        if(secondaryDialog != null && secondaryDialog.isShowing()){
            //如果Activity已经销毁了，则不关闭
            Activity owner = secondaryDialog.getOwnerActivity();
            if (null!=owner && !owner.isFinishing()){
                secondaryDialog.dismiss();
            }
        }
    }

    public void showLoadingDialog(Activity owner,int id){
        // A loading dialog already showing for the same activity is kept as is; one showing for a
        // different activity is dismissed and replaced by a new dialog for the new owner.
        if (loadingDialog != null && loadingDialog.isShowing()){
            Activity ownerActivity = loadingDialog.getOwnerActivity();
            //如果以前的Owner已经不一样，则重新创建loadingdialog
            if(!ownerActivity.equals(owner)){
                dismissLoadingDialog();
                loadingDialog = createLoadingDialog(owner,id);
                if(null != loadingDialog){
                    Activity ownerLocal = loadingDialog.getOwnerActivity();
                    if (null!= ownerLocal && !ownerLocal.isFinishing()){
                        loadingDialog.show();
                    }
                }
            }
        }else {
            // When no loading dialog is showing, a new one is built and stored, even if an earlier
            // hidden one exists.
            loadingDialog = createLoadingDialog(owner, id);
            if(null != loadingDialog){
                Activity owners = loadingDialog.getOwnerActivity();
                if(null != owners && !owners.isFinishing()){
                    loadingDialog.show();
                }
            }
        }
    }

    public void dismissLoadingDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            //如果Activity已经销毁了，则不关闭
            Activity ownerActivity = loadingDialog.getOwnerActivity();
            // A dialog whose owner is finishing is not dismissed and stays referenced in the
            // field.
            if(null!= ownerActivity && !ownerActivity.isFinishing()){
                loadingDialog.dismiss();
            }
        }
    }

    public boolean isNormalDialogShowing(){
        return normalDialog != null && normalDialog.isShowing();
    }

    public void showNormalDialog(){
        //如果已经显示，则不显示
        if(normalDialog == null || !normalDialog.isShowing()){
            if(null!= normalDialog){
                //如果Activity已经销毁了，则不显示
                Activity owner = normalDialog.getOwnerActivity();
                if(null != owner && !owner.isFinishing()){
                    normalDialog.show();
                }
            }
        }
    }

    public void dismissNormalDialog(){
        if(normalDialog != null && normalDialog.isShowing()){
            //如果Activity已经销毁了，则不关闭
            Activity owner = normalDialog.getOwnerActivity();
            if (null!=owner && !owner.isFinishing()){
                normalDialog.dismiss();
            }
        }
    }

    //设置提示信息对话框是否可以被取消—《返回》按钮
    public void setNormalDialogCancelable(boolean cancelable){
         // Only affects a dialog currently on screen; a hidden or not-yet-shown one keeps its
         // existing setting.
         if (normalDialog != null && normalDialog.isShowing()){
             normalDialog.setCancelable(cancelable);
         }
    }

    //获取已创建的Dialog列表
    public List<Dialog> getShowingDialogs(){
        // Lists every stored prompt dialog whether or not it is showing, secondary first; the
        // loading dialog is never included.
        List<Dialog> list = new ArrayList<>();
        if(secondaryDialog != null){
            list.add(secondaryDialog);
        }
        if(normalDialog != null){
            list.add(normalDialog);
        }
        return list;
    }



    @Override
    public void onClick(View view) {

        // Clicks on any view other than the two button ids are ignored, as is a click when no
        // listener has been set.
        switch (view.getId()) {
            case R.id.dialog_leftbtn:
                if (leftListener != null)
                    leftListener.LeftBtnOnclick();
                break;
            case R.id.dialog_rightbtn:
                if (rightListener != null)
                    rightListener.RightBtnOnclick();
                break;
        }
    }
}

/*
 * Screen for setting a new password for the user whose id arrives in the launch intent. initView
 * wires the two password inputs, and initEvents routes clicks to onClick. A tap on the next button
 * runs resetPassword, which checks the network and the inputs and then posts the hashed password
 * with the user id. On success it clears the stored login info and opens LoginActivity. Only
 * start() puts "user_id" in the intent, so launching any other way leaves userId null.
 */
package com.bratenor.sgjt.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.MD5Util;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.RegularUtils;
import com.bratenor.sgjt.utils.util.KeyboardUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    private AccountLayoutView pwdLayout;
    private AccountLayoutView repeatPwdLayout;
    private Button nextButton;
    private LinearLayout contentLayout;
    private String userId;

    @Override
    public void initView(Bundle bundle) {
        mTitleBar.setTitleText(getString(R.string.find_pwd_title));
        // Must use the same key that start() writes; a missing extra yields null, and that null is
        // sent as the userId param.
        userId = getIntent().getStringExtra("user_id");
        nextButton = (Button) findViewById(R.id.btn_next);
        pwdLayout = (AccountLayoutView) findViewById(R.id.layout_pwd);
        pwdLayout.setEditHintText(getString(R.string.register_pwd_hint));
        // Class plus password variation masks the typed text; the check box made visible next
        // presumably toggles that masking inside AccountLayoutView.
        pwdLayout.setEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLayout.setCheckBoxVisible(View.VISIBLE);
        pwdLayout.setLeftImage(R.drawable.ic_login_pwd);
        repeatPwdLayout = (AccountLayoutView) findViewById(R.id.layout_repeat_pwd);
        repeatPwdLayout.setEditHintText(getString(R.string.register_repeat_pwd_hint));
        repeatPwdLayout.setEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdLayout.setCheckBoxVisible(View.VISIBLE);
        repeatPwdLayout.setLeftImage(R.drawable.ic_login_pwd);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void initEvents(Bundle bundle) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(this);
        // Taps on the background content layout reach onClick too, so the user can dismiss the
        // keyboard by tapping outside the fields.
        contentLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                resetPassword();
                break;
            case R.id.layout_content:
                // Only the keyboard is hidden here; no input is read or sent.
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    private void resetPassword() {
        // The network is checked before any input, so with no connection the user sees only the
        // no-network prompt, even if the fields are empty.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showShort(getString(R.string.no_network_prompt));
            return;
        }
        String pwd = pwdLayout.getEditText();
        String repeatPwd = repeatPwdLayout.getEditText();
        // Checks run in order and stop at the first failure: empty, then format, then match. For
        // example, "abc123" and "abc124" only get the mismatch toast if "abc123" passes
        // isValidPassword.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(getString(R.string.register_pwd_empty));
            return;
        } else if (!RegularUtils.isValidPassword(pwd)) {
            ToastUtils.showShort(getString(R.string.pwd_format));
            return;
        } else if (!pwd.equals(repeatPwd)) {
            ToastUtils.showShort(getString(R.string.register_pwd_no_same));
            return;
        }
        // Only the md5Hex result of the password's bytes is posted as newPwd; the raw text is
        // never sent. getBytes() uses the platform default charset.
        String resultPwd = MD5Util.md5Hex(pwd.getBytes());
        // The request is tagged with this activity, so OkGo can find it by that tag, for example
        // to cancel it.
        OkGo.<HttpBean<String>>post(HttpUrl.updatePwdUrl)
                .tag(this)
                .params("newPwd", resultPwd)
                .params("userId", userId)
                .execute(new JsonCallbackBase<HttpBean<String>>() {
                    @Override
                    public void onStart(Request<HttpBean<String>, ? extends Request> request) {
                        super.onStart(request);
                        // The loading dialog opens when the request starts and is dismissed in
                        // each of the callbacks below.
                        App.dialogUtils.showLoadingDialog(ResetPwdActivity.this, R.layout.loading);
                    }

                    @Override
                    public void onDataSuccess(HttpBean<String> data, Call call, Response response) {
                        App.dialogUtils.dismissLoadingDialog();
                        ToastUtils.showShort(ResetPwdActivity.this.getString(R.string.pwd_reset_success));
                        // The saved login info is cleared before LoginActivity opens, so the user
                        // has to sign in again with the new password.
                        PrefUtils.clearLoginInfo(ResetPwdActivity.this.activity);
                        LoginActivity.start(ResetPwdActivity.this);
                    }

                    @Override
                    protected void onApiError(String errorCode, String msg, ApiException exception) {
                        // msg comes from the server-side error and is shown as is; the screen
                        // stays open so the user can retry.
                        ToastUtils.showShort(msg);
                        App.dialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish also dismisses the dialog, covering any outcome that reaches
                        // neither of the handlers above.
                        App.dialogUtils.dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void loadData(Bundle bundle) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_reset_pwd;
    }

    /**
     * The entry point that supplies the user_id extra read in initView.
     */
    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }
}

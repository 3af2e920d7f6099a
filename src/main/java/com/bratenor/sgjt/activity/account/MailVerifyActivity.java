/*
 * Second step of email password recovery. start passes the email address, user id and user name as
 * extras, and initView reads them. The user first requests a code by mail and then submits it. A
 * successful send starts a 60-second TimeCount that keeps the resend label unclickable while
 * showing the remaining seconds. A successful check opens ResetPwdActivity with the same user id.
 * onDestroy cancels the countdown so it stops updating the label once the screen is gone.
 */
package com.bratenor.sgjt.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.util.KeyboardUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

import skin.support.content.res.SkinCompatResources;

public class MailVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by MailVerifyActivity_ViewBinding. initView reads it, so binding has to happen first,
     * and it stays package-private so that class can assign it.
     */
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Email address. It is shown in the prompt and sent as the email parameter when requesting a
     * code.
     */
    private String accountId;
    /**
     * Sent with the code for verification, then handed on to ResetPwdActivity.
     */
    private String userId;
    /**
     * Sent as the userName parameter when requesting the mail code.
     */
    private String userWord;

    private TextView emailText;
    private TextView sendCodeText;
    private Button nextButton;

    private AccountLayoutView codeLayout;

    private LinearLayout contentLayout;

    /**
     * Null until the first successful send. Each successful send creates and starts a new one.
     */
    private TimeCount timer;

    @Override
    public int getContentView() {
        return R.layout.activity_mail_verify;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitleText(getString(R.string.find_pwd_title));
        // These keys must match the ones written by start; a missing extra yields null.
        accountId = getIntent().getStringExtra("account_id");
        userId = getIntent().getStringExtra("user_id");
        userWord = getIntent().getStringExtra("user_word");

        emailText = findViewById(R.id.txt_email);
        emailText.setText(getResources().getString(R.string.mail_register_email_verify, accountId));


        sendCodeText = findViewById(R.id.txt_send_code);

        nextButton = findViewById(R.id.btn_next);

        // The code field reuses the layout_user_name view id in this layout.
        codeLayout = findViewById(R.id.layout_user_name);
        codeLayout.setEditHintText(getString(R.string.register_code_hint));
        codeLayout.setCheckBoxVisible(View.GONE);
        codeLayout.setLeftImage(R.drawable.ic_login_pwd);

        contentLayout = findViewById(R.id.layout_content);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                verifyCode();
                break;
            case R.id.txt_send_code:
                sendMailCode();
                break;
            case R.id.layout_content:
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendMailCode(){
        // There is no local check here: the stored email and user name are posted as they are. The
        // countdown only starts once the server reports success.
        OkGo.<HttpBean<String>>post(HttpUrl.findPwdToEmailUrl).tag(this)
                .params("email", accountId)
                .params("userName", userWord)
                .execute(new JsonCallbackBase<HttpBean<String>>() {
                    @Override
                    public void onStart(Request<HttpBean<String>, ? extends Request> request) {
                        App.dialogUtils.showLoadingDialog(MailVerifyActivity.this, R.layout.loading);
                    }

                    @Override
                    public void onDataSuccess(HttpBean<String> response, Call call, Response rawResponse) {
                        App.dialogUtils.dismissLoadingDialog();
                        ToastUtils.showShort(getResources().getString(R.string.email_code_success));
                        // 60000 ms in total with 1000 ms ticks, so the label counts down from
                        // about 60 to 1 before onFinish restores it.
                        timer = new TimeCount(60000, 1000);
                        timer.start();
                    }

                    @Override
                    protected void onApiError(String code, String msg, ApiException e) {
                        App.dialogUtils.dismissLoadingDialog();
                        ToastUtils.showShort(msg);
                    }
                });
    }

    /**
     * 校验邮箱验证码
     */
    private void verifyCode(){
        final String code = codeLayout.getEditText();
        // Only emptiness is checked locally. The server decides whether the code matches userId.
        if (TextUtils.isEmpty(code)){

            ToastUtils.showShort(getString(R.string.register_code_empty));
            return;
        }

        OkGo.<HttpBean<String>>post(HttpUrl.emailCodeVerifyUrl).tag(this)
                .params("authCode", code)
                .params("userId", userId)
                .execute(new JsonCallbackBase<HttpBean<String>>() {
                    @Override
                    public void onStart(Request<HttpBean<String>, ? extends Request> request) {
                        App.dialogUtils.showLoadingDialog(MailVerifyActivity.this, R.layout.loading);
                    }

                    @Override
                    public void onDataSuccess(HttpBean<String> response, Call call, Response rawResponse) {
                        App.dialogUtils.dismissLoadingDialog();
                        // This screen is not finished, so pressing back on the reset screen
                        // returns here.
                        ResetPwdActivity.start(MailVerifyActivity.this, userId);
                    }

                    @Override
                    protected void onApiError(String code, String msg, ApiException e) {
                        ToastUtils.showShort(msg);
                        App.dialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        App.dialogUtils.dismissLoadingDialog();
                    }
                });
    }

    /**
     * 跳转邮箱验证
     * @param context 上下文类
     * @param accountId 邮箱
     */
    public static void start(Activity context, String accountId, String userId, String userWord) {
        // The extra keys here must match the ones read in initView.
        Intent intent = new Intent(context, MailVerifyActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_word", userWord);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views after destroy, and null marks the
        // timer as gone.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * An inner class rather than a static one, so its callbacks can reach sendCodeText and the
     * activity's resources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the resend text and makes the label clickable again.
            sendCodeText.setText(R.string.send_code_again);
            sendCodeText.setClickable(true);
            sendCodeText.setTextColor(SkinCompatResources.getColor(MailVerifyActivity.this, R.color.app_title_bg_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick, so a tap cannot resend mid-count. With
            // 42300 ms left the label shows 42 followed by the resend suffix.
            sendCodeText.setClickable(false);
            sendCodeText.setText((millisUntilFinished / 1000) + "秒后重发");
            sendCodeText.setTextColor(SkinCompatResources.getColor(MailVerifyActivity.this, R.color.app_title_bg_color));
        }
    }
}

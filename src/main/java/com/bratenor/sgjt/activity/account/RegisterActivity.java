/*
 * Registration screen. loadData fetches a token from HttpUrl.tokenUrl and shows the captcha image
 * served at HttpUrl.checkCodeUrl for that token, and tapping the image fetches a new pair.
 * register checks the fields one by one and stops at the first failure. It then posts the user
 * name, real name, email and MD5 hex of the password, with the typed captcha and the current token
 * as request headers. A response code of 1 counts as success and restarts the login screen; any
 * other code shows the server message.
 */
package com.bratenor.sgjt.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.MD5Util;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.RegularUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private SimpleDraweeView codeImage; //验证码

    private ImageView backImage;
    private ImageView closeImage;

    private AccountLayoutView userNameLayout;
    private AccountLayoutView nameLayout;
    private AccountLayoutView emailLayout;
    private AccountLayoutView pwdLayout;
    private AccountLayoutView repeatPwdLayout;
    private AccountLayoutView codeLayout;

    private Button registerButton;

    private LinearLayout contentLayout;


    /**
     * Token from the latest successful loadCode, null before then. Each refresh replaces it, so
     * the typed captcha must match the image for the newest token.
     */
    private String authToken;

    @Override
    public void initView(Bundle bundle) {
        initViews();
    }

    private void initViews() {

        mTitleBar.setTitleText(getString(R.string.register_title));
        codeImage = (SimpleDraweeView) findViewById(R.id.img_code);
        registerButton = (Button) findViewById(R.id.btn_register);

        backImage = (ImageView) findViewById(R.id.img_back);
        closeImage = (ImageView) findViewById(R.id.img_close);

        userNameLayout = findViewById(R.id.layout_user_name);
        userNameLayout.setEditHintText(getString(R.string.register_user_name_hint));
        userNameLayout.setCheckBoxVisible(View.GONE);

        nameLayout = findViewById(R.id.layout_name);
        nameLayout.setEditHintText(getString(R.string.register_name_hint));
        nameLayout.setCheckBoxVisible(View.GONE);

        emailLayout = findViewById(R.id.layout_email);
        emailLayout.setEditHintText(getString(R.string.register_email_hint));
        emailLayout.setCheckBoxVisible(View.GONE);

        pwdLayout = findViewById(R.id.layout_pwd);
        pwdLayout.setEditHintText(getString(R.string.register_pwd_hint));
        pwdLayout.setEditType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLayout.setCheckBoxVisible(View.VISIBLE);

        repeatPwdLayout = findViewById(R.id.layout_repeat_pwd);
        repeatPwdLayout.setEditHintText(getString(R.string.register_repeat_pwd_hint));
        repeatPwdLayout.setEditType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdLayout.setCheckBoxVisible(View.VISIBLE);

        codeLayout = findViewById(R.id.layout_code);
        codeLayout.setEditHintText(getString(R.string.register_code_hint));
        codeLayout.setCheckBoxVisible(View.GONE);
        codeLayout.setLayoutBg();
        contentLayout = findViewById(R.id.layout_content);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Fetches the first captcha when the screen loads.
        loadCode();
    }

    /**
     * 加载验证码
     */
    private void loadCode(){
        // Not tagged, unlike the register request. A failure only shows a toast and leaves
        // authToken and the image as they were.
        OkGo.<HttpBean<String>>get(HttpUrl.tokenUrl).execute(new JsonCallbackBase<HttpBean<String>>() {
            @Override
            protected void onApiError(String code, String msg, ApiException e) {
                ToastUtils.showShort("验证码获取失败");
            }

            @Override
            public void onDataSuccess(HttpBean<String> response, Call call, Response rawResponse) {
                authToken = response.getData();
                // For example, token abc gives checkCodeUrl?token=abc as the image address.
                final String url = HttpUrl.checkCodeUrl + "?token=" + response.getData();
                Uri uri = Uri.parse(url);
                // The URL is evicted from Fresco's cache first, so a repeated address still
                // downloads a fresh image instead of showing a cached one.
                Fresco.getImagePipeline().evictFromCache(uri);
                codeImage.setImageURI(url);
            }
        });
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.img_code:
                loadCode();
                break;
            // Back and close both just finish this screen.
            case R.id.img_back:
                finish();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Validation order is network, user name, real name, email format then length, password
        // format, password match, captcha. Each failing check shows one toast and returns before
        // any request is made.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showShort(getString(R.string.no_network_prompt));
            return;
        }
        final String userName = userNameLayout.getEditText();
        // 判空和正则验证
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort(getString(R.string.register_user_name_empty));
            return;
        } else if (!RegularUtils.isUserName(userName)) {
            ToastUtils.showShort(getString(R.string.username_format));
            return;
        }

        final String realName = nameLayout.getEditText();
        if (TextUtils.isEmpty(realName)) {

            ToastUtils.showShort(getString(R.string.register_name_empty));
            return;
        } else if (!RegularUtils.isRealName(realName)){

            ToastUtils.showShort(getString(R.string.register_name_format));
            return;
        }

        final String email = emailLayout.getEditText();
        if (TextUtils.isEmpty(email)) {

            ToastUtils.showShort(getString(R.string.register_email_empty));
            return;
        } else if (!RegularUtils.isEmail(email)){
            ToastUtils.showShort(getString(R.string.register_email_format));
            return;
        }else if (!RegularUtils.isEmailLength(email)){
            ToastUtils.showShort(getString(R.string.register_email_length_format));
            return;
        }

        final String pwd = pwdLayout.getEditText();
        final String repeatPwd = repeatPwdLayout.getEditText();
        if (TextUtils.isEmpty(pwd)) {

            ToastUtils.showShort(getString(R.string.register_pwd_empty));
            return;
        } else if (!RegularUtils.isValidPassword(pwd)) {
            ToastUtils.showShort(getString(R.string.pwd_format));
            return;
        }

        // Checked after the password passes its own rules. An empty repeat field never equals a
        // non-empty password, so it fails here.
        if (!pwd.equals(repeatPwd)) {
            ToastUtils.showShort(getString(R.string.register_pwd_no_same));
            return;
        }

        final String code = codeLayout.getEditText();

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getString(R.string.register_code_empty));
            return;
        }

        // The captcha and its token travel as headers, not form fields, which pairs the typed code
        // with the image it was read from.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("code", code);
        httpHeaders.put("ttsx_auth_token", authToken);

        // md5加密
        String encryption = MD5Util.md5Hex(pwd.getBytes());
        OkGo.<HttpBean<String>>post(HttpUrl.insertRegUrl).tag(this)
                .headers(httpHeaders)
                .params("userName", userName)
                .params("userRealName", realName)
                .params("email", email)
                .params("password", encryption)
                .execute(new JsonCallbackBase<HttpBean<String>>() {

                    @Override
                    public void onStart(Request<HttpBean<String>, ? extends Request> request) {
                        App.dialogUtils.showLoadingDialog(RegisterActivity.this, R.layout.loading);
                    }

                    @Override
                    public void onDataSuccess(HttpBean<String> response, Call call, Response rawResponse) {
                       // A parsed response can still carry a non-success code. Only "1" leads to
                       // the login screen; any other code shows the server's message.
                       if (response.getCode().equals("1")){
                           ToastUtils.showShort(getString(R.string.phone_register_success));
                           // LoginActivity.start clears the task, so this screen is removed along
                           // with the rest of the back stack.
                           LoginActivity.start(RegisterActivity.this);
                       }else {
                           ToastUtils.showShort(response.getMsg());
                       }
                        App.dialogUtils.dismissLoadingDialog();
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
     * 跳转注册
     * @param context 上下文类
     */
    public static void start(Activity context) {
        // A plain start with no flags or transition.
        context.startActivity(new Intent(context, RegisterActivity.class));
    }
}

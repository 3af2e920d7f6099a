/*
 * Starts password recovery: on load it fetches a token and shows the captcha image built from it,
 * and tapping the image fetches a new token and image. The token field links the two requests,
 * since the captcha URL is made from it and the submit request sends it back in a header together
 * with the typed code. Submitting checks connectivity and the user name and code fields locally
 * before posting the name. On success it hands the account's email, id and name from the response
 * to MailVerifyActivity.
 */
package com.bratenor.sgjt.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.account.CheckAccountBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.RegularUtils;
import com.bratenor.sgjt.utils.util.KeyboardUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

/**
 * 找回密码
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout contentLayout;
    private AccountLayoutView codeLayout, userNameLayout;
    private Button nextButton;
    private SimpleDraweeView codeImage;
    /**
     * Null until the first captcha load succeeds and replaced on each successful reload, so it
     * matches the image that was last set.
     */
    private String token;

    @Override
    public int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        nextButton = (Button) findViewById(R.id.btn_next);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("找回密码");
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        codeImage = (SimpleDraweeView) findViewById(R.id.img_code);
        userNameLayout = (AccountLayoutView) findViewById(R.id.layout_user_name);
        userNameLayout.setEditHintText(getString(R.string.register_user_name_hint));
        userNameLayout.setCheckBoxVisible(View.GONE);
        userNameLayout.setLeftImage(R.drawable.ic_login_user);

        codeLayout = (AccountLayoutView) findViewById(R.id.layout_code);
        codeLayout.setEditHintText(getString(R.string.register_code_hint));
        codeLayout.setCheckBoxVisible(View.GONE);
        codeLayout.setLayoutBg();
        codeLayout.setLeftImage(R.drawable.ic_login_pwd);

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        nextButton.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadCaptcha();
    }

    /**
     * 获取验证码
     */
    private void loadCaptcha() {
        // Only API errors are handled here, with a toast; a failed load leaves the previous token
        // and image in place.
        OkGo.<HttpBean<String>>get(HttpUrl.tokenUrl)
                .execute(new JsonCallbackBase<HttpBean<String>>() {
                    @Override
                    protected void onApiError(String code, String msg, ApiException e) {
                        ToastUtils.showShort("验证码获取失败");
                    }

                    @Override
                    public void onDataSuccess(HttpBean<String> stringHttpBean, Call call, Response response) {
                        token = stringHttpBean.getData();
                        // For example, a token abc gives checkCodeUrl?token=abc; the token is
                        // appended as it is, without URL encoding.
                        String codeUrl = HttpUrl.checkCodeUrl + "?token=" + stringHttpBean.getData();
                        // Evicting first makes Fresco fetch the image again instead of reusing a
                        // cached copy when the same URL comes back.
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(codeUrl));
                        codeImage.setImageURI(codeUrl);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next://下一步
                submitForm();
                break;
            case R.id.img_code:
                loadCaptcha();
                break;
            case R.id.layout_content:
                KeyboardUtils.hideSoftInput(ForgetPassWordActivity.this);
                break;
        }

    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // The checks run in order and stop at the first failure with a toast: connectivity, empty
        // name, name format, then empty code; nothing is sent unless all pass.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showShort(getString(R.string.no_network_prompt));
            return;
        }

        String userName = userNameLayout.getEditText();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort(getString(R.string.register_user_name_empty));
            return;
        }

        if (!RegularUtils.isUserName(userName)) {
            ToastUtils.showShort(getString(R.string.username_format));
            return;
        }

        String code = codeLayout.getEditText();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(getString(R.string.register_code_empty));
            return;
        }

        // These headers are sent only with this request.
        HttpHeaders headers = new HttpHeaders();
        // The typed code and the stored token go in together, pairing the answer with the captcha
        // image that token produced.
        headers.put("code", code);
        headers.put("ttsx_auth_token", token);

        // Tagged with the activity and posting the name as a form parameter; the response carries
        // the account details used in onDataSuccess.
        PostRequest<HttpBean<CheckAccountBean>> request = OkGo.<HttpBean<CheckAccountBean>>post(HttpUrl.userNameUrl)
                .tag(this)
                .headers(headers)
                .params("name", userName);
        request.execute(new JsonCallbackBase<HttpBean<CheckAccountBean>>() {
            @Override
            public void onStart(Request<HttpBean<CheckAccountBean>, ? extends Request> request) {
                // The blocking loading dialog opened here is dismissed in onDataSuccess or
                // onApiError, and again in onFinish, which runs after either outcome.
                App.dialogUtils.showLoadingDialog(ForgetPassWordActivity.this, R.layout.loading);
            }

            @Override
            public void onDataSuccess(HttpBean<CheckAccountBean> checkAccountBeanHttpBean, Call call, Response response) {
                App.dialogUtils.dismissLoadingDialog();
                // getData() is dereferenced without a check, so a success response must carry
                // account data. The userName passed on is the server's value, which shadows the
                // typed name.
                String email = checkAccountBeanHttpBean.getData().getEmail();
                String id = checkAccountBeanHttpBean.getData().getId();
                String userName = checkAccountBeanHttpBean.getData().getUserName();
                MailVerifyActivity.start(ForgetPassWordActivity.this, email, id, userName);
            }

            @Override
            protected void onApiError(String code, String message, ApiException e) {
                // Shows the server's message as it is.
                com.bratenor.sgjt.utils.util.ToastUtils.showShort(message);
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
     * Opens the screen with no extras; everything it needs is fetched in loadData.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ForgetPassWordActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Handles sign-in. It restores the last stored user name and checks the entered name and password.
 * It then posts the name with an MD5 hex digest of the password to HttpUrl.loginUrl. On success it
 * takes the auth token from the response header, adds it as a common OkGo header and stores it
 * through PrefUtils. A hidden pair of server address and port fields appears after eight logo
 * taps, and the keyboard action in either field rewrites HttpUrl.host and rebuilds the endpoint
 * URLs. onPause hides those fields again and resets the tap count, so the unlock has to be
 * repeated each time the screen comes back.
 */
package com.bratenor.sgjt.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.bean.LecturerDetailBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.MD5Util;
import com.bratenor.sgjt.utils.NetworkUtils;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.RegularUtils;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.KeyboardUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView logoImage;

    private ImageView closeImage;

    private AccountLayoutView userNameLayout;
    private AccountLayoutView pwdLayout;
    private AccountLayoutView configurationLayout;
    private AccountLayoutView configPortLayout;

    private Button loginButton;

    private TextView registerText;
    private TextView forgetText;

    private RelativeLayout contentLayout;

    /**
     * Logo taps since the screen was last paused. At 8 or more the server fields are shown, and
     * onPause sets the count back to 0.
     */
    int logoClickCount = 0;

    private int loginFlag = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        // Reads userNameLayout, so this must run after initView has bound it. An empty or missing
        // stored name leaves the field showing its hint.
        String userName = PrefUtils.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            userNameLayout.setEditText(userName);
        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Status bar styling is applied in onPostCreate, which Android calls after onCreate and
        // onStart have completed.
        Eyes.translucentStatusBar(this, true);
    }

    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
    }

    @Override
    public int getContentView() {
        return R.layout.login_activity;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        closeImage = (ImageView) findViewById(R.id.img_close);
        loginButton = (Button) findViewById(R.id.login_button);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetText = (TextView) findViewById(R.id.tv_forget);
        logoImage = (SimpleDraweeView) findViewById(R.id.img_login_logo);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        userNameLayout = findViewById(R.id.layout_user_name);
        userNameLayout.setEditHintText(getString(R.string.user_word));
        userNameLayout.setCheckBoxVisible(View.GONE);
        userNameLayout.setLeftImage(R.drawable.ic_login_user);

        configurationLayout = findViewById(R.id.layout_configuration);
        configurationLayout.setEditHintText(getString(R.string.login_configuration));
        configurationLayout.setCheckBoxVisible(View.GONE);
        // Done is the keyboard action for this field. The editor-action listener set in initEvents
        // is what applies the typed address.
        configurationLayout.setImeOptions(EditorInfo.IME_ACTION_DONE);

        configPortLayout = findViewById(R.id.layout_config_port);
        configPortLayout.setEditHintText(getString(R.string.login_config_port));
        configPortLayout.setCheckBoxVisible(View.GONE);
        configPortLayout.setImeOptions(EditorInfo.IME_ACTION_DONE);

        pwdLayout = findViewById(R.id.layout_pwd);
        pwdLayout.setEditHintText(getString(R.string.user_passd));
        // The password variation masks the typed characters. Unlike the user name field, this one
        // shows its check box.
        pwdLayout.setEditType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLayout.setCheckBoxVisible(View.VISIBLE);
        pwdLayout.setLeftImage(R.drawable.ic_login_pwd);


    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

        // 登陆
        loginButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        configurationLayout.setLayoutBg(R.color.main_color);
        configPortLayout.setLayoutBg(R.color.main_color);

        // 配置服务器地址后重新生成接口地址
        configurationLayout.setOnEditTextEditorActionListener(() -> {
            if (TextUtils.isEmpty(configurationLayout.getEditText())){
                ToastUtils.showShort(getString(R.string.login_configuration));
                return;
            }
            HttpUrl.host = configurationLayout.getEditText();
            HttpUrl.refreshUrls();
        });
        configPortLayout.setOnEditTextEditorActionListener(() -> {
            if (TextUtils.isEmpty(configPortLayout.getEditText())){
                ToastUtils.showShort(getString(R.string.login_config_port));
                return;
            }
            HttpUrl.host = configurationLayout.getEditText() + ":" + configPortLayout.getEditText();
            HttpUrl.refreshUrls();
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 登录
            case R.id.login_button:
                doLogin();
                break;
            // 注册
            case R.id.tv_register:
                RegisterActivity.start(this);
                // Called right after starting the next screen so that this transition pair applies
                // to that start.
                overridePendingTransition(R.anim.anmi_no, R.anim.from_bottom_out);
                break;
            case R.id.tv_forget:
                ForgetPassWordActivity.start(this);
                overridePendingTransition(R.anim.anmi_no, R.anim.from_bottom_out);
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.img_login_logo:
                // Counts every tap. From the 8th tap onward the server fields are made visible,
                // and they stay visible until onPause.
                ++logoClickCount;
                if (logoClickCount >= 8){
                    configurationLayout.setVisibility(View.VISIBLE);
                    configPortLayout.setVisibility(View.VISIBLE);
                }
                break;
            case  R.id.layout_content:
                // Tapping the background closes the soft keyboard.
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen resets the unlock, so the server fields start hidden again and need
        // eight fresh taps.
        logoClickCount = 0;
        configurationLayout.setVisibility(View.GONE);
        configPortLayout.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * 尝试登陆
     */
    private void doLogin() {

        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showShort(getString(R.string.no_network_prompt));
            return;
        }

        final String userName = userNameLayout.getEditText();
        final String pwd = pwdLayout.getEditText();

        if (TextUtils.isEmpty(userName)) {
                ToastUtils.showShortRes(R.string.login_account_empty);
            return;
        } else if (!RegularUtils.isUserName(userName)) {
            ToastUtils.showShort(getString(R.string.username_format));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(getString(R.string.login_pwd_empty));
            return;
        }
        // md5加密
        String encryption = MD5Util.md5Hex(pwd.getBytes());

        // Tagged with this activity so the request can be cancelled through OkGo by tag. The
        // response is parsed as an HttpBean wrapping LecturerDetailBean.RowsBean.
        OkGo.<HttpBean<LecturerDetailBean.RowsBean>>post(HttpUrl.loginUrl).tag(this)
                .params("userName", userName)
                .params("password", encryption)
                .execute(new JsonCallbackBase<HttpBean<LecturerDetailBean.RowsBean>>() {
                    @Override
                    public void onStart(Request<HttpBean<LecturerDetailBean.RowsBean>, ? extends Request> request) {

                        request.getHeaders().get("ttsx_auth_token");

                        // The loading dialog opened here is dismissed in onDataSuccess, onApiError
                        // and onFinish, so it closes whichever way the request ends.
                        App.dialogUtils.showLoadingDialog(LoginActivity.this, R.layout.loading);
                    }

                    @Override
                    public void onDataSuccess(HttpBean<LecturerDetailBean.RowsBean> response, Call call, Response rawResponse) {
                        App.dialogUtils.dismissLoadingDialog();
                        // The token comes from the raw HTTP response header named
                        // Const.ttsxAuthTokenName, not from the JSON body.
                        final String header = rawResponse.header(Const.ttsxAuthTokenName);
                        LecturerDetailBean.RowsBean detailBean = response.getData();
                        saveUserInfo(detailBean, header);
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
     * With null data nothing is stored. Otherwise the token goes into OkGo's common headers so
     * later OkGo requests carry it, the user and token are saved through PrefUtils, and the login
     * state is set to 1.
     */
    private void saveUserInfo(LecturerDetailBean.RowsBean detailBean, String token){
        if (detailBean != null) {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.put(Const.ttsxAuthTokenName, token);
            OkGo.getInstance().addCommonHeaders(httpHeaders);
            PrefUtils.saveUser(detailBean, token);

            PrefUtils.setLoginState(activity, 1);

            TextUtils.isEmpty(detailBean.getBirthday());

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event, with repeat count 0, finishes the screen with the
        // slide-out animation and returns true to consume it. Repeated key events and all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.gc();
            this.finish();
            overridePendingTransition(R.anim.anmi_no, R.anim.from_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * NEW_TASK combined with CLEAR_TASK removes the activities already in the task, so the login
     * screen becomes the only one on the back stack. The slide-in animation follows the start
     * call.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.from_bottom_in, R.anim.anmi_no);
    }

}

/*
 * Shows the user agreement: loadData fetches it from HttpUrl.agreementUrl, and the screen switches
 * to a loading state when the request starts. The returned HTML string is rendered into a
 * scrollable TextView on success, and an error state is shown on any failure. The title bar's
 * navigation button closes the screen.
 */
package com.bratenor.sgjt.activity.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.Request;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.bean.HttpBean;
import com.bratenor.sgjt.callback.JsonCallbackBase;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.ApiException;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    public int getContentView() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitleText(getString(R.string.user_agreement_title));
        // ScrollingMovementMethod lets the TextView scroll its own content, so long agreement text
        // can be reached without a ScrollView.
        mTvContent.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadAgreement();
    }

    /**
     * 获取用户协议
     */
    private void loadAgreement() {
        // Tagging with the activity lets OkGo find or cancel this request by that tag.
        GetRequest<HttpBean<String>> request = OkGo.<HttpBean<String>>get(HttpUrl.agreementUrl)
                .tag(this);
        request.execute(new JsonCallbackBase<HttpBean<String>>() {
            @Override
            public void onStart(Request<HttpBean<String>, ? extends Request> request) {
                showLoading();

            }

            @Override
            public void onDataSuccess(HttpBean<String> stringHttpBean, Call call, Response response) {
                showContent();
                // An empty or null body leaves the text view blank while the content state is
                // still shown.
                if (!TextUtils.isEmpty(stringHttpBean.getData())) {
                    // Html.fromHtml(String) is deprecated from API 24; on those versions the
                    // flagged form with FROM_HTML_MODE_LEGACY gives the same legacy parsing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTvContent.setText(Html.fromHtml(stringHttpBean.getData(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTvContent.setText(Html.fromHtml(stringHttpBean.getData()));
                    }
                }
            }

            @Override
            protected void onApiError(String code, String message, ApiException e) {
                showError();
            }

            // Transport failures run the base handler first and then show the same error state as
            // API errors.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure and dismisses the app-wide loading dialog.
                App.dialogUtils.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}

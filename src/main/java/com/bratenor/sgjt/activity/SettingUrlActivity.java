/*
 * Lets the user edit the server host and index path that HttpUrl uses. initView fills both inputs
 * with the values saved in PrefUtils, if any. Pressing login_button writes the input into
 * HttpUrl's static fields, has HttpUrl rebuild its urls, saves both values through PrefUtils and
 * then opens WebMainActivity. An empty host only shows a toast, and nothing is changed.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.util.LogUtils;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.view.AccountLayoutView;
import com.bratenor.sgjt.view.TitleBar;

public class SettingUrlActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.layout_url)
    AccountLayoutView mLayoutUrlIp;
    @BindView(R.id.layout_path)
    AccountLayoutView mLayoutUrlPath;
    @BindView(R.id.login_button)
    Button mLoginButton;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingUrlActivity.class);
        activity.startActivity(intent);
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
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitleText(getString(R.string.setting_url_title));
        mLayoutUrlIp.setEditHintText(getString(R.string.login_configuration));
        mLayoutUrlIp.setCheckBoxVisible(View.GONE);
        mLayoutUrlIp.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pre-fills only when a saved value exists; otherwise the input stays empty and shows its
        // hint.
        if (!TextUtils.isEmpty(PrefUtils.getUrlIp())) {
            mLayoutUrlIp.setEditText(PrefUtils.getUrlIp());
        }
        mLayoutUrlPath.setEditHintText(getString(R.string.login_configuration_path));
        mLayoutUrlPath.setCheckBoxVisible(View.GONE);
        mLayoutUrlPath.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (!TextUtils.isEmpty(PrefUtils.getUrlPath())) {
            mLayoutUrlPath.setEditText(PrefUtils.getUrlPath());
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_setting_url;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debugWithTag("SET", "onNewIntent");
        setIntent(intent);
    }

    @OnClick(R.id.login_button)
    public void onViewClicked() {
        // Only the host is required; the path is taken as typed, even when it is empty.
        if (!TextUtils.isEmpty(mLayoutUrlIp.getEditText())) {
            HttpUrl.host = mLayoutUrlIp.getEditText();
            HttpUrl.indexPath = mLayoutUrlPath.getEditText();
            // refreshUrls runs after both statics are assigned, so rebuilt urls use the new host
            // and path together; the values are saved only after that.
            HttpUrl.refreshUrls();
            PrefUtils.setUrlIpAndPath(HttpUrl.host, HttpUrl.indexPath);
            WebMainActivity.startEmptyActivity(activity, SettingUrlActivity.this, 0, "");
        } else {
            ToastUtils.showShort(getString(R.string.login_configuration));
        }
    }
}

/*
 * Chooses the first screen. If the agreement flag in PrefUtils is already true, it goes straight
 * to enter. Otherwise it shows an AgreementDialog: agreeing stores the flag, calls
 * App.initLibraries and enters, while closing just finishes. enter opens the guide page or the
 * main web page and then finishes this page, so Back does not return to it.
 */
package com.bratenor.sgjt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.view.dialog.AgreementDialog;

/**
 * 启动页：首次启动先同意用户协议（同意后才初始化第三方库，不同意则退出），
 * 之后未看过引导页时进入引导页，否则进入主页面。
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_empty;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (PrefUtils.getBoolean(this, Const.agreementVersionKey, false)) {
            enter();
            return;
        }
        // Reached when the flag is missing or false; on this path the libraries are initialised
        // only after the user agrees.
        AgreementDialog agreementDialog = new AgreementDialog(this, getString(R.string.agreement_content));
        agreementDialog.setOnAgreeListener(new AgreementDialog.OnAgreeListener() {
            @Override
            public void onClose(View v) {
                // Stored so later launches take the early branch at the top of loadData.
                PrefUtils.putBoolean(activity, Const.agreementVersionKey, true);
                App.getInstance().initLibraries();
                enter();
            }
        });
        agreementDialog.setOnCloseListener(new AgreementDialog.OnCloseListener() {
            @Override
            public void onClose(View v) {
                finish();
            }
        });
        agreementDialog.show();
    }

    private void enter() {
        // A missing key counts as true, so the guide is shown until something writes false under
        // this key.
        boolean showGuide = PrefUtils.getBoolean(this, Const.isGuideKey, true);
        startActivity(new Intent(this, showGuide ? GuideActivity.class : WebMainActivity.class));
        finish();
    }
}

/*
 * Acts as a pass-through screen: it forwards the launching intent's "type" extra (default 1) and
 * "str" extra to WebMainActivity, then finishes itself at once.
 */
package com.bratenor.sgjt.activity;

import android.os.Bundle;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.util.LogUtils;

public class EmptyActivity extends BaseActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        LogUtils.debug("empty-initView");
        // Clears the window background, so nothing is drawn behind this short-lived screen.
        getWindow().setBackgroundDrawable(null);
        WebMainActivity.startWithExtra(this,getIntent().getIntExtra("type",1),getIntent().getStringExtra("str"));
        finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_empty;
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }
}

/*
 * Shows a web page in an X5 WebView. The page address comes from the "url" extra. The title bar
 * takes the page title after each load, and the navigation button closes the page. The back key
 * steps back through the web history before leaving, and the WebView is destroyed together with
 * the activity.
 */
package com.bratenor.sgjt.activity.book;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.view.TitleBar;
import com.bratenor.sgjt.view.X5WebView;

/**
 * 书城：在X5网页中打开传入的 url，标题取网页标题，返回键先回退网页历史。
 */
public class BoKanActivity extends BaseActivity {

    @BindView(R.id.mX5WebView)
    X5WebView mX5WebView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    public int getContentView() {
        return R.layout.activity_bo_kan;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Turns on JavaScript and DOM storage for the loaded pages.
        mX5WebView.getSettings().setJavaScriptEnabled(true);
        mX5WebView.getSettings().setDomStorageEnabled(true);
        mX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs after every finished load, including going back, so the title follows the
                // page currently shown.
                mTitleBar.setTitleText(webView.getTitle());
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
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        mX5WebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is history, the back key is consumed to go back a page; only with no earlier
        // page does the normal handling run, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mX5WebView.canGoBack()) {
            mX5WebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity itself is torn down.
        mX5WebView.destroy();
        super.onDestroy();
    }
}

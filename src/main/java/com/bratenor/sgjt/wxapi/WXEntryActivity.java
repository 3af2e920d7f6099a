/*
 * Receives the WeChat open SDK's callbacks through the shared Const.wxApi handle. onCreate and
 * onNewIntent pass the intent to that handle, which calls back onReq or onResp, and both of those
 * finish the activity.
 */
package com.bratenor.sgjt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratenor.sgjt.utils.Const;
import com.bratenor.sgjt.utils.PrefUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调（登录、分享）：授权成功时保存 code，回到 WebMainActivity 后在 onResume 换取 openId
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the handle is missing or does not accept the intent, the activity closes at once.
        if (Const.wxApi == null || !Const.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        Const.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful sign-in response stores its code; failed, cancelled or non-auth
        // responses just close.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            PrefUtils.setWxCode(((SendAuth.Resp) baseResp).code);
        }
        finish();
    }
}

/*
 * Reuses WXEntryActivity's intent handling and replaces only the response step. A pay response's
 * error code is posted as a string, and any other response just closes the activity.
 */
package com.bratenor.sgjt.wxapi;

import com.bratenor.sgjt.event.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调（收发与 WXEntryActivity 相同）：把结果码（0 成功，-1 失败，-2 取消）经 EventBus 交给 WebMainActivity，由它通知网页 getPayStatus(0, ...)
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MessageEvent(String.valueOf(baseResp.errCode)));
        }
        finish();
    }
}

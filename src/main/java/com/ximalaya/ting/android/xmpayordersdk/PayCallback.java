package com.ximalaya.ting.android.xmpayordersdk;

/**
 * 支付结果回调（SharePayOrderHelper.payCallback）
 */
public interface PayCallback {
}

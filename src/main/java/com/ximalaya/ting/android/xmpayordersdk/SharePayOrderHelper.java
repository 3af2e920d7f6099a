/*
 * Keeps static state for payments shared from H5 pages, and removes an order number from the list
 * stored in shared preferences under "share_pay_order_no".
 */
package com.ximalaya.ting.android.xmpayordersdk;

import android.app.Activity;
import android.content.Context;

import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * h5分享支付订单辅助类
 */
public class SharePayOrderHelper {
	public static String sourceType = "h5";
	protected static PayCallback payCallback;
	public static boolean enabled = true;



	public static void removeSharePayOrder(Context context, String orderNo) {
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
		ArrayList<String> list = sharedPreferencesUtil.getArrayList("share_pay_order_no");
		if (list != null) {
			// Only the first matching entry is removed, and the list is saved only when something
			// was removed. A missing list or an unknown order number leaves storage untouched.
			if (list.remove(orderNo)) {
				sharedPreferencesUtil.saveArrayList("share_pay_order_no", list);
			}
		}
	}


	public static Activity currentActivity;
}

/*
 * Callback for network changes, given the broadcast intent, the network kind and the SIM operator
 * type.
 */
package com.ximalaya.ting.android.xmutil;

import android.content.Context;
import android.content.Intent;

/**
 * 网络变化回调：当前网络类型和 SIM 运营商类型（见 NetworkType）
 */
public interface NetworkListener {
    void onNetworkChanged(Context context, Intent intent, NetworkType.NetworkKind networkType, int simOperatorType);
}

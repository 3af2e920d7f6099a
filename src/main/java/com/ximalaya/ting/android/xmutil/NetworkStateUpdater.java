/*
 * Runs the worker-thread step of a connectivity change. It re-reads the network kind and SIM
 * operator bucket into NetworkType's static fields. Then, only if listeners exist, it posts a
 * ListenerNotifier to the main thread, so listeners see the values just stored.
 */
package com.ximalaya.ting.android.xmutil;

import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.xmutil.app.AppHelper;

class NetworkStateUpdater implements Runnable {

    final NetworkType.NetworkBroadcastReceiver receiver;
    final Context context;
    final Intent intent;

    NetworkStateUpdater(NetworkType.NetworkBroadcastReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        NetworkType.refreshNetworkState(context);
        if (NetworkType.listeners.isEmpty()) {
            return;
        }
        AppHelper.runOnMainThread(new ListenerNotifier(this));
    }
}

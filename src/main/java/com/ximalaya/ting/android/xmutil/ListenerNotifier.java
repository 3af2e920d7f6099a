/*
 * Hands the context and intent saved in a NetworkStateUpdater to NetworkType.notifyListeners when
 * run.
 */
package com.ximalaya.ting.android.xmutil;

class ListenerNotifier implements Runnable {

    final NetworkStateUpdater updater;

    ListenerNotifier(NetworkStateUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        NetworkType.notifyListeners(updater.context, updater.intent);
    }
}

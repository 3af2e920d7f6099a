/*
 * Handles two custom broadcast actions using the shared XmPlayerManager instance; any other action
 * is ignored.
 */
package com.bratenor.sgjt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 播放通知栏的按钮：关闭（停止播放并释放播放器）、播放/暂停。
 */
public class MyPlayerReceiver extends BroadcastReceiver {

    /**
     * These strings must match the actions in the intents sent to this receiver, or onReceive
     * ignores them.
     */
    public static final String ACTION_CLOSE = "com.bjttsx.laigang.Action_Close";
    public static final String ACTION_PAUSE_START = "com.bjttsx.laigang.Action_PAUSE_START";

    @Override
    public void onReceive(Context context, Intent intent) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        if (ACTION_CLOSE.equals(intent.getAction())) {
            // Pauses first so playback stops before the static release.
            playerManager.pause();
            XmPlayerManager.release();
        } else if (ACTION_PAUSE_START.equals(intent.getAction())) {
            // Toggles playback: a playing player is paused, and otherwise play is called.
            if (playerManager.isPlaying()) {
                playerManager.pause();
            } else {
                playerManager.play();
            }
        }
    }
}

// Stand-in for the audio content SDK's reward-video hook (absent outside code): the player asks it to
// show a video before a track that needs one.
package com.ximalaya.ting.android.opensdk.player.service;

public interface IXmVideoAdBusinessHandler {
    void startRewardVideoAdDialog();
}

/*
 * Implements every IXmPlayerStatusListener callback as an empty method, so a subclass can extend
 * it and override only the player events it cares about instead of writing out the whole
 * interface. onError is the one callback with a result, and here it returns false.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

class EmptyPlayerStatusListener implements IXmPlayerStatusListener {

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int percent) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

    }

    @Override
    public boolean onError(XmPlayerException exception) {
        return false;
    }

    @Override
    public void onSoundPlayComplete() {

    }

}

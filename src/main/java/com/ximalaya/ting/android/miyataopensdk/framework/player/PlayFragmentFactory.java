/*
 * Builds the play-page fragment for PlayerManager and says whether a fragment it already holds can
 * be reused. Reuse needs an exact class match with PlayFragment, and new fragments are created by
 * reflection.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.player;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.PlayableFragmentHandler;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * 播放界面fragment 工厂
 */
public class PlayFragmentFactory implements PlayableFragmentHandler {

    /**
     * Matches only the exact class from getFragmentClass, so a null fragment or a subclass of
     * PlayFragment is rejected. The model and arguments are not consulted.
     */
    @Override
    public boolean canHandle(BaseFragment fragment, PlayableModel playableModel,Bundle arguments) {
        if (fragment != null && fragment.getClass() == getFragmentClass()) {
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public BaseFragment createFragment(PlayableModel playableModel, Bundle arguments) {
        try {
            // Any failure while creating the fragment is printed and becomes a null return, which
            // callers must handle. The playable model is not used.
            BaseFragment fragment = (BaseFragment) PlayFragment.class.newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public Class getFragmentClass(){
        return PlayFragment.class;
    }

}

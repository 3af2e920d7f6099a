package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.os.Bundle;

import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * 处理播放内容数据类型转化为具体的FragmentView
 */
public interface PlayableFragmentHandler {
    /**
     * 根据播放内容创建对应的Fragment
     */
    BaseFragment createFragment(PlayableModel playableModel, Bundle bundle);

    /**
     * 判断当前Fragment能否处理该播放内容
     */
    boolean canHandle(BaseFragment currentFragment, PlayableModel playableModel, Bundle extraBundle);

}

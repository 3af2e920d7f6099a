/*
 * Mounts the play-page fragment into a container of MainActivity and decides, on each request,
 * whether to reuse the fragment it holds or build a new one through a factory registered for a
 * type. init must run first: it stores the activity weakly, sets the container id and registers
 * the default factory, and until then play does nothing. play hands off to switchFragment, which
 * resolves the type and adds the current sound's id to the arguments. It then either shows an
 * added fragment or replaces the container's content with it. Activity and fragments are held
 * through weak references, so they may be gone between calls.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.player;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.PlayableFragmentHandler;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PlayerManager {
    public static final String LOGTAG = "PlayerManager";

    /**
     * Acts as a one-shot override: getFactory and the auto branch's currentType use it in place of
     * the resolved type. switchFragment resets it to -1 only when it runs to its end, so an
     * earlier return keeps it for the next call.
     */
    private int overrideType = -1;//覆盖了type, 根据overrideType 来创建fragment

    private WeakReference<MainActivity > activityRef;

    /**
     * The fragment most recently put into the container by replaceFragment; its add flag is
     * cleared when another fragment replaces it.
     */
    private WeakReference<BaseFragment> lastFragment;

    /**
     * The fragment created by a factory, reused for as long as it is still referenced and its
     * factory accepts it.
     */
    private WeakReference<BaseFragment> currentFragment;

    /**
     * Type of the last completed switch; the explicit-type branch reuses the fragment only when
     * this equals the requested type.
     */
    private int currentType;

    private int containerId;

    /**
     * 是否暂时阻止打开播放界面
     */
    private boolean suppressed = false;

    /**
     * Factories keyed by type; registering the same type again replaces the earlier factory.
     */
    private Map<Integer,PlayableFragmentHandler> factories = new ArrayMap<>();

    //播放类型
    public static final int TYPE_FULL_SCREEN = 2;//播放界面
    public static final int TYPE_AUDIO_SCREEN = 3;//没有当前声音时的类型

    /**
     * Never used as a factory key itself: switchFragment turns it into TYPE_FULL_SCREEN when a
     * sound is current, or into -1 when none is.
     */
    public static final int TYPE_AUTO_WITH_PLAY_STATUS = 4;//根据播放的状态自动切换 type

    /**
     * Chooses the type from the player state: no current sound gives TYPE_AUDIO_SCREEN, and any
     * current sound gives TYPE_FULL_SCREEN.
     */
    public static int resolveType(FragmentActivity activity){
        if(XmPlayerManager.getInstance(activity).getCurrSound() == null){
            return TYPE_AUDIO_SCREEN;
        }
        return TYPE_FULL_SCREEN;
    }

    public static PlayerManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily, on the first getInstance call,
     * with no explicit locking.
     */
    private static class InstanceHolder {
        private static final PlayerManager INSTANCE = new PlayerManager();
    }

    /**
     * Makes an already added fragment visible; a null fragment or a dead activity ends the call
     * quietly.
     */
    private void showFragment(FragmentActivity activity, BaseFragment fragment, int enter, int exit) {
        if (activity == null || fragment == null || activity.isFinishing()) {
            return;
        }

        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            //activity 也有可能销毁啊
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are set only when both the enter and exit ids are non-zero. The same
        // pair is reused for pop enter and pop exit.
        if (enter != 0 && exit != 0) {
            transaction.setCustomAnimations(enter, exit, enter, exit);
        }
        transaction.show(fragment);
        // commitAllowingStateLoss commits even after the activity has saved its state; the cost is
        // that the change can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the fragment into the container under the tag play_fragment_tag and moves the add flag
     * from the previous fragment to this one. A fragment whose isAddFix reports true is skipped.
     */
    private void replaceFragment(FragmentActivity activity, BaseFragment fragment, int enter, int exit,int container) {
        if(fragment == null || fragment.isAddFix()){
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            //activity 也有可能销毁啊
            return;
        }

        BaseFragment lastPlayFragment = null;
        if(lastFragment != null){
            lastPlayFragment = lastFragment.get();
        }
        if(lastPlayFragment != null){
            lastPlayFragment.setIsAdd(false);
        }
        fragment.setIsAdd(true);
        lastFragment = new WeakReference<BaseFragment>(fragment);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enter != 0 && exit != 0) {
            transaction.setCustomAnimations(enter, exit, enter, exit);
        }
        transaction.replace(container, fragment,"play_fragment_tag");
        transaction.commitAllowingStateLoss();
    }

    //构造方法
    private PlayerManager(){

    }

    //只显示
    private void showFragmentAnimated(boolean animated, MainActivity activity,BaseFragment fragment){
        if(animated){
            showFragment(activity, fragment, R.anim.host_player_push_up_in, R.anim.host_player_push_down_out);
        } else {
            showFragment(activity, fragment, 0, 0);
        }
    }

    /**
     * An override set through setOverrideType takes precedence over the requested type; if no
     * factory is registered for the key, the result is null.
     */
    private PlayableFragmentHandler getFactory(int type){
        if(overrideType != -1){
            type = overrideType;
        }
        return factories.get(type);
    }

    /**
     * Always uses the container id stored by init. When animated, it uses the push-up and
     * push-down pair; otherwise no animation.
     */
    private void attachFragment(boolean animated, MainActivity activity,BaseFragment fragment){
        if(animated){
            replaceFragment(activity, fragment, R.anim.host_player_push_up_in, R.anim.host_player_push_down_out, containerId);
        } else {
            replaceFragment(activity, fragment, 0, 0, containerId);
        }

        // 暂停当前显示的页面
        if (activity.getManageFragment().getCurrentFragment() != null){
            activity.getManageFragment().getCurrentFragment().onPause();
        }
    }

    /**
     * 覆盖 {@link #play(boolean, int, Bundle)} 的第二个参数传入的type
     */
    public void setOverrideType(int type) {
        overrideType = type;
    }

    /**
     * 注册fragment 的工厂类
     */
    public void registerFactory(int type,PlayableFragmentHandler factory){
        this.factories.put(type, factory);
    }

    /**
     * 初始化，设置播放fragment容器的id
     */
    public void init(MainActivity activity,int containerId) {
        // Resets all switching state, so calling init again, for example with a new activity,
        // starts with no current fragment and a type of -1. Only TYPE_FULL_SCREEN gets a factory
        // here.
        this.activityRef = new WeakReference<>(activity);
        this.containerId = containerId;
        this.currentFragment = null;
        this.currentType = -1;
        this.lastFragment = null;
        this.suppressed = false;
        // 注册默认的播放界面
        this.registerFactory(TYPE_FULL_SCREEN,new PlayFragmentFactory());
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
    /**
     * 播放，是否有转场动画
     * @param animated
     * @param type 播放fragment 的类型
     * @param arguments 传递给fragment 的参数
     */
    public void play(boolean animated,int type, Bundle arguments){

        //参数校验
        if(activityRef == null ||activityRef.get() == null){
            // Not initialised yet, or the activity has already been garbage collected.
            return;
        }

        switchFragment(animated, type, arguments);
    }

    @Nullable
    public BaseFragment getCurrentPlayFragment() {
        if(currentFragment != null){
            return currentFragment.get();
        }
        return null;
    }
    /**
     * 切换 播放类型
     */
    protected void switchFragment(boolean animated,int type, Bundle arguments){
        // Two paths. TYPE_AUTO_WITH_PLAY_STATUS picks the type from the player state and reuses
        // the held fragment if the factory accepts it. Any other type uses its own factory, and
        // reuse also requires that currentType matches.
        if(activityRef == null ||activityRef.get() == null){
            return;
        }

        MainActivity activity = activityRef.get();
        BaseFragment fragment;
        PlayableFragmentHandler factory;
        XmPlayerManager playerManager = XmPlayerManager.getInstance(activity);
        if(playerManager == null){
            return;
        }

        /**
         * 暂时阻塞打开播放界面
         */
        boolean bakSuppressed = suppressed;
        // Saves the suppressed flag and raises it for the switch. Only the missing-factory branch
        // of the auto path restores the saved value, and a null fragment from a first creation
        // clears it.
        setSuppressed(true);

        //添加播放声音的参数到argument中。
        PlayableModel playableModel = playerManager.getCurrSound();
        // The id of the current sound is added only when arguments are given.
        if(arguments != null && playableModel instanceof Track){
            // Example: while a Track with id 42 is current, the fragment receives trackId 42; for
            // a Radio the same id goes under itemId.
            arguments.putLong("trackId",playableModel.getDataId());
        } else if(arguments != null && playableModel instanceof Radio){
            arguments.putLong("itemId",playableModel.getDataId());
        }

        fragment = null;

        if(currentFragment != null){
            fragment = currentFragment.get();
        }

        if(type == PlayerManager.TYPE_AUTO_WITH_PLAY_STATUS){
            // A back_press request while a fragment is held skips type resolution and factory
            // checks, and only shows or reattaches that fragment. currentType and overrideType
            // stay unchanged.
            if(fragment != null && arguments != null && arguments.getBoolean("back_press")){
                if(isFragmentAdded()){
                    showFragmentAnimated(true,activity,fragment);
                }else {
                    attachFragment(animated, activity,fragment);
                }
                return;
            }
            type = resolveType(activity);
            // TYPE_AUDIO_SCREEN 统一改成 -1
            if(type == PlayerManager.TYPE_AUDIO_SCREEN){
                // With no current sound the lookup therefore uses key -1, which init does not
                // register. Unless a factory was registered under -1 or an override is set, the
                // method logs and returns.
                type = -1;
            }
            factory = getFactory(type);
            if(factory == null){
                AppLog.error(LOGTAG, "!!!!!!!! \n playFactory null for type "+type + " from PlayAbleMode \n "+playableModel);
                setSuppressed(bakSuppressed);
                return;
            }
            if(fragment == null){
                // The factory may return null, in which case currentFragment holds a weak
                // reference to null.
                currentFragment = new WeakReference<BaseFragment>(factory.createFragment(playableModel, arguments));
                fragment = currentFragment.get();

                if(fragment != null){
                    if(arguments != null){
                        fragment.setArguments(arguments);
                    }
                    attachFragment(animated, activity,fragment);
                } else {
                    setSuppressed(false);
                }
            }
            else {
                // Reuse path: the new arguments are merged into the fragment's existing ones. If
                // the fragment had none, the passed arguments are set as they are, even when null.
                if (factory.canHandle(fragment, playableModel,arguments)) {

                    if (fragment.getArguments() != null) {
                        if (arguments != null) {
                            fragment.getArguments().putAll(arguments);
                        }
                    } else {
                        fragment.setArguments(arguments);
                    }

                    if(isFragmentAdded()){
                        showFragmentAnimated(true,activity,fragment);
                    }else {
                        attachFragment(animated, activity,fragment);
                    }
                } else {
                    // The factory rejected the held fragment, so a new one takes its place. A null
                    // result returns early, leaving currentType and overrideType as they were.
                    currentFragment = new WeakReference<BaseFragment>(factory.createFragment(playableModel, arguments));
                    fragment = currentFragment.get();

                    if (fragment == null) {
                        return;
                    }

                    attachFragment(animated, activity,fragment);
                }
            }

            // Example: with an override of 5 and a resolved type of 2, currentType becomes 5.
            this.currentType = overrideType != -1?overrideType : type;
        } else {

            // Looks up the factory directly, not through getFactory, so an override does not
            // change which factory this path uses.
            factory = factories.get(type);
            if(factory == null){
                return;
            }

            // Reuse requires three things: a live fragment, the same type as the last switch, and
            // the factory's approval.
            if(fragment != null && this.currentType == type && factory.canHandle(fragment, playableModel,arguments)){

                if(isFragmentAdded()){
                    if(arguments != null) {
                        // AndroidX throws from setArguments once an added fragment's state is
                        // saved, so the added path uses mergeArguments and the detached path
                        // catches the exception.
                        fragment.mergeArguments(arguments);
                    }
                    showFragmentAnimated(true,activity,fragment);
                }else {
                    // A detached fragment takes the arguments directly. Any exception is logged,
                    // and the attach still goes ahead.
                    if(arguments != null) {
                        try {
                            fragment.setArguments(arguments);
                        }catch (Exception e){
                            AppLog.logException(e);
                        }
                    }
                    attachFragment(animated, activity,fragment);
                }
            } else {
                // Otherwise a new fragment is created even if the old one still exists;
                // attachFragment replaces the old one in the container.
                currentFragment = new WeakReference<BaseFragment>(factory.createFragment(playableModel, arguments));
                fragment = currentFragment.get();

                if(fragment == null){
                    return;
                }

                if(arguments != null){
                    fragment.setArguments(arguments);
                }

                attachFragment(animated, activity,fragment);
            }
            this.currentType = type;
        }

        // Reached only by paths that complete a switch, which limits the override to one switch.
        overrideType = -1;
    }

    /**
     * 是否暂时阻塞播放界面自动弹出
     */
    public boolean isSuppressed(){
        return suppressed;
    }

    /**
     * 当前的fragment 是否被添加
     */
    public boolean isFragmentAdded() {
        // True only while a current fragment is still referenced and attached to its activity.
        // This decides between showing and replacing.
        return getCurrentPlayFragment()!=null&&getCurrentPlayFragment().isAdded();
    }

}

/*
 * Hosts the SDK's screens: onCreate puts a stack-managing fragment in the full-screen container
 * and a play-bar fragment below it, then installs the home page in its own container and acts on
 * any incoming link. Navigation calls pass through returnFromPlayer first, so a visible player
 * page is hidden before the managed stack receives the new fragment. onBackPressed offers the back
 * press to the player page first and then to the stack. The play bar slides by animating its y
 * coordinate from a screen position recorded after first layout, and the content container's
 * bottom margin follows playBarShown. Clicks on the scroll-to-top button and changes to its
 * visibility go out to listener sets registered through the PauseHost methods.
 */
package com.ximalaya.ting.android.miyataopensdk;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ximalaya.ting.android.miyataopensdk.fragment.HomePageFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.play.PlayBarFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.activity.BaseFragmentActivity2;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.ManageFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.player.PlayerManager;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.util.BackTopButton;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FragmentUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.LooperUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.PauseHost;

/**
 * Implements PauseHost so pages can show or hide the scroll-to-top button and subscribe to its
 * clicks and visibility changes.
 */
public class MainActivity extends BaseFragmentActivity2 implements View.OnClickListener,
        PauseHost {

    /**
     * Created on first use by ensureTopButton and released in onDestroy.
     */
    private BackTopButton topButtonHelper;
    /**
     * Stays null until the button is first made visible; pause and setScrollToTopVisible(false)
     * check this and do nothing while it is null.
     */
    private View topButton;

    private ManageFragment manageFragment;
    private PlayBarFragment playBarFragment;

    /**
     * Starts true to match the bar as first laid out. showPlayBar and hidePlayBar animate only
     * when they flip this flag, so a second call in a row does nothing.
     */
    private boolean playBarShown = true;

    /**
     * Class of the fragment last reported by the stack listener, or null when the stack reported
     * none.
     */
    private Class currentFragmentClass;

    /**
     * HashSets, so adding the same listener twice notifies it only once, and the order of
     * notification is not defined.
     */
    private Set<PauseHost.ScrollToTopListener> clickListeners = new HashSet<>();
    private Set<PauseHost.StateListener> stateListeners = new HashSet<>();

    public PlayerManager playController;

    /**
     * Set only in onDestroy, after the base class has run.
     */
    boolean destroyed = false;

    /**
     * Set by finishApp. onDestroy shuts the player down only when this flag and the config's exit
     * flag are both true, so destruction for any other reason leaves the player running.
     */
    public boolean exitRequested = false;

    /**
     * Keeps currentFragmentClass and the play bar in step with the managed stack: every change
     * refreshes the bar, a change that leaves no current page hides it, and a restore that has a
     * current page shows it.
     */
    private ManageFragment.StackChangeListener stackListener = new ManageFragment.StackChangeListener() {
        @Override
        public void onFragmentChanged(Fragment newFragment) {
            if (newFragment != null) {
                currentFragmentClass = newFragment.getClass();
            } else {
                currentFragmentClass = null;
            }
            updatePlayBar();
            // getCurrentFragment also returns null while manageFragment is not attached, so the
            // bar is hidden in that case too.
            if (getCurrentFragment() == null && playBarFragment != null) {
                playBarFragment.updateBarVisibility(false);
            }
        }

        @Override
        public void onFragmentRestored(Fragment restored){
            updatePlayBar();
            if (getCurrentFragment() != null && playBarFragment != null) {
                playBarFragment.updateBarVisibility(true);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.host_act_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_act_main);
        XmUISdk.getInstance().initPlayer(MainActivity.class);
        ActivityStack.setForegroundActivity(this);
        // One empty Bundle serves as the arguments of both fragments created below.
        Bundle bundle = new Bundle();
        playController = PlayerManager.getInstance();
        // The player page will be placed in the fragment_play container.
        playController.init(MainActivity.this, R.id.fragment_play);

        //默认fragment
        fullFragmentContainer = (FrameLayout) findViewById(R.id.fragment_full);
        manageFragment = new ManageFragment();
        manageFragment.setArguments(bundle);
        replaceFragment(R.id.fragment_full, manageFragment);
        manageFragment.addStackChangeListener(stackListener);

        // 底部播放bar
        playBarFragment = new PlayBarFragment();
        playBarFragment.setArguments(bundle);
        replaceFragment(R.id.fragment_playbar, playBarFragment);

        View dividerView = findViewById(R.id.divider_bottom);
        // Posted so the divider has been laid out before its position is read. A reading taken
        // earlier would be 0, which showPlayBar and hidePlayBar treat as "not recorded" and
        // replace with the screen height.
        dividerView.post(() -> recordPlayBarY(dividerView));

        // Paired with unregister in onDestroy.
        PlaybackTracker.getInstance().register();
        // The home page is installed before the link is handled, so anything the link opens comes
        // after it.
        showHomePage();
        handleDeepLink();
    }

    /**
     * Called on every stack change; it only asks the bar to show its loading state.
     */
    private void updatePlayBar() {
        if (playBarFragment != null) {
            playBarFragment.showLoading();
        }
    }

    /**
     * Stores the divider's y coordinate on screen as the base from which the play bar's shown and
     * hidden positions are computed.
     */
    private void recordPlayBarY(View dividerView) {
        int[] location = new int[2];
        dividerView.getLocationOnScreen(location);
        int dividerY = location[1];
        playBarScreenY = dividerY;
    }

    private int playBarScreenY = 0;

    /**
     * Example: "42" is parsed to 42 and passed on to PlayerControl, while "4a2" is logged and
     * dropped.
     */
    private void playTrack(String trackId) {
        // A trackId that is not a decimal long is ignored.
        long trackIdInt;
        try {
            trackIdInt = Long.parseLong(trackId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        PlayerControl.playTrackWithInfo(this, trackIdInt, true);
    }

    public void startPlay(View v, int playerType) {
        startPlayWithBundle(v, 0, null, playerType);
    }

    public void startPlayAt(View v, int autoPlayAt, int playerType) {
        startPlayWithBundle(v, autoPlayAt, null, playerType);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. A null bundle is replaced by an
     * empty one, so play always receives arguments, and the bar is then refreshed with the current
     * isPlaying state.
     */
    public void startPlayWithBundle(View v, int autoPlayAt, Bundle bundle, int playerType) {
        if (playController != null && !isFinishing() && !isDestroyed()) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            playController.play(true, playerType, bundle);
            AppLog.info("BaseFragment", "start play fragment");
            if (playBarFragment != null) {
                playBarFragment.clearCallbacks(XmPlayerManager.getInstance(this).isPlaying());
            }
        }
    }

    public void startPlayWithArgs(View v, Bundle args, int playerType) {
        startPlayWithBundle(v, 0, args, playerType);
    }

    /**
     * Passes an empty tag, so startFragmentNamed falls back to the fragment's simple class name.
     */
    public void startFragmentInPlace(Fragment fragment, int animIn, int animOut) {
        startFragmentNamed(fragment, "", animIn, animOut);
    }

    public void startFragmentFrom(Fragment fragment, View sourcePageView) {
        startFragmentFromView(fragment, sourcePageView, 0, 0);
    }

    /**
     * Both start paths hide a visible player first, passing true so the new page can be marked as
     * having the player underneath it. If the manager is not attached, the fragment is dropped.
     */
    public void startFragmentFromView(Fragment fragment, View sourcePageView, int animIn, int animOut) {
        if (manageFragment != null && manageFragment.isAdded()) {
            returnFromPlayer(fragment, true);
            manageFragment.startFragment(fragment, sourcePageView, animIn, animOut);
        }
    }

    public void startFragmentNamed(Fragment fragment, String tag, int animIn, int animOut) {
        // Covers null as well as "". Example: a HomePageFragment started with tag "" is stacked
        // under the tag "HomePageFragment".
        if (TextUtils.isEmpty(tag)) {
            tag = fragment.getClass().getSimpleName();
        }
        if (manageFragment != null && manageFragment.isAdded()) {
            returnFromPlayer(fragment, true);
            manageFragment.startFragment(fragment, tag, animIn, animOut);
        }
    }

    /**
     * @param fragment                 将要跳转的fragment，可为空
     * @param playerIsUnderNewFragment 为true时将新fragment标记为其下有播放页
     */
    public void returnFromPlayer(Fragment fragment, boolean playerIsUnderNewFragment) {
        // Only acts when a player fragment exists and is not hidden; in every other case this
        // method does nothing.
        if (playController != null && playController.getCurrentPlayFragment() != null && !playController.getCurrentPlayFragment().isHidden()) {
            playController.getCurrentPlayFragment().setBackHintFragment(false);

            // The page is marked only when the controller reports suppressed and a page is given.
            // The given fragment must be a BaseFragment, or the cast throws.
            if (playerIsUnderNewFragment && playController.isSuppressed() && fragment != null) {//准备跳转到fragment
                ((BaseFragment)fragment).setUnderThisHasPlayFragment(true);
            }
            // Cleared before the player is hidden, so isPlayerShown reads false from here on.
            playController.setSuppressed(false);
            // A null fragment means the user is going back to the page already on top, so that
            // page's onResume is called directly.
            if (fragment == null && manageFragment.getCurrentFragment() != null) {
                //恢复当前fragment的生命周期
                manageFragment.getCurrentFragment().onResume();
            }
            hideFragment(playController.getCurrentPlayFragment(), R.anim.host_player_push_up_in, R.anim.host_player_push_down_out);
            if (playBarFragment != null) {
                playBarFragment.clearCallbacks(XmPlayerManager.getInstance(this).isPlaying());
            }
        }
    }

    public void showPreFragment(boolean animIn, boolean animOut) {
        if (manageFragment != null && manageFragment.isAdded()) {
            manageFragment.showPreFragment(animIn, animOut);
        }
    }

    /*隐藏播放器*/
    public void hidePlayerFor(Fragment fragment) {
        returnFromPlayer(fragment, true);
    }

    public void hidePreFragment(boolean animIn, boolean animOut) {
        if (manageFragment != null && manageFragment.isAdded()) {
            manageFragment.hidePreFragment(animIn, animOut);
        }
    }

    public void startFragment(Fragment fragment) {
        startFragmentInPlace(fragment, 0, 0);
    }

    /**
     * Reports the controller's suppressed flag, which returnFromPlayer clears.
     */
    public boolean isPlayerShown() {
        return playController != null && playController.isSuppressed();
    }

    public boolean isPlayBarShown() {
        return playBarShown;
    }

    public void showPlayBar() {
        PlayableModel playableModel = XmPlayerManager.getInstance(this).getCurrSound();
        // A current Track with no title hides the bar instead of showing it.
        if(playableModel instanceof Track
                && TextUtils.isEmpty(((Track) playableModel).getTrackTitle())){//没有trackTitle
            hidePlayBar();
            return;
        }
        if (!playBarShown) {
            View playBar = findViewById(R.id.fragment_playbar);
            // Example: with a base of 2000 px and a bar 150 px tall, the bar moves to y = 1850,
            // just above the base. hidePlayBar moves it to 2150, below the base.
            int newY = (this.playBarScreenY == 0 ? DensityUtil.getScreenHeight(this) : this.playBarScreenY) - playBar.getHeight();
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(playBar, "y", newY);
            showAnim.start();

            playBarShown = true;
            if (playBarFragment != null) {
                playBarFragment.clearCallbacks(XmPlayerManager.getInstance(this).isPlaying());
            }
            // Runs after the flag flips, because updateContentMargin reads playBarShown.
            updateContentMargin();
        }
    }

    public void hidePlayBar() {
        if (playBarShown) {
            View playBar = findViewById(R.id.fragment_playbar);
            int newY = (this.playBarScreenY == 0 ? DensityUtil.getScreenHeight(this) : this.playBarScreenY) + playBar.getHeight();
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(playBar, "y", newY);
            hideAnim.start();

            playBarShown = false;
            if (playBarFragment != null) {
                playBarFragment.clearCallbacks(XmPlayerManager.getInstance(this).isPlaying());
            }
            updateContentMargin();
        }
    }

    private FrameLayout fullFragmentContainer;

    /**
     * 更新fragment_full的margin，使内容不被playBar遮挡
     */
    public void updateContentMargin(){
        if (!(fullFragmentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullFragmentContainer.getLayoutParams();
        boolean hasTrack = PlayerControl.getCurrentTrack(this) != null;
        if (playBarShown && hasTrack) {//显示margin
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 56.0F));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        fullFragmentContainer.setLayoutParams(layoutParams);
    }

    /**
     * Returns true when the player page consumed the back press or when no player page is added.
     * Returns false after hiding the player, which tells onBackPressed to show the previous page.
     */
    public boolean handlePlayerBack() {
        //播放器可见
        if (playController.getCurrentPlayFragment()!=null && playController.isFragmentAdded()){
            if (playController.getCurrentPlayFragment().onBackPressed()) {
                return true;
            }
            //接管播放器后退事件 准备跳回上一页面
            returnFromPlayer(null, false);

            // Sets the back-hint flag to true after returnFromPlayer has set it to false, so the
            // final value is true.
            if (playController.getCurrentPlayFragment() != null) {
                playController.getCurrentPlayFragment().setBackHintFragment(true);
            }
            return false;
        }

        return true;
    }

    public void finishApp(){
        // Must be set before finish so that onDestroy sees it.
        exitRequested=true;
        finish();
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause but set again in onStart rather than in onResume.
        resumed = false;
    }

    @Override
    public void onPostPause() {
        super.onPostPause();
        AppLog.debug("BaseFragmentActivity2",manageFragment.getStackNum()+"");
        AppLog.logObject("MainActivity : onPause ");
        if (manageFragment != null) {
            // Resets the current page's finish flag each time the activity pauses.
            manageFragment.setCurFragmentFinish(false);
        }
    }

    @Override
    public void onAfterResume() {
    }

    @Override
    protected void scheduleDelayedTask() {
        AppLog.debug("BaseFragmentActivity2","doOnResume call");
        super.scheduleDelayedTask();
        AppLog.debug("BaseFragmentActivity2","doOnResume end");
    }

    public boolean resumed;

    @Override
    protected void onStart() {
        resumed = true;
        // Exceptions from the base onStart are logged and swallowed, except that debug builds
        // rethrow them.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            if (ConstantsOpenSdk.isDebug) {//在测试环境重新抛出
                throw e;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // The player is shut down only after an explicit finishApp and only if the config asks for
        // it. This is checked after super.onDestroy has run.
        if (exitRequested&&XmUISdk.getInstance().getSdkConfig().isExitPlayerWhenCloseUISDK()){
            XmUISdk.getInstance().exitPlayer();//关闭播放器
        }

        // Clears the main looper through LooperUtil, then ends playback tracking and releases the
        // top-button helper.
        LooperUtil.clear(Looper.getMainLooper());
        PlaybackTracker.getInstance().unregister();
        if (topButtonHelper != null) {
            topButtonHelper.release();
        }
    }

    @Override
    protected boolean shouldDelayWork() {
        return true;
    }

    public ManageFragment getManageFragment() {
        return manageFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the top page is a web page, the back key first tries to go back inside it, and
            // only if that fails does it fall through to default key handling.
            if (manageFragment != null && manageFragment.getCurrentFragment() instanceof NativeHybridFragment) {//当前是h5页面
                return ((NativeHybridFragment) manageFragment.getCurrentFragment()).goBackIfPossible()
                        || super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs at most once in effect: the helper adds the button, which is then found by id and wired
     * to this activity's onClick.
     */
    private void ensureTopButton() {
        if (topButton != null) {
            return;
        }

        if (topButtonHelper == null) {
            topButtonHelper = new BackTopButton(this);
        }
        topButtonHelper.addBackTopButton();
        this.topButton = findViewById(R.id.host_btn_top);
        this.topButton.setOnClickListener(MainActivity.this);
    }

    @Override
    public void setScrollToTopVisible(boolean visible) {
        // Hiding a button that was never created does nothing and notifies no one. Otherwise every
        // call notifies the state listeners, even when the visibility does not change.
        if (!visible && topButton == null) return;
        ensureTopButton();
        topButton.setVisibility(visible?View.VISIBLE:View.GONE);
        notifyStateListeners(visible);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects are dropped before the id check.
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.host_btn_top) {
            notifyClickListeners(v);
        }
    }

    @Override
    public void addScrollToTopListener(PauseHost.ScrollToTopListener listener) {
        // Null listeners are ignored; registering a listener again leaves the set unchanged.
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    @Override
    public void removeScrollToTopListener(PauseHost.ScrollToTopListener listener) {
        if (listener != null) {
            clickListeners.remove(listener);
        }
    }

    private void notifyClickListeners(View view) {
        // The set is iterated directly, so a listener must not add or remove listeners from inside
        // its callback.
        for (PauseHost.ScrollToTopListener listener : clickListeners) {
            listener.onScrollToTop(view);
        }
    }

    @Override
    public void pause() {
        // Hides the button without creating it; a button that was never shown leaves listeners
        // unnotified.
        if (topButton == null) return;
        topButton.setVisibility(View.GONE);
        notifyStateListeners(false);
    }

    private void notifyStateListeners(boolean visible) {
        for (PauseHost.StateListener listener : stateListeners) {
            listener.onStateChanged(visible);
        }
    }

    @Nullable
    public Fragment getCurrentFragment() {
        // Returns null when the manager is missing or not attached to the activity.
        if (manageFragment != null && manageFragment.isAdded()) {
            return manageFragment.getCurrentFragment();
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // With the player showing: if handlePlayerBack returns false, the player was hidden and
        // the stack shows its previous page; if it returns true, nothing more happens.
        if (playController.isSuppressed()) {
            if (!handlePlayerBack()) {
                manageFragment.showPreFragment(true, false);
            }
            return;
        }
        if (manageFragment != null) {
            // The current page handles its own back press first. If the stack is empty, the whole
            // activity exits through finishApp, which also marks the exit for onDestroy.
            if (manageFragment.isFragmentInsideBack()) {
                return;
            }
            BaseFragment currentFragment = (BaseFragment)manageFragment.getCurrentFragment();
            if (currentFragment == null) {
                finishApp();
                return;
            }
            // Example: a page opened from the player (marked by returnFromPlayer) is popped. The
            // player is then reopened with back_press=true and the play-status-aware type,
            // returning the user to where they came from.
            if (manageFragment.onBackPressed() && currentFragment.getUnderThisHasPlayFragment()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("back_press", true);
                startPlayWithArgs(null, bundle, PlayerManager.TYPE_AUTO_WITH_PLAY_STATUS);
            }
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        super.onFullScreenChanged(isFullScreen);
        // The home page is found by the tag that showHomePage assigns. true shows its view
        // directly and false hands it to FragmentUtil with false; debug builds show a toast when
        // the page is missing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE");
        if(fragment != null){
            if(isFullScreen){
                if(fragment.getView() != null){
                    fragment.getView().setVisibility(View.VISIBLE);
                }
            }else{
                FragmentUtil.setFragmentVisibility(fragment,false);
            }
        }else{
            if(ConstantsOpenSdk.isDebug){
                ToastUtil.showError("Tab页面空指针啦！showFragment");
            }
        }
    }

    @Override
    public void onOrientationLockChanged(boolean isLocked) {
        super.onOrientationLockChanged(isLocked);
        // Mirrors onFullScreenChanged: a lock hides the home page's view directly, and an unlock
        // hands it to FragmentUtil with true.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_HOME_PAGE");
        if(fragment != null){
            if(isLocked){
                if(fragment.getView() != null){
                    fragment.getView().setVisibility(View.GONE);
                }
            }else{
                FragmentUtil.setFragmentVisibility(fragment,true);
            }
        }else{
            if(ConstantsOpenSdk.isDebug){
                ToastUtil.showError("Tab页面空指针啦！hideFragment");
            }
        }
    }

    /**
     * Rebuilds the root: empties the managed stack, puts a new home page in fragment_container,
     * and makes sure the bar is shown.
     */
    public void showHomePage() {
        //先清除所有页面
        clearAllFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        HomePageFragment homePageFragment = new HomePageFragment();
        transaction.replace(R.id.fragment_container, homePageFragment, "TAG_HOME_PAGE");
        // Committed now so that onFullScreenChanged, called on the next line, already finds the
        // page by its tag. The commit is also allowed after state has been saved.
        transaction.commitNowAllowingStateLoss();
        onFullScreenChanged(false);
        //显示播放bar
        if (!isPlayBarShown()) {
            showPlayBar();
        }
    }

    public void clearAllFragments() {
        // Only when a manager exists does this empty the stack and bring back a hidden bar.
        if (manageFragment != null) {
            manageFragment.clearAllFragmentFromStacks();
            if (!isPlayBarShown()) {
                showPlayBar();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the login SSO handler when one exists.
        if (LoginManager.getInstance().getSsoHandler()!=null) {
            LoginManager.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * Reads the launch intent's data. Example: path "/link.album" with albumId=123 opens album 123
     * at once, while "/link.track" with trackId=42 plays track 42 after 500 ms on the current
     * looper. Other paths, empty ids and, for albums, non-numeric ids are ignored.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri uri=intent.getData();
        if (uri!=null){
            String path=uri.getPath();
            if (!TextUtils.isEmpty(path)){
                if (path.equals("/link.album")){
                    String albumId=uri.getQueryParameter("albumId");
                    if (!TextUtils.isEmpty(albumId)){
                        // An albumId that is not a decimal long is ignored.
                        try {
                            AlbumPayUtils.openAlbumPage(Long.parseLong(albumId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }else if (path.equals("/link.track")){
                    String trackId=uri.getQueryParameter("trackId");
                    if (!TextUtils.isEmpty(trackId)){
                        new Handler(Looper.myLooper()).postDelayed(()->playTrack(trackId),500);//延迟播放
                    }
                }
            }
        }
    }
}

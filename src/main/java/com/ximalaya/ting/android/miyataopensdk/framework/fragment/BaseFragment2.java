/*
 * Abstract base fragment that adds page chrome and navigation on top of BaseActivityLikeFragment.
 * It builds a title bar into a container chosen by the subclass, and opens further fragments
 * either through MainActivity or as a back-stacked addition to android.R.id.content. It also
 * inflates the loading, network-error and no-content views that the parent shows for each
 * LoadState. onCreateAnimation follows enter and exit animations, tells MainActivity when to show
 * or hide the previous fragment, and runs the inherited ResumeCallback list once the enter
 * animation ends, or right away without one. onMyResume registers the status-bar callback through
 * addCallback. Runnables posted here carry this fragment as tag so onDestroy can cancel them, and
 * tasks from postDelayedTask are withdrawn in onPause.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.activity.BaseFragmentActivity;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.StatusBarUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CommonUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DrawableUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.SlideView;
import com.ximalaya.ting.android.miyataopensdk.framework.view.TitleBar;
import com.ximalaya.ting.android.miyataopensdk.framework.view.XmLottieAnimationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.PauseHost;
import unnamed.ResumeCallback;
import unnamed.StateSaver;

public abstract class BaseFragment2 extends BaseActivityLikeFragment {

    /**
     * Each listener's onPageVisible is called from both onMyResume and onPause; the set is cleared
     * in onDestroyView and only used when non-null.
     */
    private Set<LifecycleListener> resumeListeners;
    protected TitleBar titleBar;
    /**
     * Arguments handed to stateSaver.saveState in onDestroy, then dropped.
     */
    private Object[] stateArgs;
    /**
     * When set, onDestroy passes it this class, fid and stateArgs, then nulls it.
     */
    protected StateSaver stateSaver;
    /**
     * The host activity when it implements PauseHost, captured in onActivityCreated; it is paused
     * in onPause and whenever the fragment stops being visible to the user.
     */
    private PauseHost pauseHost;
    /**
     * Notified after MainActivity in notifySlideStart and notifySlideKeep; nulled in onDestroy.
     */
    private SlideCallback slideCallback;
    private TextView titleText;
    /**
     * Inflated once by getLoadingView and reused; lottieView is the animation inside it.
     */
    private View loadingView;
    private XmLottieAnimationView lottieView;

    //background
    private int bgResId = R.drawable.host_bg_rect_stroke_0d000000_radius_4;
    //icon
    private int noContentIconResId = R.drawable.host_no_content;

    private String noContentTitle = "暂无内容";
    private String noContentSubtitle = "";
    private String actionText = "去看看";
    /**
     * Only values above 0 are applied, as topMargin of the retry button or no-content icon; 0
     * keeps the layout's margin.
     */
    private int contentTopMargin = 0;
    /**
     * 0 means the action button keeps the layout's text color.
     */
    private int actionTextColor = 0;

    /**
     * While true, the end of the enter animation does not ask MainActivity to hide the previous
     * fragment.
     */
    protected boolean pendingUpdate = false;

    /**
     * While true, onHiddenChanged does not reach the parent implementation.
     */
    private boolean hiddenChangeBlocked;

    public BaseFragment2() {
    }


    public BaseFragment2( boolean isFullScreen,  int statusBarColor,@Nullable SlideView.IOnFinishListener finishListener) {
        super( isFullScreen,  statusBarColor, finishListener);
    }

    /**
     * Retry action of the network-error view: it switches the page to LOADING first, so the
     * spinner shows while the inherited loadData runs.
     */
    private void retry(View view){
        onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
        loadData();
    }

    /**
     * && binds tighter than ||, so this is true when the page is locked, or when the host is
     * MainActivity and its current fragment is not this one; in any other activity only
     * isPageLocked counts.
     */
    private boolean shouldSkipResume() {
        return isPageLocked() || getActivity() instanceof MainActivity &&
                !equals(((MainActivity) getActivity()).getCurrentFragment());
    }

    /**
     * Empties the whole inherited callback list whatever enter is, so each queued callback runs at
     * most once.
     */
    private void clearCallbacks(boolean enter) {
        callbacks.clear();
    }

    /**
     * null is ignored; an empty string is stored and makes getNoContentView hide the title.
     */
    protected void setNoContentTitle(String titleNoContent) {
        if (titleNoContent != null) {
            noContentTitle = titleNoContent;
        }
    }

    /**
     * Whether resume skips the navigation bar and status bar updates.
     *
     * @return true to skip them
     */
    protected boolean isPageLocked() {
        return false;
    }

    /**
     * Only positive ids replace the default button background; 0 or negative keeps it.
     */
    public void setBackgroundResId(int bgResId) {
        if (bgResId > 0) {
            this.bgResId = bgResId;
        }
    }

    protected boolean shouldShowNoContentIcon() {
        return true;
    }

    protected boolean showActionButton() {
        return false;
    }

    /**
     * Called by the no-content action button, or by the no-content icon when showActionButton
     * returns false.
     */
    protected void onActionClick(View v) {
    }

    /**
     * Receives the no-content title TextView, not the whole no-content layout.
     */
    protected void onNoContentViewCreated(View v) {
    }

    protected void onTitleBarCreated(TitleBar titleBar) {
    }

    /**
     * Passed as the keep flag to notifySlideKeep and notifySlideStart when animations finish.
     */
    protected boolean shouldKeepFragment() {
        return false;
    }

    protected void onNetErrorShown() {
    }

    /**
     * These hooks are dispatched from onPageLoadingCompleted after the parent has applied the
     * state.
     */
    @CallSuper
    protected void onLoadingShown() {
    }

    @CallSuper
    protected void onContentReady() {
    }

    protected void onNoContentShown() {
    }

    /**
     * Only acts when the host is a MainActivity that is not finishing; otherwise the call is
     * ignored.
     */
    public void transitionFromMain(View shareElement, int resEnterAnimation, int playerType) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
            ((MainActivity) activity).startPlayAt(shareElement, resEnterAnimation, playerType);
        }

    }
    /**
     * @see BaseFragment2#startFragmentWithAnimation(Fragment, View, int, int)
     */
    public void startFragment(Fragment fragment) {
        // With null and 0, 0, a non-MainActivity host gets the default slide-in/out animations.
        startFragmentWithAnimation(fragment, null, 0, 0);
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    /**
     * 内容距离没有网络等控件的距离
     *
     * @param margin pix
     */
    public void setContentTopMargin(int margin) {
        // Read when the network-error and no-content views are inflated, so set it before those
        // states are shown.
        contentTopMargin = margin;
    }

    /**
     * Opens the fragment through {@link MainActivity}; in other activities it is added to
     * android.R.id.content, with slide animations when none are given.
     */
    public void startFragmentWithAnimation(final Fragment fragment, final View sharedElement, final int resEnterAnimation, final int resExitAnimation) {
        // In debug builds the caller's stack trace is logged, so each start can be traced back to
        // its origin.
        if(AppLog.debugEnabled){
            AppLog.logToSdCard( "base startfragment "+Log.getStackTraceString(new Throwable()));
        }
        final Activity activity = getActivity();
        // No host or a finishing one ends the call before anything is scheduled.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The work goes through runOnUiThread, so this may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // A shared element takes MainActivity's transition path; otherwise the
                    // fragment opens with the given animation ids.
                    if (sharedElement != null) {
                        mainActivity.startFragmentFrom(fragment, sharedElement);
                    } else {
                        mainActivity.startFragmentInPlace(fragment, resEnterAnimation, resExitAnimation);
                    }
                } else if (!CommonUtils.isActivityAlive(activity)) {

                } else {
                    // The new fragment is added on top of the content view and put on the back
                    // stack, so the current page stays below it and back pops it.
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = null;
                    if (fragmentManager != null) transaction = fragmentManager.beginTransaction();
                    if (transaction == null) return;
                    try {
                        // Both ids must be non-zero to be used, and each serves for both push and
                        // pop. For example (R.anim.x, 0) falls back to the framework slide
                        // animations.
                        if (resEnterAnimation != 0 && resExitAnimation != 0) {
                            transaction.setCustomAnimations(resEnterAnimation, resExitAnimation, resEnterAnimation, resExitAnimation);
                        } else {
                            transaction.setCustomAnimations(R.anim.framework_slide_in_right, R.anim.framework_slide_out_right, R.anim.framework_slide_in_right, R.anim.framework_slide_out_right);
                        }
                        transaction.add(android.R.id.content, fragment);
                        transaction.addToBackStack(null);
                        // commitAllowingStateLoss keeps a late commit, after state was saved, from
                        // throwing, at the risk of the transaction not being restored.
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    protected boolean isSlideable() {
        return true;
    }

    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * Decides whether the resume callback turns on full-screen mode when the status bar is not
     * light.
     */
    protected boolean isAnimationEnabled() {
        return !BaseFragmentActivity.sLightStatusBar;
    }

    /**
     * The tag lets MainHandlerUtil.cancelTag(this) in onDestroy drop the runnable; null actions
     * are ignored.
     */
    public void postSafely(Runnable action) {
        if (action == null) {
            return;
        }
        MainHandlerUtil.postWithTag(this, action);
    }

    public void postDelayedSafely(Runnable action, long delayMillis) {
        if (action == null) {
            return;
        }
        MainHandlerUtil.postDelayedWithTag(this, action, delayMillis);
    }

    /**
     * Asks MainActivity to show the fragment below (keep and pop are passed through), then tells
     * slideCallback.
     */
    public void notifySlideStart(boolean keep, boolean pop) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showPreFragment(keep, pop);
        }
        if (slideCallback != null) {
            slideCallback.onSlideStart();
        }
    }

    /**
     * Removal goes through MainHandlerUtil.removeCallbacks by runnable, without using the tag.
     */
    public void removePosted(Runnable action) {
        if (action == null) {
            return;
        }
        MainHandlerUtil.removeCallbacks(action);
    }

    /**
     * Counterpart of notifySlideStart: MainActivity hides the previous fragment again, then
     * slideCallback is told.
     */
    public void notifySlideKeep(boolean keep, boolean slide) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hidePreFragment(keep, slide);
        }
        if (slideCallback != null) {
            slideCallback.onSlideKeep();
        }
    }

    /**
     * Removed at the start of every onPageLoadingCompleted, so once a state arrives it can no
     * longer switch the page back to LOADING.
     */
    private Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            showLoading();
        }
    };

    private void showLoading() {
        onPageLoadingCompleted(BaseFragment.LoadState.LOADING);
    }

    public void setActionTextColor(@ColorInt int color) {
        actionTextColor = color;
    }

    /**
     * titleText is only updated with a non-null text, while a TextView title in the title bar
     * receives the value even when it is null.
     */
    public void setTitleText(String text) {
        if (titleText != null && text != null) {
            titleText.setText(text);
        }
        if (titleBar != null) {
            View v = titleBar.getTitle();
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        }
    }


    /**
     * Id of the container the title bar is inflated into.
     *
     * @return the container id, 0 when there is none
     */
    public int getTitleContainerId(){
        // Subclasses return the id of an empty ViewGroup in their layout; initTitleBar builds the
        // bar only into that container.
        return 0;
    }

    private void initTitleBar() {
        // The looked-up view is cast to ViewGroup, and the bar is built only when that container
        // exists and has no children, so an already filled container is left untouched.
        ViewGroup previousNavigationBar = (ViewGroup) findViewById(getTitleContainerId());
        if (previousNavigationBar != null && previousNavigationBar.getChildCount() <= 0) {
            // The title action gets no listener, and the back action calls back() on this fragment
            // through BackClickListener.
            titleBar = new TitleBar(mActivity).inflate(previousNavigationBar).addAction(TitleBar.ActionType.TITLE(), null).addAction(TitleBar.ActionType.BACK(), new BackClickListener(this)).create();
            titleBar.getBack().setContentDescription("返回");
            onTitleBarCreated(titleBar);
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (mActivity instanceof PauseHost) {
            pauseHost = (PauseHost) mActivity;
        }
        // Swiping the page starts by showing the previous fragment (pop true); a swipe that
        // springs back hides it again through keepFragment.
        setSlideListener(new SlideView.SlideListener() {
            @Override
            public void slideStart() {
                notifySlideStart(false, true);
            }

            @Override
            public void slideEnd() {

            }

            @Override
            public void keepFragment() {
                notifySlideKeep(false, true);
            }
        });
        initTitleBar();
        super.onActivityCreated(savedInstanceState);
        // Wraps whatever finish listener is set, so finishing first reveals the previous fragment
        // and then defers to the original.
        setOnFinishListener(new FinishListenerWrapper(getFinishListener()));

    }

    /**
     * Calls notifySlideStart(false, false) before delegating; it returns false when no listener
     * was wrapped.
     */
    class FinishListenerWrapper implements SlideView.IOnFinishListener {
        private SlideView.IOnFinishListener finishListener;

        public FinishListenerWrapper(SlideView.IOnFinishListener finishListener) {
            this.finishListener = finishListener;

        }

        @Override
        public boolean onFinish() {
            notifySlideStart(false, false);
            if (finishListener != null) {
                return finishListener.onFinish();
            }
            return false;
        }
    }

    /**
     * Final so subclasses hook in through createAnimationListener. active and visible start true
     * only for an entering fragment with an animation id. With an animation, the enter end hides
     * the previous fragment and posts the queued callbacks, and the exit end shows the previous
     * fragment again. Without one, the same steps run synchronously here.
     */
    @Override
    public final Animation onCreateAnimation(final int transit, final boolean enter, int nextAnim) {
        removeOnHide = true;
        active = enter && nextAnim > 0;
        visible = enter && nextAnim > 0;
        if (nextAnim > 0) {
            // Without a host activity the animation cannot be loaded, so the parent's result is
            // returned and none of the listeners below are attached.
            if (getActivity() != null && nextAnim > 0) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                if (enter) {
                    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            visible = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the UI can no longer be updated, visible stays as it was and no
                            // callbacks run.
                            if (!canUpdateUi()) {
                                return;
                            }
                            visible = false;
                            if (!isHidden() && !pendingUpdate) {
                                notifySlideKeep(shouldKeepFragment(), false);
                            }
                            if (callbacks != null) {
                                // The callbacks are posted with this fragment as tag, like any
                                // postSafely call, rather than run inside the animation-end
                                // dispatch.
                                postSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callbacks != null) {
                                            for (ResumeCallback callback : callbacks) {
                                                callback.onResume();
                                            }
                                        }
                                        clearCallbacks(enter);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    };
                    // The subclass listener from createAnimationListener is called before this
                    // one; see ChainedAnimationListener.
                    animation.setAnimationListener(new ChainedAnimationListener(animationListener, createAnimationListener(transit, enter, nextAnim)));
                } else {
                    final BaseFragment2 self = this;
                    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Only a fragment that was hidden, not removed, shows the previous
                            // fragment at the end of its exit animation.
                            if (self.isHidden() && canUpdateUi()) {
                                notifySlideStart(shouldKeepFragment(), false);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    };
                    animation.setAnimationListener(new ChainedAnimationListener(animationListener, createAnimationListener(transit, enter, nextAnim)));
                }
                return animation;
            } else {
                return super.onCreateAnimation(transit, enter, nextAnim);
            }
        } else {
            // No animation: an entering visible fragment hides the previous one at once, and the
            // queued callbacks run before the parent creates its animation.
            if (enter) {
                if (!isHidden()) {
                    notifySlideKeep(shouldKeepFragment(), false);
                }
            }
            if (callbacks != null) {
                for (ResumeCallback callback : callbacks) {
                    callback.onResume();
                }
                clearCallbacks(enter);
            }
            visible = false;
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Nullable
    public Animation.AnimationListener createAnimationListener(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /**
     * Forwards each event to after first, then to before, and drops every event while
     * canUpdateUi() is false; either listener may be null.
     */
    public class ChainedAnimationListener implements Animation.AnimationListener {
        private Animation.AnimationListener before;

        private
        @Nullable
        Animation.AnimationListener after;

        public ChainedAnimationListener(Animation.AnimationListener before, @Nullable Animation.AnimationListener after) {
            this.before = before;
            this.after = after;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (!canUpdateUi())return;
            if (after != null) {
                after.onAnimationStart(animation);
            }
            if (before != null) {
                before.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!canUpdateUi())return;
            if (after != null) {
                after.onAnimationEnd(animation);
            }
            if (before != null) {
                before.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (!canUpdateUi())return;
            if (after != null) {
                after.onAnimationRepeat(animation);
            }
            if (before != null) {
                before.onAnimationRepeat(animation);
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Asks MainActivity to update its content margin before the parent builds the view.
        hideMainNav();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Hides MainActivity's play bar; used by onMyResume for pages that are not slideable.
     */
    public void refreshMainNav() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hidePlayBar();
        }
    }


    public void showMainNav() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showPlayBar();
        }
    }

    public void hideMainNav() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateContentMargin();
        }
    }

    @Override
    public void onDestroy() {
        // Posted runnables tagged with this fragment are cancelled first, before any teardown that
        // they might touch.
        MainHandlerUtil.cancelTag(this);
        super.onDestroy();
        if (titleBar != null) {
            titleBar.release();
        }

        // The state is saved once, with the inherited fid, and then both the saver and its
        // arguments are dropped.
        if (stateSaver != null) {
            stateSaver.saveState(getClass(), fid, stateArgs);
            stateArgs = null;
            stateSaver = null;
        }
        // Detaches the finish and slide listeners installed in onActivityCreated.
        removeFinishListener();
        removeSlideListener();
        stateSaver = null;
        if (slideCallback != null) {
            slideCallback = null;
        }
    }

    private boolean slideDone;

    protected boolean shouldSkipSlide() {
        // When true, the resume callback leaves the status bar as it is.
        return isPageLocked() || slideDone;
    }


    @Override
    public void onMyResume() {
        super.onMyResume();
        // Walks up the parent chain until it reaches a ManageFragment or runs out. For example, a
        // page nested in a pager inside a ManageFragment stops at that ManageFragment, and a
        // top-level page ends at null.
        Fragment topBrother = this;
        while (true) {
            topBrother = topBrother.getParentFragment();
            if (topBrother instanceof ManageFragment) {
                break;
            } else if (topBrother == null) {
                break;
            }
        }
        // The play bar is only touched in MainActivity, when this page sits under a ManageFragment
        // or the ManageFragment holds fragments, and shouldSkipResume is false. Slideable pages
        // show it, and other pages hide it.
        if (getActivity() instanceof MainActivity && (topBrother instanceof ManageFragment || ((MainActivity) getActivity()).getManageFragment().getFragmentCount() > 0) && !shouldSkipResume()) {
            if (isSlideable()) {
                showMainNav();
            } else {
                refreshMainNav();
            }
        }
        // Queued rather than applied now; onCreateAnimation runs it when the enter animation
        // finishes or immediately without one. A light status bar wins; otherwise the bar is dark
        // and full screen follows isAnimationEnabled.
        addCallback(new ResumeCallback() {
            @Override
            public void onResume() {
                if (!shouldSkipSlide()) {
                    if (isLightStatusBar()) {
                        StatusBarUtil.setLightStatusBar(getWindow(), true);
                    } else {
                        StatusBarUtil.setLightStatusBar(getWindow(), false);
                        if (isAnimationEnabled()) {
                            StatusBarUtil.setFullScreen(getWindow(), true);
                        } else {
                            StatusBarUtil.setFullScreen(getWindow(), false);
                        }
                    }
                }
            }
        });
        if (resumeListeners != null) {
            for (LifecycleListener listener : resumeListeners) {
                listener.onPageVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (resumeListeners != null) {
            resumeListeners.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Blocking hides show/hide changes from the parent's handling.
        if (!hiddenChangeBlocked) {
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        if (pauseHost != null) {
            pauseHost.pause();
        }
        if (resumeListeners != null) {
            for (LifecycleListener listener : resumeListeners) {
                listener.onPageVisible();
            }
        }
        // Tasks queued by postDelayedTask are withdrawn, and the list is then emptied; tasks that
        // already ran stay listed until this point.
        for (Runnable runnable: pendingRunnables) {
            removePosted(runnable);
        }
        pendingRunnables.clear();
        super.onPause();
    }

    public PauseHost getStateHost() {
        return pauseHost;
    }

    public String getPageName() {
        return getPageLogicName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming invisible triggers a pause, for example when a pager swipes this page
        // away; becoming visible does nothing to the host.
        if (!isVisibleToUser && pauseHost != null) {
            pauseHost.pause();
        }
    }

    @Override
    protected void loadingViewCallback(BaseFragment.LoadingState loadingState) {
        // Before getLoadingView has inflated the view, there is no animation to start or stop.
        if (loadingView == null) {
            return;
        }
        if (loadingState == BaseFragment.LoadingState.SHOW) {
            if (lottieView != null) {
                // Rewinding to 0 makes every show start the looping animation from its first
                // frame.
                lottieView.setProgress(0);
                lottieView.playAnimation();
            }
        } else {
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
        }
    }

    @Override
    public void onPageLoadingCompleted(BaseFragment.LoadState state) {
        removePosted(loadingTask);
        super.onPageLoadingCompleted(state);
        // After the parent applies the state, each known state calls its hook, and any other value
        // is ignored.
        switch (state) {
            case OK:
                onContentReady();
                break;
            case NO_CONTENT:
                onNoContentShown();
                break;
            case LOADING:
                onLoadingShown();
                break;
            case NET_ERROR:
                onNetErrorShown();
                break;
            default:
                break;
        }
    }

    @Override
    protected View getLoadingView() {
        if (loadingView != null) {
            return loadingView;
        }
        // Inflation or animation setup errors are printed. The result may be null, or a view whose
        // lottieView is null, which loadingViewCallback tolerates.
        try {
            loadingView = View.inflate(getActivity(), R.layout.host_loading_view_progress, null);
            lottieView = loadingView.findViewById(R.id.host_loading_view_progress_xmlottieview);
            lottieView.setImageAssetsFolder("host_loading/");
            lottieView.setAnimation("host_loading/loading.json");
            lottieView.loop(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingView;
    }

    @Override
    protected View getNetworkErrorView() {

        // Unlike the loading view, this view is inflated fresh on every call.
        View networkErrorView = null;
        try {
            networkErrorView = View.inflate(getActivity(), R.layout.host_no_net_layout, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkErrorView != null) {
            TextView retryButton = networkErrorView.findViewById(R.id.btn_no_net);
            if (retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
                // The margin is applied only when positive and only to LinearLayout params; other
                // parents keep the layout's spacing.
                if (contentTopMargin > 0 && retryButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) retryButton.getLayoutParams();
                    params.topMargin = contentTopMargin;
                    retryButton.setLayoutParams(params);
                }
                retryButton.setOnClickListener(v -> retry(v));
            }
        }
        return networkErrorView;
    }

    @Override
    protected View getNoContentView() {
        // Built fresh on every call, so setters used before the NO_CONTENT state shows take
        // effect.
        boolean actionButton = showActionButton();
        View noContentView = View.inflate(getActivity(), R.layout.host_no_content_layout, null);
        ImageView noContentIcon = (ImageView) noContentView.findViewById(R.id.image_no_content);
        if (contentTopMargin > 0 && noContentIcon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noContentIcon.getLayoutParams();
            params.topMargin = contentTopMargin;
            noContentIcon.setLayoutParams(params);
        }
        if (shouldShowNoContentIcon()) {
            noContentIcon.setImageResource(noContentIconResId);
            noContentIcon.setVisibility(View.VISIBLE);
        } else {
            noContentIcon.setVisibility(View.GONE);
        }
        //no content title
        TextView noContentTitleText = noContentView.findViewById(R.id.tv_no_content_title);
        if (!TextUtils.isEmpty(noContentTitle)) {
            noContentTitleText.setText(noContentTitle);
        } else {
            noContentTitleText.setVisibility(View.GONE);
        }
        onNoContentViewCreated(noContentTitleText);
        //no content subtitle
        TextView noContentSubtitleText = noContentView.findViewById(R.id.tv_no_content_subtitle);
        // The default subtitle is empty, so the subtitle stays hidden unless one is stored.
        if (!TextUtils.isEmpty(noContentSubtitle)) {
            noContentSubtitleText.setText(noContentSubtitle);
        } else {
            noContentSubtitleText.setVisibility(View.GONE);
        }
        //action button
        if (actionButton) {
            TextView noContentHomeButton = noContentView.findViewById(R.id.btn_no_content);
            noContentHomeButton.setVisibility(View.VISIBLE);
            noContentHomeButton.setText(actionText);
            if (actionTextColor != 0) {
                noContentHomeButton.setTextColor(actionTextColor);
            }
            noContentHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v);
                }
            });
            // bgResId keeps the default unless setBackgroundResId received a positive id.
            Drawable ngHomeButtonBackground = ContextCompat.getDrawable(mActivity, bgResId);
            DrawableUtil.setBackgroundCompat(noContentHomeButton, ngHomeButtonBackground);
        } else {
            noContentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v);
                }
            });
        }
        return noContentView;
    }


    @Nullable
    protected ManageFragment getManageFragment() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getManageFragment();
        }
        return null;
    }


    /**
     * Delayed tasks from postDelayedTask; onPause withdraws all of them and clears the list.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * The delay comes first and the task second; a null task is ignored and never recorded.
     */
    public void postDelayedTask(long millis, Runnable cancelTask) {
        if (cancelTask == null) {
            return;
        }
        pendingRunnables.add(cancelTask);
        MainHandlerUtil.postDelayedWithTag(this, cancelTask, millis);
    }

    /**
     * Told when a slide starts and when the page is kept, after MainActivity has shown or hidden
     * the previous fragment.
     */
    public interface SlideCallback {
        void onSlideStart();

        void onSlideKeep();
    }

    /**
     * onPageVisible is called from onMyResume and onPause for every listener in resumeListeners.
     */
    public interface LifecycleListener {

        void onPageVisible();
    }
}

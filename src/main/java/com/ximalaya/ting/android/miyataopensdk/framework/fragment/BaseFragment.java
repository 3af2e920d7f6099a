package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.SlideView;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Root of every page. It inflates getContainerLayoutId() into a frame, calls initUi() and then
 * loadData() once the activity exists, and lays the loading, no-content and network-error views
 * over the content as onPageLoadingCompleted() reports the state of the data. onMyResume() runs
 * whenever the page becomes visible: on resume, and when it is shown again after being hidden.
 */
public abstract class BaseFragment extends Fragment {

    private static final AtomicLong ids = new AtomicLong();
    private static final int TITLE_BAR_HEIGHT_DP = 50;

    public enum LoadState {
        OK, NO_CONTENT, LOADING, NET_ERROR
    }

    public enum LoadingState {
        SHOW, HIDE
    }

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Unique per instance.
     */
    protected final long fid = ids.incrementAndGet();

    private FrameLayout rootView;
    private View containerView;
    private View stateView;
    private LoadState loadState = LoadState.OK;

    private SlideView.IOnFinishListener finishListener;
    private SlideView.SlideListener slideListener;
    private final int backgroundResId;

    private boolean underThisHasPlayFragment;
    private boolean backHintFragment;
    private boolean isAdd;

    public BaseFragment() {
        this(false, 0, null);
    }

    /**
     * @param isFullScreen     whether the page lays its content under the status bar; the window
     *                         itself is switched by BaseFragment2 on resume
     * @param backgroundResId  the page background, 0 for the layout's own
     * @param finishListener   called when the page is closed
     */
    public BaseFragment(boolean isFullScreen, int backgroundResId, @Nullable SlideView.IOnFinishListener finishListener) {
        this.backgroundResId = backgroundResId;
        this.finishListener = finishListener;
    }

    public abstract int getContainerLayoutId();

    protected abstract void initUi(Bundle savedInstanceState);

    protected abstract void loadData();

    protected abstract String getPageLogicName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mContext = mActivity != null ? mActivity : context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        if (backgroundResId != 0) {
            rootView.setBackgroundResource(backgroundResId);
        }
        containerView = inflater.inflate(getContainerLayoutId(), rootView, false);
        rootView.addView(containerView);
        if (!(getParentFragment() instanceof ManageFragment)) {
            return rootView;
        }
        // A page of the stack covers the pages and the home page under it, and a swipe from the
        // left edge closes it.
        rootView.setClickable(true);
        SlideView slideView = new SlideView(inflater.getContext());
        slideView.addView(rootView);
        slideView.setOnFinishListener(() -> {
            finishFragment();
            return true;
        });
        slideView.setSlideListener(new SlideView.SlideListener() {
            @Override
            public void slideStart() {
                if (slideListener != null) {
                    slideListener.slideStart();
                }
            }

            @Override
            public void slideEnd() {
                if (slideListener != null) {
                    slideListener.slideEnd();
                }
            }

            @Override
            public void keepFragment() {
                if (slideListener != null) {
                    slideListener.keepFragment();
                }
            }
        });
        return slideView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi(savedInstanceState);
        if (canUpdateUi()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onMyResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onMyResume();
        }
    }

    /**
     * The page became visible.
     */
    public void onMyResume() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stateView = null;
    }

    public boolean canUpdateUi() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing()
                && getView() != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (containerView == null || id == 0) {
            return null;
        }
        return (T) containerView.findViewById(id);
    }

    /**
     * The view inflated from getContainerLayoutId().
     */
    public View getContainerView() {
        return containerView;
    }

    public Window getWindow() {
        return getActivity() != null ? getActivity().getWindow() : null;
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    /**
     * Shows the page title; pages with a title bar show it there.
     */
    public void setTitleText(String text) {
    }

    protected boolean hasTitleBar() {
        return true;
    }

    public Resources getResourcesSafe() {
        if (isAdded()) {
            return getResources();
        }
        return XmUISdk.getInstance().getAppContext().getResources();
    }

    public String getStringSafe(int resId) {
        return getResourcesSafe().getString(resId);
    }

    /**
     * Reloads the page's data; the retry of the no-network views.
     */
    public void onRefresh() {
        onPageLoadingCompleted(LoadState.LOADING);
        loadData();
    }

    /**
     * @return true when the page handled back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Back as the activity's back key, or closing the whole activity.
     */
    public void performBack(boolean finishActivity) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (finishActivity) {
            activity.finish();
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Closes this page: it leaves the page stack, or its fragment manager otherwise.
     */
    public void finishFragment() {
        if (!isAdded()) {
            return;
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
        if (getParentFragment() instanceof ManageFragment) {
            ((ManageFragment) getParentFragment()).removeFragment(this);
        } else {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Lets go of the views this page made for its states.
     */
    public void releaseResources() {
        if (rootView != null && stateView != null) {
            rootView.removeView(stateView);
        }
        stateView = null;
        finishListener = null;
        slideListener = null;
    }

    /**
     * Shows the view of a data state over the content: the loading view while loading, the
     * no-content or network-error view, and nothing once the data is there. A page without such a
     * view shows its content.
     */
    public void onPageLoadingCompleted(final LoadState state) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandlerUtil.post(() -> onPageLoadingCompleted(state));
            return;
        }
        LoadState previous = loadState;
        loadState = state;
        if (rootView == null || !isAdded()) {
            return;
        }
        if (stateView != null) {
            rootView.removeView(stateView);
            stateView = null;
        }
        if (previous == LoadState.LOADING && state != LoadState.LOADING) {
            loadingViewCallback(LoadingState.HIDE);
        }
        View view = null;
        switch (state) {
            case LOADING:
                view = getLoadingView();
                break;
            case NO_CONTENT:
                view = getNoContentView();
                break;
            case NET_ERROR:
                view = getNetworkErrorView();
                break;
            default:
                break;
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (hasTitleBar()) {
                // The title bar and its back button stay usable above the state view.
                lp.topMargin = DensityUtil.dp2px(mContext, TITLE_BAR_HEIGHT_DP);
            }
            view.setClickable(true);
            rootView.addView(view, lp);
            stateView = view;
        }
        if (state == LoadState.LOADING) {
            loadingViewCallback(LoadingState.SHOW);
        }
    }

    protected void loadingViewCallback(LoadingState loadingState) {
    }

    @Nullable
    protected View getLoadingView() {
        return null;
    }

    @Nullable
    protected View getNetworkErrorView() {
        return null;
    }

    @Nullable
    protected View getNoContentView() {
        return null;
    }

    public SlideView.IOnFinishListener getFinishListener() {
        return finishListener;
    }

    public void setOnFinishListener(SlideView.IOnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void removeFinishListener() {
        finishListener = null;
    }

    public void setSlideListener(SlideView.SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void removeSlideListener() {
        slideListener = null;
    }

    /**
     * Whether this page was opened over the player, which comes back when the page is closed.
     */
    public boolean getUnderThisHasPlayFragment() {
        return underThisHasPlayFragment;
    }

    public void setUnderThisHasPlayFragment(boolean underThisHasPlayFragment) {
        this.underThisHasPlayFragment = underThisHasPlayFragment;
    }

    /**
     * Marks the player page as closed by back, so it is shown again, not rebuilt.
     */
    public void setBackHintFragment(boolean backHintFragment) {
        this.backHintFragment = backHintFragment;
    }

    /**
     * The player page's own mark of being in its container, set before the add commits.
     */
    public boolean isAddFix() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Gives new arguments to a page that may be added already: they are merged into its bundle,
     * which setArguments no longer allows once the state is saved.
     */
    public void mergeArguments(Bundle args) {
        if (args == null) {
            return;
        }
        if (getArguments() != null) {
            getArguments().putAll(args);
        } else {
            try {
                setArguments(args);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}

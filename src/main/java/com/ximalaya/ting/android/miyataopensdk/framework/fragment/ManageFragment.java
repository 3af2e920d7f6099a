package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of MainActivity. Each started page is added on top of the others as a child
 * fragment and the page under it is hidden; back removes the top page and shows the one under it
 * again. Listeners hear when the top page changes.
 */
public class ManageFragment extends Fragment {

    public interface StackChangeListener {
        /**
         * A new page is on top, or null when the stack was emptied.
         */
        void onFragmentChanged(Fragment newFragment);

        /**
         * The top page was closed and the one under it is on top again.
         */
        void onFragmentRestored(Fragment restored);
    }

    private static class Page {
        final Fragment fragment;
        final String tag;

        Page(Fragment fragment, String tag) {
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final List<Page> stack = new ArrayList<>();
    private final List<StackChangeListener> listeners = new ArrayList<>();
    /**
     * Known before the view exists, so a page started early (a deep link in the activity's
     * onCreate) goes into the frame once it is made.
     */
    private final int containerId = View.generateViewId();
    /**
     * True while the top page is being closed, so a second back press does not close another.
     */
    private boolean curFragmentFinish;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(containerId);
        return frame;
    }

    public void addStackChangeListener(StackChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startFragment(Fragment fragment, String tag, int animIn, int animOut) {
        push(fragment, tag, animIn, animOut);
    }

    /**
     * Opened from a view of the page below; the page goes on the stack the same way.
     */
    public void startFragment(Fragment fragment, View sourceView, int animIn, int animOut) {
        push(fragment, fragment.getClass().getSimpleName(), animIn, animOut);
    }

    private void push(Fragment fragment, String tag, int animIn, int animOut) {
        if (fragment == null || !isAdded() || fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animIn != 0 && animOut != 0) {
            transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
        }
        Fragment top = getCurrentFragment();
        if (top != null) {
            transaction.hide(top);
        }
        transaction.add(containerId, fragment, tag);
        stack.add(new Page(fragment, tag));
        commit(transaction);
        for (StackChangeListener listener : new ArrayList<>(listeners)) {
            listener.onFragmentChanged(fragment);
        }
    }

    /**
     * Closes a page of the stack; closing the top page shows the one under it.
     */
    public void removeFragment(Fragment fragment) {
        int index = indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == stack.size() - 1;
        stack.remove(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(fragment);
        Fragment top = getCurrentFragment();
        if (wasTop && top != null) {
            transaction.show(top);
        }
        commit(transaction);
        if (!wasTop) {
            return;
        }
        for (StackChangeListener listener : new ArrayList<>(listeners)) {
            if (top != null) {
                listener.onFragmentRestored(top);
            } else {
                listener.onFragmentChanged(null);
            }
        }
    }

    private int indexOf(Fragment fragment) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).fragment == fragment) {
                return i;
            }
        }
        return -1;
    }

    private void commit(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        FragmentManager fm = getChildFragmentManager();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Called from within a transaction of this manager: the commit runs right after it.
        }
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).fragment;
    }

    public int getFragmentCount() {
        return stack.size();
    }

    public int getStackNum() {
        return stack.size();
    }

    /**
     * The top page handles back itself.
     */
    public boolean isFragmentInsideBack() {
        Fragment top = getCurrentFragment();
        return top instanceof BaseFragment && top.isAdded() && ((BaseFragment) top).onBackPressed();
    }

    /**
     * Closes the top page.
     *
     * @return false when there was no page to close
     */
    public boolean onBackPressed() {
        Fragment top = getCurrentFragment();
        if (top == null || curFragmentFinish) {
            return false;
        }
        curFragmentFinish = true;
        try {
            removeFragment(top);
        } finally {
            curFragmentFinish = false;
        }
        return true;
    }

    public void setCurFragmentFinish(boolean curFragmentFinish) {
        this.curFragmentFinish = curFragmentFinish;
    }

    /**
     * Shows the page under the top one, as when the top page slides away.
     */
    public void showPreFragment(boolean keep, boolean pop) {
        Fragment previous = getPreviousFragment();
        if (previous != null && previous.isHidden()) {
            commit(getChildFragmentManager().beginTransaction().show(previous));
        }
    }

    /**
     * Hides the page under the top one again.
     */
    public void hidePreFragment(boolean keep, boolean slide) {
        Fragment previous = getPreviousFragment();
        if (previous != null && !previous.isHidden()) {
            commit(getChildFragmentManager().beginTransaction().hide(previous));
        }
    }

    @Nullable
    private Fragment getPreviousFragment() {
        return stack.size() < 2 ? null : stack.get(stack.size() - 2).fragment;
    }

    /**
     * Closes the topmost page opened under the tag.
     */
    public void removeTagTop(String tag) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).tag != null && stack.get(i).tag.equals(tag)) {
                removeFragment(stack.get(i).fragment);
                return;
            }
        }
    }

    public void clearAllFragmentFromStacks() {
        if (stack.isEmpty()) {
            return;
        }
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Page page : stack) {
                transaction.remove(page.fragment);
            }
            stack.clear();
            commit(transaction);
        } else {
            stack.clear();
        }
        for (StackChangeListener listener : new ArrayList<>(listeners)) {
            listener.onFragmentChanged(null);
        }
    }
}

/*
 * Feeds ViewPager pages from a list of FragmentHolder descriptors, creating each fragment by
 * reflection from its class and optional arguments whenever FragmentStatePagerAdapter asks for
 * one. Each holder keeps a weak reference to the fragment last created for it, so getRealFragment
 * can return the live page without keeping it in memory. getItemPosition reports a fragment as
 * POSITION_NONE when its class or the instance itself is listed in the adapter's private lists,
 * which makes the pager rebuild it. finishUpdate drops exceptions in release builds and rethrows
 * them when ConstantsOpenSdk.isDebug is set.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通用的FragmentPageAdapter, 支持主动清理对应fragment
 */
public class TabCommonAdapter extends FragmentStatePagerAdapter {

    /**
     * Shared with the caller: the constructor stores the given list without copying, and getCount
     * and getItem read it directly.
     */
    protected List<FragmentHolder> holders = new ArrayList<>();
    private List<Class> destroyedClasses;
    private List<WeakReference<Fragment>> fragmentRefs;

    public TabCommonAdapter(FragmentManager fm, List<FragmentHolder> holders) {
        super(fm);
        this.holders = holders;
    }


    @Nullable
    public Fragment getRealFragment(int position) {
        FragmentHolder fragmentHolder = null;
        if (position >= 0 && holders.size() > position) {
            fragmentHolder = holders.get(position);
        }
        if (fragmentHolder != null && fragmentHolder.realFragment != null) {
            return fragmentHolder.realFragment.get();
        }
        return null;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Exceptions from committing the pending fragment transaction are printed and dropped in
        // release builds; debug builds rethrow them so they surface.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            e.printStackTrace();
            if (ConstantsOpenSdk.isDebug) {
                throw e;
            }
        }
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new instance and overwrites the holder's weak reference, so
        // getRealFragment follows the most recently created page.
        FragmentHolder fragmentHolder = holders.get(position);
        if (fragmentHolder.fragment != null) {
            try {
                // newInstance needs an accessible no-argument constructor; if it fails, or the
                // holder has no class, a blank Fragment is returned instead, and the holder's
                // Bundle is passed as it is.
                Fragment fragment = fragmentHolder.fragment.newInstance();
                if (fragmentHolder.args != null) {
                    fragment.setArguments(fragmentHolder.args);
                }
                fragmentHolder.realFragment = new WeakReference<>(fragment);
                return fragment;
            } catch (Exception ignored) {
            }
        }
        return new Fragment();
    }


    // 已登记清理的fragment返回POSITION_NONE，使其被重建
    @Override
    public int getItemPosition(Object object) {
        // A class match is consumed: one occurrence is removed, so only the next query for that
        // class returns POSITION_NONE.
        if (object != null && destroyedClasses != null && destroyedClasses.contains(object.getClass())) {
            destroyedClasses.remove(object.getClass());
            return PagerAdapter.POSITION_NONE;
        }
        // Instances are matched by identity; cleared references are skipped but not removed, and a
        // matched entry is removed so it fires only once.
        if (object != null && fragmentRefs != null && object instanceof Fragment) {
            for (Iterator<WeakReference<Fragment>> iterator = fragmentRefs.iterator(); iterator.hasNext(); ) {
                WeakReference<Fragment> item = iterator.next();
                if (item == null) {
                    continue;
                }
                if (item.get() == null) {
                    continue;
                }
                if (item.get() == object) {
                    iterator.remove();
                    return PagerAdapter.POSITION_NONE;
                }
            }
        }
        // Anything else gets the base result, which keeps the page where it is.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title is shown as an empty tab label.
        return holders.get(position).title != null ? holders.get(position).title : "";
    }

    @Keep
    public static class FragmentHolder {
        public Class<? extends Fragment> fragment;
        public String title;
        public Bundle args;
        public String id;
        public String itemType;
        public String headerBGColor;
        public boolean hasEffectiveColor = false;
        public int effectColor;
        public WeakReference<Fragment> realFragment;

        public FragmentHolder(Class<? extends Fragment> fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public FragmentHolder(Class<? extends Fragment> fragment, String title, Bundle args) {
            this.fragment = fragment;
            this.title = title;
            this.args = args;
        }

        public FragmentHolder(Class<? extends Fragment> fragment, String title, Bundle args, String id, String itemType, String headerBGColor) {
            this.fragment = fragment;
            this.title = title;
            this.args = args;
            this.id = id;
            this.itemType = itemType;
            this.headerBGColor = headerBGColor;
            // A null or empty color leaves hasEffectiveColor false; "#FF0000" sets effectColor to
            // 0xFFFF0000, while a string Color.parseColor rejects also leaves the flag false and
            // effectColor at 0.
            if (!TextUtils.isEmpty(headerBGColor)) {
                try {
                    effectColor = Color.parseColor(headerBGColor);
                    hasEffectiveColor = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasEffectiveColor = false;
                }
            }
        }
    }
}

/*
 * A ViewPager adapter that adds each page's Fragment on first use and afterwards only hides and
 * shows it, so fragments and their views survive being scrolled away. Calls between startUpdate
 * and finishUpdate collect into one transaction, which finishUpdate commits synchronously.
 * setPrimaryItem moves the menu and user-visible flags to the current page.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 懒加载的Fragment页面适配器：页面第一次被用到时才添加对应的Fragment，离开后只隐藏不销毁
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * The open transaction for the current update pass; it is null between passes.
     */
    private FragmentTransaction mCurTransaction;
    /**
     * The page last marked visible; every other page is kept with its menu and visibility flags
     * off.
     */
    private Fragment mCurrentPrimaryItem;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** 第position页的Fragment */
    protected abstract Fragment getItem(ViewGroup container, int position);

    private static String makeFragmentName(int viewId, long id) {
        // For example, container id 100 and position 2 give "android:switcher:100:2", the tag used
        // to find the page's fragment again.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        // A fragment found by tag means this page was added before and later hidden, so it is
        // shown again.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.show(fragment);
        } else {
            fragment = getItem(container, position);
            // getItem may return a fragment that is already added, and it is shown rather than
            // added twice.
            if (fragment.isAdded()) {
                mCurTransaction.show(fragment);
            } else {
                mCurTransaction.add(container.getId(), fragment, name);
            }
        }
        // New or re-shown pages start with their menu and visibility flags off until
        // setPrimaryItem chooses one.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Hides the fragment instead of removing it, so it keeps its state and view.
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs at once and does not throw after state is saved; clearing the field
            // makes the next pass start a new transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view has not been created yet matches no page view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

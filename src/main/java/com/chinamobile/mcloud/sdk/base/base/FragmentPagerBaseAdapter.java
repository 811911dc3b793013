/*
 * Pager adapter with one page per NavigatorTabInfo in the given list. Fragments are built on
 * demand by the subclass's getItemByTabInfo and cached in an array indexed by position, so each
 * position is created at most once while the tab count stays the same. Item ids and titles come
 * from the tab entries.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.chinamobile.mcloud.sdk.base.navigator.NavigatorTabInfo;

import java.util.List;

public abstract class FragmentPagerBaseAdapter extends FragmentPagerAdapter {

    private List<NavigatorTabInfo> mTabList;
    private Fragment[] mFragments;
    private int mCurrentTabId;
    private Fragment mCurrentFragment;

    public FragmentPagerBaseAdapter(FragmentManager fm, List<NavigatorTabInfo> tabs) {
        super(fm);
        mTabList = tabs;
    }

    public FragmentPagerBaseAdapter(FragmentManager fm, List<NavigatorTabInfo> tabs, int currentTabId) {
        super(fm);
        mTabList = tabs;
        mCurrentTabId = currentTabId;
    }

    @Override
    public int getCount() {
        return mTabList == null ? 0 : mTabList.size();
    }


    public Fragment[] getFragments() {
        // Returns a new empty array before the first getItem call, so callers never see null.
        return mFragments == null ? new Fragment[]{} : mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        NavigatorTabInfo tabInfo = mTabList.get(position);
        // A change in tab count discards the whole cache. For example, going from 3 tabs to 4
        // allocates a new array of 4, and every page is then rebuilt through getItemByTabInfo.
        if (mFragments == null || mFragments.length != mTabList.size()) {
            mFragments = new Fragment[mTabList.size()];
        }
        Fragment fragment = mFragments[position];
        if (fragment == null) {
            fragment = getItemByTabInfo(tabInfo);
        }
        mFragments[position] = fragment;
        return mFragments[position];
    }

    public abstract Fragment getItemByTabInfo(NavigatorTabInfo tabInfo);

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find existing fragments, so tabs need
        // distinct ids; out-of-range positions fall back to the position itself.
        return mTabList != null && position < mTabList.size() ? mTabList.get(position).id : position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabList != null && position < mTabList.size() ? mTabList.get(position).title : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment) {
            mCurrentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

}

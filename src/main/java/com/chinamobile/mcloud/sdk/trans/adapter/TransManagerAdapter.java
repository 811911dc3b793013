/*
 * Pager adapter that serves a caller-supplied list of fragments, the upload and download pages, by
 * position. The page count is the list size, and the list reference is stored as given rather than
 * copied.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 传输管理页的上传、下载两页
 */
public class TransManagerAdapter extends LazyFragmentPagerAdapter {
    private final List<? extends Fragment> mFragments;

    public TransManagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Needs no container, so callers can reach a page's fragment directly; an out-of-range
     * position throws from List.get.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {
        return mFragments.get(position);
    }
}

/*
 * Serves a fixed list of fragments to a lazy pager. getItem returns the existing instances from
 * the list instead of creating new ones, and a page view is matched to the fragment whose getView
 * returns it.
 */
package com.chinamobile.mcloud.sdk.family.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.trans.adapter.LazyFragmentPagerAdapter;

import java.util.List;

public class TabAdapter extends LazyFragmentPagerAdapter {
    private List<CloudSdkBaseFragment> fragmentList;

    public TabAdapter(FragmentManager fm, List<CloudSdkBaseFragment> lists) {
        super(fm);
        // The list is kept by reference, so later changes to the caller's list also change the
        // page count and the pages returned.
        fragmentList = lists;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public Fragment getFragment(int position) {
        return fragmentList.get(position);
    }

    public List<CloudSdkBaseFragment> getFragmentList(){
        return fragmentList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    protected Fragment getItem(ViewGroup container, int position) {

        return fragmentList.get(position);
    }
}

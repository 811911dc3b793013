/*
 * A pager adapter over two parallel lists: fragments supplies each page and the page count, and
 * titles supplies the tab text at the same index.
 */
package com.chinamobile.mcloud.sdk.opencontent.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 内容广场栏目页的适配器，每个栏目一页，标题为栏目名
 */
public class CloudsContentFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are held by reference, not copied.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public CloudsContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // This behavior keeps off-screen pages at STARTED, so only the visible page reaches
        // RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, because the positions asked for are
        // bounded by getCount, which counts fragments.
        return titles.get(position);
    }
}

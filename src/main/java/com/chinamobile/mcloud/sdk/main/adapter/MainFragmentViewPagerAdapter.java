/*
 * Backs a fragment pager whose pages are described by navigator tabs, building one fragment per
 * tab from that tab's numeric id.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chinamobile.mcloud.sdk.base.base.FragmentPagerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.navigator.NavigatorTabInfo;
import com.chinamobile.mcloud.sdk.main.fragment.MoreDocumentFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreMusicFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreOtherFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MorePictureFragment;
import com.chinamobile.mcloud.sdk.main.fragment.MoreVideoFragment;

import java.util.List;

public class MainFragmentViewPagerAdapter extends FragmentPagerBaseAdapter {

    public MainFragmentViewPagerAdapter(FragmentManager fm, List<NavigatorTabInfo> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItemByTabInfo(NavigatorTabInfo bean) {
        Fragment mFragment;
        switch (bean.id) {
            case 1:
                mFragment = new MorePictureFragment();
                break;
            case 2:
                mFragment = new MoreVideoFragment();
                break;
            case 3:
                mFragment = new MoreMusicFragment();
                break;
            case 4:
                mFragment = new MoreDocumentFragment();
                break;
            case 5:
                mFragment = new MoreOtherFragment();
                break;
            default:
                mFragment = new Fragment();//占位Fragment
                break;
        }
        return mFragment;
    }

}

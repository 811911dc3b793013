/*
 * Creates the fragment for each pager tab from the tab's id and gives every fragment the same
 * three arguments. The ids and content type passed to the constructor are stored once and reused
 * for each tab.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chinamobile.mcloud.sdk.base.base.FragmentPagerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.navigator.NavigatorTabInfo;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreDocumentFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreMusicFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreOtherFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMorePictureFragment;
import com.chinamobile.mcloud.sdk.main.fragment.PDSMoreVideoFragment;

import java.util.List;

/**
 * Fragment Adapter
 */
public class PDSMainFragmentViewPagerAdapter extends FragmentPagerBaseAdapter {
  /**
   * The tab id from the constructor is passed to every fragment under "TabInfoId", whatever tab
   * the fragment is for.
   */
  private int mTabInfoId;
  private final int mDynamicInfoId;
  private int mContentType;

  /**
   * @param dynamicinfoId  动态ID
   */
  public PDSMainFragmentViewPagerAdapter(FragmentManager fm, List<NavigatorTabInfo> fragmentGroup, int tabInfoId, int dynamicinfoId, int type) {
    super(fm, fragmentGroup);
    mDynamicInfoId = dynamicinfoId;
    this.mTabInfoId = tabInfoId;
    this.mContentType = type;
  }

  @Override
  public Fragment getItemByTabInfo(NavigatorTabInfo info) {
    Bundle args = new Bundle();
    Fragment fragment;
    // Tab ids 1 to 5 map to picture, video, music, document and other fragments. Any other id gets
    // an empty Fragment.
    switch (info.id) {
      case 1:
        fragment = new PDSMorePictureFragment();
        break;
      case 2:
        fragment = new PDSMoreVideoFragment();
        break;
      case 3:
        fragment = new PDSMoreMusicFragment();
        break;
      case 4:
        fragment = new PDSMoreDocumentFragment();
        break;
      case 5:
        fragment = new PDSMoreOtherFragment();
        break;
      default:
        fragment = new Fragment();
        break;
    }
    // Every fragment gets the same three values, so each one has to tell its own tab apart from
    // these arguments.
    args.putInt("TabInfoId", mTabInfoId);
    args.putInt("INTENT_DYNAMIC_ID", mDynamicInfoId);
    args.putInt("INTENT_CONTENT_TYPE", mContentType);
    fragment.setArguments(args);
    return fragment;
  }
}

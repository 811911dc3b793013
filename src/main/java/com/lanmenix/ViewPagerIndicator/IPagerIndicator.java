package com.lanmenix.ViewPagerIndicator;

/**
 * The mark under the selected tab title, told the page position as the pager scrolls.
 */
public interface IPagerIndicator {
    void onPageSelected(int position);
}

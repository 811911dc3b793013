/*
 * Forwards each page selection of a ViewPager to a MagicIndicator; scroll offsets and scroll state
 * changes are not passed on.
 */
package com.lanmenix.ViewPagerIndicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps a MagicIndicator on the page its ViewPager shows.
 */
public final class ViewPagerHelper {

    /**
     * Static methods only; never instantiated.
     */
    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}

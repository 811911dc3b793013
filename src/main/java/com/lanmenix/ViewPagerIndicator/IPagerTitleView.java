package com.lanmenix.ViewPagerIndicator;

/**
 * A tab title of the indicator, told when its page is selected or left.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

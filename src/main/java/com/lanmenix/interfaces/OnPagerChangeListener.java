package com.lanmenix.interfaces;

/**
 * Reports the new page position and fragment tag after switching.
 */
public interface OnPagerChangeListener {
    /**
     * ScreenSearchDialog viewPage切换监听
     * @param position 当前页面
     * @param fragmentTag 当前页面标签
     */
    void onTypeChanged(int position, String fragmentTag);
}

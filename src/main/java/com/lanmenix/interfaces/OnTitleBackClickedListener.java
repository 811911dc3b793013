package com.lanmenix.interfaces;

/**
 * Called when the back button in the title bar is clicked.
 */
public interface OnTitleBackClickedListener {
    /**
     * title Back Click 执行操作
     */
    void onTitleBackClicked();
}

package com.lanmenix.interfaces;

/**
 * Called with the item's position when its button is clicked.
 */
public interface OnItemBtnClickListener {
    /**
     * 每一个item的btn点击执行
     * @param position position
     */
    void onItemButtonClick(int position);
}

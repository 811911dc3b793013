package com.lanmenix.interfaces;

/**
 * Called with the position of the message that was clicked.
 */
public interface OnMessageOptionListener {
    /**
     * 消息点击事件
     * @param position 消息位置
     */
    void onMessageOpt(int position);
}

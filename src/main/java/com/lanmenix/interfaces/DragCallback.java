package com.lanmenix.interfaces;

/**
 * Receives drag start and end; the parameter is an int.
 */
public interface DragCallback {

    /**
     * item 开始拖动
     * @param viewHolder holder
     */
    void startDrag(int viewHolder);

    /**
     * item 停止拖动
     * @param viewHolder holder
     */
    void endDrag(int viewHolder);
}

package com.lanmenix.interfaces;

/**
 * Implemented by adapters that let items be dragged to new positions.
 */
public interface DragAdapterInterface {

    /**
     * item 位置变更
     * @param oldPosition old
     * @param newPosition new
     */
    void reOrder(int oldPosition, int newPosition);
}

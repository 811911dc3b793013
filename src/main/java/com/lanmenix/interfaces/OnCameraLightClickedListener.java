/*
 * Callback contract for toggling the camera flash, with no arguments.
 */
package com.lanmenix.interfaces;

public interface OnCameraLightClickedListener {
    /**
     * 打开或关闭闪光灯
     */
    void onCameraLightClicked();
}

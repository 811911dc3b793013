package com.lanmenix.interfaces;

/**
 * Receives the privacy dialog choice; true means the user confirmed.
 */
public interface OnAlertBtnClickedListener {
    /**
     * 隐私政策dialog
     * @param isConfirm 是否confirm
     */
    void onAlertBtnClicked(boolean isConfirm);
}

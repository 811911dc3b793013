package com.lanmenix.interfaces;

/**
 * Reports the chosen remind type (system or not) and its time.
 */
public interface OnScheduleRemindClickedListener {
    /**
     * 选择提醒时间和提醒类型
     * @param isSystem 选择提醒类型
     * @param timeString 类型标志时间
     */
    void onScheduleRemindClicked(boolean isSystem, String timeString);
}

/*
 * Holds one static call that locks a given activity to portrait orientation.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 跑步等全屏记录页面的准备
 */
public class ActivityHelper {

    /**
     * 页面固定为竖屏，旋转屏幕不会重建页面而中断记录
     */
    public static void prepare(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

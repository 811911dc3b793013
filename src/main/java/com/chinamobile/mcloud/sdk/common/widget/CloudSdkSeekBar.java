/*
 * Horizontal progress bar with a maximum of 100. setProgressCurrent narrows the long to int, and
 * ProgressBar clamps the result into 0 to 100.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 空间使用进度条（0-100，只显示不可拖动）
 */
public class CloudSdkSeekBar extends ProgressBar {

    public CloudSdkSeekBar(Context context) {
        this(context, null);
    }

    public CloudSdkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgressCurrent(long progress) {
        setProgress((int) progress);
    }
}

/*
 * Forwards a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME ms have passed
 * since the last forwarded click.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.view.View;

/**
 * 防止重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Ignored clicks keep the old time: for clicks at 1000, 1400 and 1501 ms, the first and
        // third pass.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

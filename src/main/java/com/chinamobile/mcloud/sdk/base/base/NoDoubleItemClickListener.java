/*
 * Gates item clicks the same way, sharing the 500 ms threshold but keeping its own timestamp, so
 * the two listener kinds never block each other.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.view.View;

/**
 * 列表项防重复点击
 */
public abstract class NoDoubleItemClickListener implements RecyclerBaseAdapter.OnItemClickListener {
    /**
     * Per instance, starting at 0, so the first click passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(View view, int position) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > NoDoubleClickListener.MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleItemClick(view, position);
        }
    }

    public abstract void onNoDoubleItemClick(View view, int position);
}

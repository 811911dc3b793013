/*
 * A LinearLayoutManager whose layout pass logs and drops an IndexOutOfBoundsException instead of
 * letting it propagate out of RecyclerView layout.
 */
package com.chinamobile.mcloud.sdk.family.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 列表数据在布局过程中被替换时，RecyclerView 会抛出 IndexOutOfBoundsException；这里捕获后放弃这一次布局，
 * 下一次刷新会按新数据重新布局
 */
public class CrashLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "CrashLinearLayoutManager";

    public CrashLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}

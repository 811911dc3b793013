/*
 * Extends SwipeRefreshLayout. Its own pull-down gesture is forwarded as onDownRefresh. A scroll
 * listener on a RecyclerView child, or on a list given through setTarget, fires onUpRefresh when a
 * downward scroll reaches the list's bottom. mLoadingMore blocks further onUpRefresh calls until
 * stopRefresh clears it together with the spinner.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、上拉加载：下拉时回调onDownRefresh；内部列表滑到底部再上拉时回调onUpRefresh。
 * stopRefresh结束刷新状态，可延迟。
 */
public class CloudSdkPullRefreshLayout extends SwipeRefreshLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private onRefreshListener mListener;
    private boolean mPullUpEnable = true;
    /**
     * Set when onUpRefresh fires and cleared only by stopRefresh.
     */
    private boolean mLoadingMore;
    private View mTarget;

    public interface onRefreshListener {
        /**
         * 上拉加载更多
         */
        void onUpRefresh();

        /**
         * 下拉刷新
         */
        void onDownRefresh();
    }

    public CloudSdkPullRefreshLayout(Context context) {
        this(context, null);
    }

    public CloudSdkPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (mListener != null) {
                mListener.onDownRefresh();
            }
        });
    }

    public void setOnRefresh(onRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Disabling the layout turns off the pull-down gesture; pull-up loading is switched
     * separately.
     */
    public void setPullDownEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    public void stopRefresh() {
        setRefreshing(false);
        mLoadingMore = false;
    }

    /**
     * The reset is posted to the main looper and runs after delayMillis, so this may be called
     * from any thread.
     */
    public void stopRefresh(long delayMillis) {
        mHandler.postDelayed(this::stopRefresh, delayMillis);
    }

    @Override
    public void onViewAdded(View child) {
        // Each child is offered to setTarget, which ignores anything that is not a RecyclerView.
        super.onViewAdded(child);
        setTarget(child);
    }

    /**
     * 上拉加载更多所监听的列表（不是直接子View时由页面指定），每个列表只监听一次
     */
    public void setTarget(View target) {
        if (target instanceof RecyclerView && target != mTarget) {
            mTarget = target;
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means the content moves up; canScrollVertically(1) returning false
                    // means there is nothing more below.
                    if (dy > 0 && mPullUpEnable && !mLoadingMore && !recyclerView.canScrollVertically(1)
                            && mListener != null) {
                        mLoadingMore = true;
                        mListener.onUpRefresh();
                    }
                }
            });
        }
    }
}

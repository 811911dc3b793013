/*
 * ViewPager that pages forward on a timer. A Runnable on the main-thread Handler advances one page
 * every four seconds and reposts itself while mPlaying is set. onPause or detaching from the
 * window clears the flag and removes the pending post.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页横幅：一页一张广告图，显示期间（onResume 到 onPause）每隔几秒翻到下一页，末页后回到首页
 */
public class CloudSdkBannerView extends ViewPager {
    private static final long TURN_DELAY = 4000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPlaying;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the last page to the first: with 3 pages, index 2 goes to 0. A
                // pager with one page or none is not moved, but the loop keeps ticking.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            if (mPlaying) {
                mHandler.postDelayed(this, TURN_DELAY);
            }
        }
    };

    public CloudSdkBannerView(Context context) {
        super(context);
    }

    public CloudSdkBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        // The guard keeps repeated onResume calls from posting a second loop.
        if (!mPlaying) {
            mPlaying = true;
            mHandler.postDelayed(mTurn, TURN_DELAY);
        }
    }

    public void onPause() {
        mPlaying = false;
        mHandler.removeCallbacks(mTurn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so that no pending post outlives the view.
        onPause();
        super.onDetachedFromWindow();
    }
}

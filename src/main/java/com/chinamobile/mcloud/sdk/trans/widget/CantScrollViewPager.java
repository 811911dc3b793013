/*
 * A ViewPager that ignores all swipe gestures and changes pages only from code, without the scroll
 * animation.
 */
package com.chinamobile.mcloud.sdk.trans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能左右滑动的ViewPager，只能由代码切换页面
 */
public class CantScrollViewPager extends ViewPager {

    public CantScrollViewPager(Context context) {
        super(context);
    }

    public CantScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views keep their touches and stops the pager from starting
        // a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false consumes no touches, so the pages cannot be dragged.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument call is forced to smoothScroll false, so pages switch instantly.
        super.setCurrentItem(item, false);
    }
}

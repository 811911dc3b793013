/*
 * Scroll view that stops intercepting down, move and up events while a drag is flagged active, so
 * a child receives them instead of the view scrolling. startDrag and stopDrag toggle the flag.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.log.AppLog;

public class ScrollViewForDrag extends ScrollView {
    private boolean isDragging;

    public ScrollViewForDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopDrag(int capacity) {
        isDragging = false;
    }

    public void startDrag(int capacity) {
        isDragging = true;
        AppLog.logDebug("set svfd event");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        String msg = "" + ev.getAction();
        // Other actions, such as cancel, still go through the normal interception logic even
        // during a drag.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_MOVE)
                && isDragging) {
            AppLog.logDebug("svfd event isGrag");
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

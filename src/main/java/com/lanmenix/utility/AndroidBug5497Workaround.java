/*
 * Applies the same resize logic as AndroidBug54971Workaround, except that when a quarter or less
 * of the root view is hidden the child gets the full root view height instead of a stored height.
 * assistActivity must run after the content view is set, because the constructor reads child 0 of
 * android.R.id.content and its layout params.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                possiblyResizeChildOfContent();

            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first callback with a nonzero visible height
        // always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            // Example: a 1920 px root with 1000 px visible gives a difference of 920, which is
            // above 480, so the child becomes 1000 px. With 1850 px visible the difference is 70,
            // so the child takes 1920 px.
            if (heightDifference > (rootViewHeight / 4)) {
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}

/*
 * Resizes the activity's first content child to the window's visible height when more than a
 * quarter of the root view is hidden, and otherwise restores the height the child had at the first
 * layout callback. assistActivity attaches a global-layout listener through the private
 * constructor, and each layout pass runs possiblyResizeChildOfContent. That method compares the
 * height from computeUsableHeight with the last height it handled. The content view must already
 * be set, because the constructor reads child 0 of android.R.id.content.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug54971Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug54971Workaround(activity);
    }

    private View mChildOfContent;
    private boolean mIsFirstResize = true;
    private int mChildOfContentSize = 0;

    private int usableHeightPrevious;
    private int usableHeightNow;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug54971Workaround(Activity activity) {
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
        if (mIsFirstResize) {
            // Captured only at the first callback, and reused by every later restore in the else
            // branch.
            mChildOfContentSize = mChildOfContent.getHeight();

            mIsFirstResize = false;
        }
        usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
            int rootViewHeight = mChildOfContent.getRootView().getHeight();

            // Example: a 2000 px root with 1200 px visible gives a difference of 800, which is
            // above 500, so the child becomes 1200 px. With 1900 px visible the difference is 100,
            // so the stored height comes back.
            if (heightDifference > (rootViewHeight / 4)) {

                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = mChildOfContentSize;
            }
            mChildOfContent.requestLayout();
            // Stores the visible height, so later callbacks act only when it changes.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}

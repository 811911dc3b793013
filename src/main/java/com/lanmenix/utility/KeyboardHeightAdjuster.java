/*
 * Shrinks an activity's content view to the visible part of the window while the soft keyboard is
 * up, and restores its height afterwards. attach registers a global-layout listener on the content
 * view, and each layout pass calls adjustLayout, which compares the visible frame with the root
 * view's height.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightAdjuster {
    private int lastHeight;
    private FrameLayout.LayoutParams contentParams;
    private int visibleHeight;
    private boolean firstLayout = true;
    private View contentView;
    private int fullHeight = 0;
    private KeyboardHeightAdjuster(Activity activity) {
        // Assumes the content view's parameters are FrameLayout.LayoutParams; any other kind makes
        // the cast throw.
        FrameLayout parent = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = parent.getChildAt(0);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        };
        observer.addOnGlobalLayoutListener(listener);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardHeightAdjuster(activity);
    }

    private int computeVisibleHeight() {
        Rect bounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(bounds);
        return bounds.bottom - bounds.top;
    }

    private void adjustLayout() {
        if (firstLayout) {
            // Records the content view's own height at the first layout pass; it is restored
            // whenever the keyboard is judged hidden.
            fullHeight = contentView.getHeight();
            firstLayout = false;
        }
        this.visibleHeight = computeVisibleHeight();
        // Acts only when the visible height changes, since requestLayout triggers another layout
        // pass and so another call here.
        if (this.visibleHeight != lastHeight) {
            // This local is the root view's height and differs from the field recorded at the
            // first layout.
            int fullHeight = contentView.getRootView().getHeight();
            int heightDiff = fullHeight - visibleHeight;
            // With a root of 2000 and a visible height of 1200, the gap is 800, which is more than
            // 500, so the height becomes 1200; a gap of 100 restores the recorded height.
            if (heightDiff > (fullHeight / 4)) {
                contentParams.height = fullHeight - heightDiff;
            } else {
                contentParams.height = this.fullHeight;
            }
            contentView.requestLayout();
            lastHeight = this.visibleHeight;
        }
    }
}

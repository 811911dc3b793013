/*
 * Clips an ImageView to an oval drawn over its full bounds, using the view outline rather than
 * reshaping the bitmap, so a square view shows a circle.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (the avatar).
 */
public class CircleImage extends ImageView {

    public CircleImage(Context context) {
        super(context);
        init();
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is computed from the view's current size each time the outline is
                // requested, so it follows the view's dimensions.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}

/*
 * Dims every child to 40% opacity while the layout is pressed or focused and restores full opacity
 * otherwise, so a whole container gets a tap effect without a pressed-state drawable.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CloudSdkClickEffectLayout extends FrameLayout {

    public CloudSdkClickEffectLayout(Context context) {
        super(context);
    }

    public CloudSdkClickEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudSdkClickEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The framework calls this on each change of pressed, focused or other drawable state, so
     * child alpha follows the layout's own state rather than the children's.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        changeDrawableState();
    }


    private void changeDrawableState() {
        for (byte index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (isPressed() || isFocused()) {
                child.setAlpha(0.4f);
            } else {
                child.setAlpha(1f);
            }
        }

    }


}

package com.lanmenix.easytong;

/**
 * 自定义控件的属性组（下标：0 bottomLeftRadius, 1 bottomRightRadius, 2 angleRadius, 3 topLeftRadius, 4 topRightRadius）
 */
public final class StyleableAttrs {
    public static final int[] ROUND_ANGLE_FRAME_LAYOUT = R.styleable.RoundAngleFrameLayout;

    private StyleableAttrs() {
    }
}

/*
 * Builds a centered loading indicator from an indeterminate ProgressBar followed by a TextView,
 * both created in code; the setters recolor or swap the spinner's drawable and style the tip text.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的转圈
 */
public class LoadingRingLayout extends LinearLayout {
    private final ProgressBar mRing;
    private final TextView mTips;

    public LoadingRingLayout(Context context) {
        this(context, null);
    }

    public LoadingRingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Added before the tip, so in the LinearLayout's default horizontal orientation the tip
        // sits to the right of the ring, unless attrs set another orientation.
        mRing = new ProgressBar(context);
        mRing.setIndeterminate(true);
        addView(mRing);
        mTips = new TextView(context);
        addView(mTips);
    }

    /**
     * 白色的转圈（深色背景上用）
     */
    public void setWhiteType() {
        setLoadingForegroudColor(Color.WHITE);
    }

    /**
     * 蓝色的转圈（浅色背景上用）
     */
    public void setBlueType() {
        setLoadingForegroudColor(Color.parseColor("#3A7BF7"));
    }

    public void setLoadingForegroudColor(int color) {
        // SRC_IN keeps the drawable's shape and paints it in the given color; the filter is set on
        // the current drawable, so call this after setLoadingDrawable, not before.
        mRing.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setLoadingBackgroudColor(int color) {
        setBackgroundColor(color);
    }

    public void setLoadingDrawable(int resId) {
        mRing.setIndeterminateDrawable(getResources().getDrawable(resId, getContext().getTheme()));
    }

    public void setTips(CharSequence tips) {
        mTips.setText(tips);
    }

    public void setTipsColor(int color) {
        mTips.setTextColor(color);
    }

    public void setTipsTextSize(float size) {
        mTips.setTextSize(size);
    }
}

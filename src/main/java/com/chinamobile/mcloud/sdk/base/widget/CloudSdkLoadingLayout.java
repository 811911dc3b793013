/*
 * A vertical, centred loading panel built in code from a spinner, an image and a tip text on a
 * rounded background. The setters recolour or fill these children, and setWhiteType makes both the
 * tip text and the spinner white.
 */
package com.chinamobile.mcloud.sdk.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中：转圈 + 图标 + 提示文字
 */
public class CloudSdkLoadingLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView tipsView;
    private final GradientDrawable background = new GradientDrawable();

    public CloudSdkLoadingLayout(Context context) {
        this(context, null);
    }

    public CloudSdkLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A 12dp radius converted to pixels, e.g. 36px at density 3.
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        setBackground(background);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(imageView);
        addView(tipsView);
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    public void setTipsColor(int color) {
        tipsView.setTextColor(color);
    }

    /**
     * Colours the GradientDrawable already set as background, so the rounded corners stay.
     */
    public void setLoadingBackgroudColor(int color) {
        background.setColor(color);
    }

    public void setLoadingForegroudColor(int color) {
        // Tints the spinner's own indeterminate drawable in place instead of replacing it.
        progressBar.getIndeterminateDrawable().setTint(color);
    }

    public void setLoadingDrawable(int resId) {
        imageView.setImageResource(resId);
    }

    /** 白色样式：深色背景上的白色文字 */
    public void setWhiteType() {
        setTipsColor(Color.WHITE);
        setLoadingForegroudColor(Color.WHITE);
    }
}

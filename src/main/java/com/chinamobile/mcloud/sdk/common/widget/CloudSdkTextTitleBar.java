/*
 * Builds its children in code in a fixed order from left to right: back icon, a hidden "取消" text,
 * a weight-1 title that takes the free width, and a "完成" text. The two left views exclude each
 * other: each left click setter shows its own view and hides the other.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字标题栏：左侧返回图标或文字（如"取消"），中间标题，右侧文字按钮（如"完成"，可置为不可用）。
 */
public class CloudSdkTextTitleBar extends LinearLayout {
    private final ImageView mLeftImg;
    private final TextView mLeftText;
    private final TextView mTitle;
    private final TextView mRightText;

    public CloudSdkTextTitleBar(Context context) {
        this(context, null);
    }

    public CloudSdkTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftImg = new ImageView(context);
        mLeftImg.setImageResource(android.R.drawable.ic_menu_revert);
        addView(mLeftImg);
        mLeftText = new TextView(context);
        mLeftText.setText("取消");
        mLeftText.setVisibility(GONE);
        addView(mLeftText);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightText = new TextView(context);
        mRightText.setText("完成");
        addView(mRightText);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftImgClickListener(OnClickListener listener) {
        mLeftImg.setVisibility(VISIBLE);
        mLeftText.setVisibility(GONE);
        mLeftImg.setOnClickListener(listener);
    }

    public void setLeftTextClickListener(OnClickListener listener) {
        mLeftText.setVisibility(VISIBLE);
        mLeftImg.setVisibility(GONE);
        mLeftText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    /**
     * 不可用时变灰且不响应点击
     */
    public void setRightTextEnable(boolean enable) {
        // A disabled view ignores taps even with a listener set; the colour change only shows the
        // state.
        mRightText.setEnabled(enable);
        mRightText.setTextColor(enable ? Color.parseColor("#0060E6") : Color.GRAY);
    }
}

/*
 * A horizontal title bar that builds all its child views in code and exposes setters for their
 * listeners, images, text and visibility. The title group takes the spare width, pushing the
 * action controls to the right edge. The first slot holds an icon button or, once a text listener
 * is set, a text button instead; a count label after the third button stays hidden until its
 * visibility is set.
 */
package com.chinamobile.mcloud.sdk.family.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 家庭云首页标题栏：返回图标、家庭名称（点击切换家庭）、第一/第二/第三个按钮（上传、邀请、传输列表）
 * 与传输数角标。
 */
public class MainTopTitleBar extends LinearLayout {
    private final ImageView mLeftIcon;
    private final LinearLayout mLeftTvAndIcon;
    private final TextView mLeftTitleTv;
    private final ImageView mLeftBtn;
    private final ImageView mFirstBtn;
    private final TextView mFirstTv;
    private final ImageView mSecondBtn;
    private final ImageView mThirdBtn;
    private final TextView mCountTv;

    public MainTopTitleBar(Context context) {
        this(context, null);
    }

    public MainTopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added left to right in the order built below, which is their on-screen
        // order.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setImageResource(android.R.drawable.ic_menu_revert);
        addView(mLeftIcon);
        // Title text and the small down arrow sit in one inner layout so that a single listener
        // covers both.
        mLeftTvAndIcon = new LinearLayout(context);
        mLeftTvAndIcon.setGravity(Gravity.CENTER_VERTICAL);
        mLeftTitleTv = new TextView(context);
        mLeftTvAndIcon.addView(mLeftTitleTv);
        mLeftBtn = new ImageView(context);
        mLeftBtn.setImageResource(android.R.drawable.arrow_down_float);
        mLeftTvAndIcon.addView(mLeftBtn);
        // Width 0 with weight 1 lets this group take all width left over by the fixed-size
        // controls.
        addView(mLeftTvAndIcon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFirstTv = new TextView(context);
        mFirstTv.setText("上传");
        // Hidden by default; setFirstTvOnClickListener swaps it in for mFirstBtn.
        mFirstTv.setVisibility(GONE);
        addView(mFirstTv);
        // No image is set here; it stays empty until setFirstBtnDrawable is called, and likewise
        // mThirdBtn until setThirdBtnImage.
        mFirstBtn = new ImageView(context);
        addView(mFirstBtn);
        mSecondBtn = new ImageView(context);
        mSecondBtn.setImageResource(android.R.drawable.ic_menu_add);
        addView(mSecondBtn);
        mThirdBtn = new ImageView(context);
        addView(mThirdBtn);
        mCountTv = new TextView(context);
        mCountTv.setVisibility(GONE);
        addView(mCountTv);
    }

    public void setLeftIconOnClickListener(OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setLeftTvAndIconOnClickListener(OnClickListener listener) {
        mLeftTvAndIcon.setOnClickListener(listener);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setLeftTitle(String title) {
        mLeftTitleTv.setText(title);
    }

    /**
     * Exposes the title view itself so callers can style it beyond setting its text.
     */
    public TextView getLeftTitleTv() {
        return mLeftTitleTv;
    }

    public void setFirstBtnOnClickListener(OnClickListener listener) {
        mFirstBtn.setOnClickListener(listener);
    }

    public void setFirstBtnDrawable(int resId) {
        mFirstBtn.setImageResource(resId);
    }

    /**
     * 以文字按钮代替第一个图标按钮
     */
    public void setFirstTvOnClickListener(OnClickListener listener) {
        // The swap is one-way: nothing in this class makes the icon button visible again.
        mFirstTv.setVisibility(VISIBLE);
        mFirstBtn.setVisibility(GONE);
        mFirstTv.setOnClickListener(listener);
    }

    public void setSecondBtnOnClickListener(OnClickListener listener) {
        mSecondBtn.setOnClickListener(listener);
    }

    public void setSecondBtnVisible(boolean visible) {
        mSecondBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setThirdBtnOnClickListener(OnClickListener listener) {
        mThirdBtn.setOnClickListener(listener);
    }

    public void setThirdBtnImage(int resId) {
        mThirdBtn.setImageResource(resId);
    }

    public void setCountTv(String count) {
        mCountTv.setText(count);
    }

    public void setCountTvLayout(int visibility) {
        mCountTv.setVisibility(visibility);
    }
}

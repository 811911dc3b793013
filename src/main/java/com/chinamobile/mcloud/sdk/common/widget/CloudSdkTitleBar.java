/*
 * Builds a horizontal bar in code. From left to right it has a group with the back icon and back
 * text, a one-line title that takes the free width, a right text, and three right icons, the
 * second paired with a count label. At first only the back icon and the title show. Setting a
 * click listener on a right icon, or text on the right text, makes it visible, and the visibility
 * setters can override this either way.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用标题栏：左侧返回图标和返回文字，中间标题，右侧文字按钮和三个图标按钮（第二个带消息数）。
 * 未设置的部分不显示。
 */
public class CloudSdkTitleBar extends LinearLayout {
    private final LinearLayout mLeftLayout;
    private final ImageView mLeftImg;
    private final TextView mBackText;
    private final TextView mTvTitle;
    private final TextView mTvRightText;
    private final ImageView mRightFirstImg;
    private final LinearLayout mRightSecondLayout;
    private final ImageView mRightSecondImg;
    private final TextView mTvCount;
    private final ImageView mRightThirdImg;
    /**
     * When false, setTitle is ignored; getTvTitle still gives direct access to the view.
     */
    private boolean mCanChangeTitle = true;

    public CloudSdkTitleBar(Context context) {
        this(context, null);
    }

    public CloudSdkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon and the text share this group, so one listener covers whichever of them is
        // shown.
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLeftImg = new ImageView(context);
        mLeftImg.setImageResource(android.R.drawable.ic_menu_revert);
        mLeftLayout.addView(mLeftImg);
        mBackText = new TextView(context);
        mBackText.setVisibility(GONE);
        mLeftLayout.addView(mBackText);
        addView(mLeftLayout);
        mTvTitle = new TextView(context);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine(true);
        // A long title is cut in the middle on one line.
        mTvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        addView(mTvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvRightText = new TextView(context);
        mTvRightText.setVisibility(GONE);
        addView(mTvRightText);
        mRightFirstImg = new ImageView(context);
        // Only the first right icon has a default image; the second and third stay empty until set
        // through a getter or a resource setter.
        mRightFirstImg.setImageResource(android.R.drawable.ic_menu_upload);
        mRightFirstImg.setVisibility(GONE);
        addView(mRightFirstImg);
        // Groups the second icon with its count label, so both hide together and share one click
        // target.
        mRightSecondLayout = new LinearLayout(context);
        mRightSecondImg = new ImageView(context);
        mRightSecondLayout.addView(mRightSecondImg);
        mTvCount = new TextView(context);
        mTvCount.setVisibility(GONE);
        mRightSecondLayout.addView(mTvCount);
        mRightSecondLayout.setVisibility(GONE);
        addView(mRightSecondLayout);
        mRightThirdImg = new ImageView(context);
        mRightThirdImg.setVisibility(GONE);
        addView(mRightThirdImg);
    }

    public void setTitle(String title) {
        if (mCanChangeTitle) {
            mTvTitle.setText(title);
        }
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * false时标题不再随setTitle改变
     */
    public void setCanChangeTitle(boolean canChangeTitle) {
        mCanChangeTitle = canChangeTitle;
    }

    public void setBackClickListener(OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    /**
     * 返回文字（如"取消"），为空时显示返回图标
     */
    public void setBackText(String text) {
        // Null or empty text shows the icon instead. Any text hides the icon and overrides an
        // earlier setLeftImgVisibility.
        boolean hasText = !TextUtils.isEmpty(text);
        mBackText.setText(text);
        mBackText.setVisibility(hasText ? VISIBLE : GONE);
        mLeftImg.setVisibility(hasText ? GONE : VISIBLE);
    }

    public void setBackTextColor(int color) {
        mBackText.setTextColor(color);
    }

    /**
     * Shows or hides the whole left group, icon and text alike.
     */
    public void setLeftVisibility(int visibility) {
        mLeftLayout.setVisibility(visibility);
    }

    public void setLeftImgVisibility(int visibility) {
        mLeftImg.setVisibility(visibility);
    }

    public TextView getTvRightText() {
        return mTvRightText;
    }

    /**
     * Also makes the right text visible, since it starts GONE.
     */
    public void setRightText(String text) {
        mTvRightText.setText(text);
        mTvRightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisibility(int visibility) {
        mTvRightText.setVisibility(visibility);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        mTvRightText.setOnClickListener(listener);
    }

    public void setRightFirstIconClickListener(OnClickListener listener) {
        mRightFirstImg.setVisibility(VISIBLE);
        mRightFirstImg.setOnClickListener(listener);
    }

    public void setRightFirstImgVisibility(int visibility) {
        mRightFirstImg.setVisibility(visibility);
    }

    public void setRightFirstImgResources(int resId) {
        mRightFirstImg.setImageResource(resId);
    }

    /**
     * The listener is set on the whole group, so taps on the count label trigger it too.
     */
    public void setRightSecondIconClickListener(OnClickListener listener) {
        mRightSecondLayout.setVisibility(VISIBLE);
        mRightSecondLayout.setOnClickListener(listener);
    }

    public void setRightSecondLayoutVisibility(int visibility) {
        mRightSecondLayout.setVisibility(visibility);
    }

    /**
     * Only sets the text; the label stays hidden until setCountVisibility shows it.
     */
    public void setMessageCount(String count) {
        mTvCount.setText(count);
    }

    public void setCountVisibility(int visibility) {
        mTvCount.setVisibility(visibility);
    }

    public ImageView getRightSecondImg() {
        return mRightSecondImg;
    }

    public ImageView getRightThirdImg() {
        return mRightThirdImg;
    }

    /**
     * Makes the icon visible; its image still has to come from setRightThirdImgResources or the
     * getter.
     */
    public void setRightThirdIconClickListener(OnClickListener listener) {
        mRightThirdImg.setVisibility(VISIBLE);
        mRightThirdImg.setOnClickListener(listener);
    }

    public void setRightThirdImgResources(int resId) {
        mRightThirdImg.setImageResource(resId);
    }

    public void setRightThirdImgVisibility(int visibility) {
        mRightThirdImg.setVisibility(visibility);
    }
}

/*
 * A centered vertical stack of image, message and reload button that a list shows in place of its
 * content. The caller picks the mode with setStatus and supplies the empty image and text.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表的空状态/加载失败状态：图片、文字和“重新加载”按钮
 */
public class CommonMultiStatusLayout extends LinearLayout {

    public enum Status {
        EMPTY, REFRESH
    }

    private final ImageView mImageView;
    private final TextView mTextView;
    private final Button mRefreshButton;

    public CommonMultiStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mRefreshButton = new Button(context);
        mRefreshButton.setText("重新加载");
        addView(mImageView);
        addView(mTextView);
        addView(mRefreshButton);
    }

    public void setStatus(Status status) {
        // The reload button shows only in REFRESH mode; EMPTY hides it.
        mRefreshButton.setVisibility(status == Status.REFRESH ? View.VISIBLE : View.GONE);
        // REFRESH overwrites the message with failure text, while EMPTY keeps whatever was last
        // set. Set the empty text again after switching back from REFRESH.
        if (status == Status.REFRESH) {
            mTextView.setText("加载失败");
        }
    }

    public void setEmptyImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setEmptyText(String text) {
        mTextView.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setEmptyTextVisible(int visibility) {
        mTextView.setVisibility(visibility);
    }

    public void setRefreshBtnClickListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}

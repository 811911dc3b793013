/*
 * Inflates a bar of three texts and keeps isShowSelectedAll in step with the right-hand label. A
 * tap on the right text flips the label and then calls the select-all or unselect-all callback, so
 * the label shows which action the next tap will take. refreshShowText lets a page bring the label
 * back in line with real counts.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;

/**
 * 多选模式的标题栏：左边"取消"，中间"已选择N项"，右边在"全选"与"取消全选"之间切换
 */
public class CloudSdkSelectedTitleBar extends FrameLayout {

    public interface OnSelectAllClickListener {
        void onSelectAllClick(View v);

        void onUnSelectAllClick(View v);
    }

    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    private boolean isShowSelectedAll = true;
    private String mSelectedAllText;
    private String mUnSelectedText;
    private OnSelectAllClickListener mSelectAllClickListener;

    public CloudSdkSelectedTitleBar(Context context) {
        this(context, null);
    }

    public CloudSdkSelectedTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_cloud_sdk_selected_title_bar, this);
        mTvLeft = findViewById(R.id.tv_left);
        mTvTitle = findViewById(R.id.tv_title);
        mTvRight = findViewById(R.id.tv_right);
        mSelectedAllText = context.getString(R.string.comm_sdk_all_selected);
        mUnSelectedText = context.getString(R.string.comm_sdk_cancel_all_selected);
        mTvRight.setOnClickListener(this::onRightClick);
        showSelectedAllText();
    }

    private void onRightClick(View v) {
        // With no listener set, a tap changes nothing, not even the label.
        if (mSelectAllClickListener == null) {
            return;
        }
        // The label is switched before the callback, so a listener that calls refreshShowText has
        // the final say.
        if (isShowSelectedAll) {
            showUnSelectedAllText();
            mSelectAllClickListener.onSelectAllClick(v);
        } else {
            showSelectedAllText();
            mSelectAllClickListener.onUnSelectAllClick(v);
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleHaveBeenSelected(int count) {
        // The count is passed as the format argument of the string resource.
        mTvTitle.setText(getContext().getString(R.string.comm_sdk_have_been_selected, count));
    }

    /**
     * 全部选中时右边显示"取消全选"，否则显示"全选"
     */
    public void refreshShowText(int selectCount, int total) {
        // A total of 0 always shows select-all. With 5 of 5 (or more) selected it shows
        // cancel-all; with 4 of 5 it shows select-all.
        if (total > 0 && selectCount >= total) {
            showUnSelectedAllText();
        } else {
            showSelectedAllText();
        }
    }

    public boolean isShowSelectedAll() {
        return isShowSelectedAll;
    }

    public void showSelectedAllText() {
        isShowSelectedAll = true;
        mTvRight.setText(mSelectedAllText);
    }

    public void showUnSelectedAllText() {
        isShowSelectedAll = false;
        mTvRight.setText(mUnSelectedText);
    }

    /**
     * Stores the text for later and shows it at once only while the cancel-all label is current.
     */
    public void setUnSelectedText(String text) {
        mUnSelectedText = text;
        if (!isShowSelectedAll) {
            mTvRight.setText(text);
        }
    }

    public void setSelectAllClickListener(OnSelectAllClickListener listener) {
        mSelectAllClickListener = listener;
    }

    /**
     * This and setLeftTextClickListener set the listener on the same left view, so the later call
     * replaces the earlier one.
     */
    public void setCancelTextClickListener(OnClickListener listener) {
        mTvLeft.setOnClickListener(listener);
    }

    public void setLeftTextClickListener(OnClickListener listener) {
        mTvLeft.setOnClickListener(listener);
    }

    /**
     * Replaces the toggle handler set in the constructor, so the select-all callbacks and the
     * label switching stop.
     */
    public void setRightTextClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}

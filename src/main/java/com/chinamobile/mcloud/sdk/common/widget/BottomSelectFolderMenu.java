/*
 * Vertical bar that inflates its layout into itself in the constructor and looks up three child
 * views. The public setters then forward text and click listeners to those views.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;

/**
 * 选择目标文件夹界面的底部栏：当前位置、"新建文件夹"和确认按钮
 */
public class BottomSelectFolderMenu extends LinearLayout {

    /**
     * Protected so that subclasses can reach the inflated views directly.
     */
    protected TextView mTvPath;
    protected TextView mTvCreateFolder;
    protected Button mBtnConfirm;

    public BottomSelectFolderMenu(Context context) {
        this(context, null);
    }

    public BottomSelectFolderMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views here, which lets the
        // findViewById calls below find them.
        inflate(context, R.layout.widget_bottom_select_folder_menu, this);
        mTvPath = findViewById(R.id.tv_select_path);
        mTvCreateFolder = findViewById(R.id.tv_create_folder);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    public void setPath(String path) {
        mTvPath.setText(path);
    }

    public void setConfirmBtnText(String text) {
        mBtnConfirm.setText(text);
    }

    public void setConfirmClickListener(OnClickListener listener) {
        // Each listener setter replaces any earlier listener on that view.
        mBtnConfirm.setOnClickListener(listener);
    }

    public void setCreateFolderClickListener(OnClickListener listener) {
        mTvCreateFolder.setOnClickListener(listener);
    }
}

/*
 * Builds a confirm dialog from a layout and theme given by the caller. The constructor sets the
 * content view and then looks up the title, message, positive and negative views, so the layout
 * must contain those ids.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.family.R;

/**
 * 确认对话框：标题、说明、确定和取消（取消只关闭对话框）
 */
public class CustomConfirmDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMsg;
    private final TextView mPositive;

    public CustomConfirmDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
        mTitle = findViewById(R.id.tv_dialog_title);
        mMsg = findViewById(R.id.tv_dialog_msg);
        mPositive = findViewById(R.id.tv_dialog_positive);
        // Cancel only dismisses. The positive button does nothing until setOnPositiveListener is
        // called.
        findViewById(R.id.tv_dialog_negative).setOnClickListener(v -> dismiss());
    }

    /**
     * A String argument picks this overload, which writes to the layout's title view, not the
     * window title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
    }
}

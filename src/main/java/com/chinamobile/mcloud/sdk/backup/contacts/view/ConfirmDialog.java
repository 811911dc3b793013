/*
 * A confirm dialog whose setters only store values. onCreate builds the layout from them when the
 * dialog is created, so the setters must be called before it is shown; later calls do not update
 * the views.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、说明文字、左（取消）右（确定）两个按钮，确定时回调submit
 */
public class ConfirmDialog extends Dialog {

    public interface DialogSureCallback {
        void submit();
    }

    private DialogSureCallback mSureCallback;
    private boolean mNoTitleMode;
    private CharSequence mTitle;
    private String mText;
    /**
     * Left button label, which defaults to the cancel text until setLeftBtn replaces it.
     */
    private String mLeftBtn = "取消";

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setSureCallback(DialogSureCallback callback) {
        mSureCallback = callback;
    }

    public void setNoTitleMode(boolean noTitleMode) {
        mNoTitleMode = noTitleMode;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setLeftBtn(String text) {
        mLeftBtn = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(mTitle);
        // No-title mode hides the title view with GONE, so it takes no space.
        title.setVisibility(mNoTitleMode ? View.GONE : View.VISIBLE);
        TextView text = new TextView(getContext());
        text.setText(mText);
        TextView left = new TextView(getContext());
        left.setText(mLeftBtn);
        // The left button only closes the dialog; no callback fires.
        left.setOnClickListener(v -> dismiss());
        TextView right = new TextView(getContext());
        right.setText("确定");
        right.setOnClickListener(v -> {
            // Dismisses before calling submit; with no callback set, the button just closes the
            // dialog.
            dismiss();
            if (mSureCallback != null) {
                mSureCallback.submit();
            }
        });
        root.addView(title);
        root.addView(text);
        root.addView(left);
        root.addView(right);
        setContentView(root);
    }
}

/*
 * Dialog whose builder-style setters only store values. onCreate reads those values once, when the
 * dialog is first created, and applies them to the views. It also wires the two buttons to report
 * to the listener and then dismiss. Settings must therefore be made before show; later calls
 * change the fields but not the views already built.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;

/**
 * 输入框对话框（新建文件夹、重命名）：标题、位置说明、输入框和确定/取消按钮。
 * 确定时把输入内容交给监听器，再关闭对话框。
 */
public class CloudSdkFileInputDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick(String text);

        void onNegtiveClick();
    }

    private String title;
    private String message;
    private String editText;
    private String editHintText;
    /**
     * The length limit needs both the flag and a positive limitLength, set through the two
     * setEditTextLimitLenght overloads.
     */
    private boolean isLimitLength;
    private int limitLength;
    private boolean isMessageSingleLineMiddle;
    private OnClickBottomListener onClickBottomListener;

    private EditText mEditText;

    public CloudSdkFileInputDialog(Context context) {
        super(context, R.style.CustomConfirmDialog);
    }

    public CloudSdkFileInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CloudSdkFileInputDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CloudSdkFileInputDialog setEditText(String editText) {
        this.editText = editText;
        return this;
    }

    public CloudSdkFileInputDialog setEditHintText(String editHintText) {
        this.editHintText = editHintText;
        return this;
    }

    public CloudSdkFileInputDialog setEditTextLimitLenght(boolean isLimitLength) {
        this.isLimitLength = isLimitLength;
        return this;
    }

    public CloudSdkFileInputDialog setEditTextLimitLenght(int limitLength) {
        this.limitLength = limitLength;
        return this;
    }

    public CloudSdkFileInputDialog setMessageSingleLineMiddle() {
        this.isMessageSingleLineMiddle = true;
        return this;
    }

    public CloudSdkFileInputDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    public String getEditText() {
        // Before onCreate the EditText does not exist, so the preset text is returned; afterwards
        // the live, untrimmed input is returned.
        return mEditText == null ? editText : mEditText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_cloud_dialog_file_input);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        TextView titleTv = findViewById(R.id.title);
        TextView messageTv = findViewById(R.id.message);
        mEditText = findViewById(R.id.et_input);
        Button positiveBn = findViewById(R.id.positive);
        Button negtiveBn = findViewById(R.id.negtive);
        titleTv.setText(title);
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
            if (isMessageSingleLineMiddle) {
                messageTv.setSingleLine(true);
                // Long location text stays on one line with the middle elided, so both its start
                // and its end stay visible.
                messageTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        }
        if (isLimitLength && limitLength > 0) {
            // Replaces any filters from the layout with a single LengthFilter, which caps typed
            // and pasted text at limitLength characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLength)});
        }
        if (editHintText != null) {
            mEditText.setHint(editHintText);
        }
        if (editText != null) {
            mEditText.setText(editText);
            // Puts the cursor after the preset text, so typing appends to it.
            mEditText.setSelection(mEditText.getText().length());
        }
        positiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                // Surrounding whitespace is trimmed before the text reaches the listener; a blank
                // entry arrives as an empty string.
                onClickBottomListener.onPositiveClick(mEditText.getText().toString().trim());
            }
            // Dismisses after the callback whether or not a listener is set, so the listener does
            // not have to close the dialog.
            dismiss();
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
            dismiss();
        });
    }
}

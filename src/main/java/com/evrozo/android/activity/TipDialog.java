/*
 * A dialog with a single text view whose message can be changed while it is shown; it cannot be
 * cancelled by the back key or an outside tap, so the caller must dismiss it.
 */
package com.evrozo.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evrozo.android.cameraview.LayoutIds;
import com.evrozo.android.cameraview.StyleIds;
import com.evrozo.android.cameraview.ViewIds;

/**
 * 识别 / 切换中的提示框
 */
public class TipDialog extends Dialog {

    private final TextView textView;

    public TipDialog(Context context) {
        super(context, StyleIds.dialogTip);
        setContentView(LayoutIds.tipDialog);
        setCancelable(false);
        textView = findViewById(ViewIds.tvText);
    }

    public void setMessage(String message) {
        textView.setText(message);
    }
}

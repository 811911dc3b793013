/*
 * Shows a full-width confirm/cancel dialog as soon as it is constructed. It reports the pressed
 * button to an OnAlertBtnClickedListener: true for confirm and false for any other click. The
 * seven-argument constructor runs the first one and then relabels both buttons.
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanmenix.easytong.R;
import com.lanmenix.interfaces.OnAlertBtnClickedListener;

public class CommonAlert implements View.OnClickListener {

    private final AppCompatDialog dialog;
    private final OnAlertBtnClickedListener mListener;
    private Button confirmBT, cancelBT;

    public CommonAlert(Context context, boolean cancel, String title, String msg, OnAlertBtnClickedListener listener) {
        mListener = listener;
        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        dialog.setCanceledOnTouchOutside(cancel);
        // The dialog is already visible when the layout is put into its window, so construction
        // alone displays it.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.common_alert);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView titleTV = window.findViewById(R.id.common_alert_title);
        TextView msgTV = window.findViewById(R.id.common_alert_msg);
        confirmBT = window.findViewById(R.id.common_alert_confirm_bt);
        cancelBT = window.findViewById(R.id.common_alert_cancle_bt);

        titleTV.setText(title);
        msgTV.setText(msg);
        // A null or empty title hides the title view entirely and leaves only the message.
        if (title == null || "".equals(title)) titleTV.setVisibility(View.GONE);

        confirmBT.setOnClickListener(this);
        cancelBT.setOnClickListener(this);
    }

    public CommonAlert(Context context, boolean cancel, String title, String msg,
                       OnAlertBtnClickedListener mListener, String btn1, String btn2) {
        this(context, cancel, title, msg, mListener);
        // btn1 labels the cancel button and btn2 the confirm button, in that order.
        cancelBT.setText(btn1);
        confirmBT.setText(btn2);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button, even when no listener was given.
        dialog.dismiss();
        // Any click other than confirm is reported as false.
        if (v.getId() == R.id.common_alert_confirm_bt) {
            if (mListener != null) mListener.onAlertBtnClicked(true);
        } else if (mListener != null) {
            mListener.onAlertBtnClicked(false);
        }
    }
}

/*
 * Shows a non-cancellable, full-width update notice with the given version and message text.
 * Either button dismisses it, and if a listener was given it reports true for the confirm button
 * and false for any other view, in practice the close button.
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

public class UpdateAlertDialog implements View.OnClickListener{
    private OnAlertBtnClickedListener mListener;
    private AppCompatDialog dialog;

    public UpdateAlertDialog(Context context, OnAlertBtnClickedListener listener, String version, String msg) {
        mListener = listener;

        dialog = new AppCompatDialog(context, R.style.AlertTheme);
        // Back doesn't close it, so the two buttons are the way out.
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        if(window == null) return;
        window.setContentView(R.layout.update_alert_dialog);
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only the width is changed; gravity stays as the AlertTheme style leaves it.
        window.setAttributes(param);
        TextView tvVersion = (TextView) window.findViewById(R.id.update_alert_dialog_version);
        tvVersion.setText(version);
        TextView tvMsg = (TextView) window.findViewById(R.id.update_alert_dialog_msg);
        tvMsg.setText(msg);

        Button btConfirm = (Button) window.findViewById(R.id.update_alert_dialog_confirm_bt);
        Button btClose = (Button) window.findViewById(R.id.update_alert_dialog_close_bt);
        btConfirm.setOnClickListener(this);
        btClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the listener runs, so the callback sees the notice already closed.
        dialog.dismiss();
        // A null listener is allowed; the buttons then only close the dialog.
        if(mListener != null){
            if(view.getId() == R.id.update_alert_dialog_confirm_bt){
                mListener.onAlertBtnClicked(true);
            } else {
                mListener.onAlertBtnClicked(false);
            }
        }
    }
}

/*
 * Permission notice with a message and a single confirm button. Back and touches outside cannot
 * cancel it, so confirming is the only way a user can close it.
 */
package com.lanmenix.popwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.easytong.R;

/**
 * 权限申请提示框
 */
public class PermissionAlert extends AlertDialog implements View.OnClickListener {

    private String message;

    public PermissionAlert(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound in onCreate, so the message given to the constructor is applied when the
        // dialog is first shown.
        setContentView(R.layout.permission_alert);
        Button commit = findViewById(R.id.permission_alert_confirm);
        TextView msgTV = findViewById(R.id.permission_alert_msg);
        commit.setOnClickListener(this);

        msgTV.setText(message);
        setCanceledOnTouchOutside(false);
        // With cancelling turned off, the back key does not close the dialog either.
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}

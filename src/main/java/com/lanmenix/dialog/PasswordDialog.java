/*
 * Shows an alert dialog as soon as it is constructed, holding one numeric field whose digits are
 * masked. Only 确定 reaches the callback, with the field's text as typed, which may be empty. 取消
 * just closes the dialog with no call. isShowing and dismiss act on that same dialog.
 */
package com.lanmenix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanmenix.callback.PasswordCallback;

/**
 * 支付密码输入框：确定后把输入的密码交给回调
 */
public class PasswordDialog {
	private AlertDialog dialog;

	public PasswordDialog(Context context, String title, final PasswordCallback callback) {
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.onPasswordInput(input.getText().toString());
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}

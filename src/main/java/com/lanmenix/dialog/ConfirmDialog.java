/*
 * Builds and immediately shows a two-button alert dialog when constructed, and reports the choice
 * through one listener call: true for 确定, false for 取消. Closing it with back or an outside touch
 * triggers neither button handler, so no call arrives then. The second constructor only supplies
 * the title 提示.
 */
package com.lanmenix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanmenix.callback.ConfirmListener;

/**
 * 确认对话框：确定与取消都回调，confirmed 表示是否点击了确定
 */
public class ConfirmDialog {
	private AlertDialog dialog;

	public ConfirmDialog(Context context, String title, String message, final ConfirmListener listener) {
		dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onConfirm(true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onConfirm(false);
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * 无标题的确认对话框
	 */
	public ConfirmDialog(Context context, ConfirmListener listener, String message) {
		this(context, "提示", message, listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}

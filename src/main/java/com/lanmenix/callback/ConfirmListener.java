/*
 * A single method taking one flag, so a lambda can implement it.
 */
package com.lanmenix.callback;

/**
 * 确认对话框的回调，confirmed 表示是否点击了确定
 */
public interface ConfirmListener {

	void onConfirm(boolean confirmed);
}

package com.lanmenix.callback;

/**
 * 密码输入框的回调
 */
public interface PasswordCallback {

	/**
	 * 用户输入密码并确认后回调
	 */
	void onPasswordInput(String password);
}

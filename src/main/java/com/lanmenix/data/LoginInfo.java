/*
 * Reads the fields cached from a named API response out of a preference store named by that
 * command; each getInstance makes a new instance holding the application context.
 */
package com.lanmenix.data;

import android.content.Context;

import com.lanmenix.storage.PrefStore;

import java.util.HashMap;

/**
 * 登录后缓存的接口返回信息，按接口名读取
 */
public class LoginInfo {
	private Context context;

	private LoginInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LoginInfo getInstance(Context context) {
		return new LoginInfo(context);
	}

	/**
	 * 返回接口 command 最近一次返回的全部字段
	 */
	public HashMap<String, String> get(String command) {
		return new PrefStore(context, command).getAll();
	}
}

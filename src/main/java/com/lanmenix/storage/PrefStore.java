package com.lanmenix.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 偏好存储：默认文件保存用户的选择（默认钱包、银行卡等），
 * 以接口名命名的文件保存该接口最近一次返回的字段
 */
public class PrefStore {
	private static final String DEFAULT_NAME = "PrefStore";
	private SharedPreferences prefs;

	public PrefStore(Context context) {
		this(context, DEFAULT_NAME);
	}

	public PrefStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key) {
		return get(key);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putAll(Map<String, String> values) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public HashMap<String, String> getAll() {
		HashMap<String, String> values = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			values.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return values;
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}

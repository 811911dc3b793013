/*
 * A single no-argument method, so a lambda can implement it.
 */
package com.lanmenix.callback;

/**
 * 标题栏右侧按钮的回调
 */
public interface AddListener {

	void onAdd();
}

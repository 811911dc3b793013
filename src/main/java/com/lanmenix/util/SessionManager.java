/*
 * Singleton observable that ends a flow: removeActivity finishes the given activity, then notifies
 * every registered observer, passing that activity as the argument.
 */
package com.lanmenix.util;

import android.app.Activity;

import java.util.Observable;

/**
 * 一次业务流程中打开的页面登记为观察者，流程结束（结果页关闭）时通知它们全部关闭
 */
public class SessionManager extends Observable {
	private static SessionManager instance;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * 结果页关闭：结束流程中登记的页面
	 */
	public void removeActivity(Activity activity) {
		activity.finish();
		// notifyObservers does nothing unless the changed flag is set, so this call must come
		// first.
		setChanged();
		notifyObservers(activity);
	}
}

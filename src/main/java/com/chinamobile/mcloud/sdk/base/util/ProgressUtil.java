/*
 * Shows and hides one shared "加载中..." loading dialog, which the singleton holds in mDialog. Each
 * show first dismisses the current dialog and then builds a new one on the given Context, or on
 * the top Activity from CloudSdkLifeCycleManager. showProgress() and dismissProgress() post their
 * work to the main handler when called off the main thread. showProgress(Context) runs on the
 * caller's thread.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.content.Context;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkProgressDialog;

// 加载进度框
public class ProgressUtil {


	private static ProgressUtil instance;
	private CloudSdkProgressDialog mDialog;

	private ProgressUtil() {

	}

	/**
	 * get ProgressUtil instance
	 */
	public synchronized static ProgressUtil getInstance() {
		if (null == instance) {
			instance = new ProgressUtil();
		}
		return instance;
	}

	/**
	 * Off the main thread, the showing check and the dismiss are posted together, so the dialog is
	 * only touched on the main thread.
	 */
	private void progressDismiss() {
		if (!CloudSdkThreadUtil.isMainThread()) {
			CloudSdkThreadUtil.getMainHandler().post(() -> dismissIfShowing());
		} else {
			if (mDialog == null || !mDialog.isShowing()) {
				return;
			}
			dismiss();
		}

	}

	private void dismissIfShowing() {
		if (mDialog == null || !mDialog.isShowing()) {
			return;
		}
		dismiss();
	}

	private void showDefaultProgress() {
		show(null);
	}

	private void show(Context context) {
		dismissProgress();
		// A dialog that still exists but is no longer showing is dropped, so a fresh one is always
		// built below.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog = null;
		}
		if (context != null) {
			mDialog = new CloudSdkProgressDialog(context, "加载中...", true, true);
		} else {
			// With no Context, nothing is shown if there is no top Activity or it is destroyed,
			// and mDialog stays null.
			Activity mActivity = CloudSdkLifeCycleManager.getInstance().getTopActivity();
			if (mActivity != null && !mActivity.isDestroyed()) {
				mDialog = new CloudSdkProgressDialog(mActivity, "加载中...", true, true);
			}
		}
		if (mDialog != null) {
			mDialog.show();
		}
	}


	public void dismissProgress() {
		progressDismiss();
	}

	public void showProgress() {
		if (!CloudSdkThreadUtil.isMainThread()) {
			CloudSdkThreadUtil.getMainHandler().post(() -> showDefaultProgress());
		} else {
			show(null);
		}
	}

	public void showProgress(Context context) {
		show(context);
	}

	/**
	 * mDialog is cleared only after dismiss succeeds; if dismiss throws, the reference is kept and
	 * the trace is printed.
	 */
	private synchronized void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

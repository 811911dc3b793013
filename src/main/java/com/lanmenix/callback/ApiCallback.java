package com.lanmenix.callback;

/**
 * ApiClient 请求任务的回调：requestTask 在工作线程中执行请求，结果在主线程中回调
 */
public interface ApiCallback {

	/**
	 * 在工作线程中执行编号为 taskId 的请求
	 * @return 请求是否成功
	 */
	boolean requestTask(int taskId);

	/**
	 * 请求成功后在主线程中回调
	 */
	void onRequestSucceeded(int taskId);

	/**
	 * 请求失败后在主线程中回调
	 */
	void onRequestError(int taskId);
}

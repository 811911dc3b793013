package com.lanmenix.callback;

/**
 * 后台请求任务的回调：runTask 在工作线程中执行请求，结果在主线程中回调
 */
public interface TaskCallback {

	/**
	 * 在工作线程中执行编号为 num 的任务
	 * @return 任务是否成功
	 */
	boolean runTask(int num);

	/**
	 * 任务成功后在主线程中回调
	 */
	void onTaskSuccess(int num);

	/**
	 * 任务失败后在主线程中回调
	 */
	void onTaskFailure(int num);
}

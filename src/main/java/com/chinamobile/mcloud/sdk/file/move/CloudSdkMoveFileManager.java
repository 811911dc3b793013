/*
 * Moves cloud files and folders by creating a server-side batch task and then polling that task
 * until it finishes, reporting once through OnMoveFileListener. moveFile sends the create request.
 * When a task ID comes back, startQueryTaskDetail posts a delayed runnable on a main-looper
 * Handler, and queryBatchOprTaskDetail checks the task status and either schedules the next poll
 * or reports the result. Every request tag and pending runnable is kept in one shared map, guarded
 * by this object's lock. clear() cancels them all, and because each step checks that its tag is
 * still in the map, polling stops after clear().
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.createbatchoprtask.McsCreateBatchOprTaskReq;
import com.chinamobile.mcloud.sdk.base.data.createbatchoprtask.McsCreateBatchOprTaskRes;
import com.chinamobile.mcloud.sdk.base.data.createbatchoprtask.McsCreateBatchOprTaskRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BatchOprTask;
import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOIdRspInfo;
import com.chinamobile.mcloud.sdk.base.data.querybatchoprtaskdetail.QueryBatchOprTaskDetailReq;
import com.chinamobile.mcloud.sdk.base.data.querybatchoprtaskdetail.QueryBatchOprTaskDetailRes;
import com.chinamobile.mcloud.sdk.base.data.querybatchoprtaskdetail.QueryBatchOprTaskDetailRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudSdkMoveFileManager {

	// 第一次查询任务时间
	private final static int QUERY_TIME_FIRST = 3 * 1000;
	// 后续每次间隔查询任务时间
	private final static int QUERY_TIME_NORMAL = 1 * 1000;

	private final static String REQUEST_TAG_MOVE_FILE_CREATE = "family_task_create_";
	private final static String REQUEST_TAG_MOVE_FILE_DETAIL = "family_task_detail_";

	private final static String ERROR_DEFAULT = "移动失败，请稍后再试";
	private final static String COUNT_SUCCESS_DEFAULT = "";
	private final static int COUNT_DEFAULT = 0;

	/**
	 * Shared map keyed by request tag for both create and detail requests. The value is the
	 * pending poll runnable for detail tags and null for create tags. Entries stay until clear(),
	 * and every access holds this object's lock.
	 */
	private HashMap<String, Runnable> mHandlerTaskMap = new HashMap<>();
	/**
	 * Tied to the main looper, so each delayed poll runs, and issues its detail request, from the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Starts a batch move of catalogInfoList and contentInfoList into newCatalogID. A parsed
	 * response with a non-empty task ID starts polling after QUERY_TIME_FIRST; a transport failure
	 * or a parsed response without a task ID calls onFailed.
	 */
	public void moveFile(List<String> catalogInfoList, List<String> contentInfoList, String newCatalogID,
						 final OnMoveFileListener listener) {
		String requestTag = getRequestTag(REQUEST_TAG_MOVE_FILE_CREATE);
		// Registering the tag before sending lets clear() cancel this request, and marks the move
		// as live for the check in onResponse.
		synchronized (this) {
			mHandlerTaskMap.put(requestTag, null);
		}
		McsCreateBatchOprTaskReq createBatchOprTaskReq = new McsCreateBatchOprTaskReq();
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		createBatchOprTaskReq.msisdn = userInfo.getAccount();
		createBatchOprTaskReq.taskType = "3";  // taskType = 3   移动
		createBatchOprTaskReq.catalogInfoList = catalogInfoList;
		createBatchOprTaskReq.contentInfoList = contentInfoList;
		createBatchOprTaskReq.newCatalogID = newCatalogID;

		String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IBatchOprTask";
		String data = createBatchOprTaskReq.getBody();
		Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		CloudSdkBaseNetWork.getInstance().requestXml(requestTag, url, data, headers, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onFailed(ERROR_DEFAULT);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					McsCreateBatchOprTaskRsp rsp = XmlUtil.xml2Object(response.body().string(), McsCreateBatchOprTaskRsp.class);
					if (rsp != null && rsp.createBatchOprTaskRes != null && !TextUtils.isEmpty(rsp.createBatchOprTaskRes.taskID)) {
						synchronized (CloudSdkMoveFileManager.this) {
							// If clear() ran while the create request was in flight, the map is
							// empty, so no poll is scheduled and the listener is not called.
							if (mHandlerTaskMap.containsKey(requestTag)) {
								startQueryTaskDetail(rsp.createBatchOprTaskRes.taskID, QUERY_TIME_FIRST, listener);
							}
						}
						return;
					}
					if (listener != null) {
						listener.onFailed(ERROR_DEFAULT);
					}
				}
			}
		});
	}

	/**
	 * Each poll gets a fresh detail tag and stores its runnable under it, so clear() can both
	 * cancel the request by tag and remove the runnable if it has not run yet. It is synchronized
	 * because network callbacks reach it while clear() may be changing the map.
	 */
	private synchronized void startQueryTaskDetail(final String taskID, long time,final OnMoveFileListener listener) {
		String requestTag = getRequestTag(REQUEST_TAG_MOVE_FILE_DETAIL);
		Runnable r = () -> queryTaskDetail(requestTag, taskID, listener);
		mHandlerTaskMap.put(requestTag, r);
		mHandler.postDelayed(r, time);
	}

	private void queryTaskDetail(String requestTag, String taskID, OnMoveFileListener listener) {
		queryBatchOprTaskDetail(requestTag, taskID, listener);
	}

	/**
	 * Sends one task-detail query for taskId under the given tag and decides from the reply
	 * whether to poll again, succeed or fail.
	 */
	private void queryBatchOprTaskDetail(String requestTag, final String taskId, final OnMoveFileListener listener) {
		QueryBatchOprTaskDetailReq request = new QueryBatchOprTaskDetailReq();
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		request.msisdn = userInfo.getAccount();
		request.taskID = taskId;

		String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IBatchOprTask";
		String data = request.getBody();
		Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
		CloudSdkBaseNetWork.getInstance().requestXml(requestTag, url, data, headers, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (listener != null) {
					listener.onFailed(ERROR_DEFAULT);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.body() != null) {
					QueryBatchOprTaskDetailRsp queryBatchOprTaskDetailRsp = XmlUtil.xml2Object(response.body().string(), QueryBatchOprTaskDetailRsp.class);
					if (queryBatchOprTaskDetailRsp != null && queryBatchOprTaskDetailRsp.queryBatchOprTaskDetailRes != null) {
						BatchOprTask batchOprTask = queryBatchOprTaskDetailRsp.queryBatchOprTaskDetailRes.batchOprTask;
						if (batchOprTask != null) {
							// Status 0 or 1 means the task is still running and schedules another
							// poll after QUERY_TIME_NORMAL. Status 2 means finished: result codes
							// 1 and 2 both report success, and any other code fails. Any other
							// status fails. For example, replies of 1, 1, then 2 with code 1 send
							// queries about 3 s, 4 s and 5 s after the task ID arrives (plus
							// request time), and onSuccess fires after the third.
							switch (batchOprTask.taskStatus) {
								case 0:
								case 1:
									synchronized (CloudSdkMoveFileManager.this) {
										// The same check as in moveFile: after clear() the tag is
										// gone, so polling ends without any callback.
										if (mHandlerTaskMap.containsKey(requestTag)) {
											startQueryTaskDetail(taskId, QUERY_TIME_NORMAL, listener);
										}
									}
									return;
								case 2:
									if (batchOprTask.taskResultCode == 1) {
										listener.onSuccess(COUNT_SUCCESS_DEFAULT);
										return;
									} else if (batchOprTask.taskResultCode == 2) {
										listener.onSuccess(COUNT_SUCCESS_DEFAULT);
										return;
									} else {
										listener.onFailed(ERROR_DEFAULT);
										return;
									}
								default:
									listener.onFailed(ERROR_DEFAULT);
									return;
							}
						}
					}
				}
				// Reached when the parsed response, its result element or its task is missing.
				if (listener != null) {
					listener.onFailed(ERROR_DEFAULT);
				}
			}
		});
	}

	/**
	 * Called straight from the network callbacks without switching threads. onSuccess always
	 * receives COUNT_SUCCESS_DEFAULT and onFailed always receives ERROR_DEFAULT.
	 */
	public interface OnMoveFileListener {
		void onFailed(String msg);

		void onSuccess(String msg);
	}

	/**
	 * The tag is the prefix followed by the current time in milliseconds; it keys both network
	 * cancellation and mHandlerTaskMap.
	 */
	private String getRequestTag(String preFix) {
		return preFix + System.currentTimeMillis();
	}

	// 获取成功移动的条数：reason为空视为成功
	private int getCount(List<ISBOIdRspInfo> isboIDList) {
		if (isboIDList == null || isboIDList.isEmpty()) {
			return COUNT_DEFAULT;
		}
		int ans = 0;
		for (ISBOIdRspInfo sBOIdRspInfo : isboIDList) {
			if (sBOIdRspInfo != null && TextUtils.isEmpty(sBOIdRspInfo.reason)) {
				ans++;
			}
		}
		return ans;
	}

	/**
	 * Cancels every tagged request in the map, removes each pending poll runnable, then empties
	 * the map so any later response fails its containsKey check. It is synchronized so no entry
	 * can be added while the map is being walked.
	 */
	public synchronized void clear() {
		Set<String> keys = mHandlerTaskMap.keySet();
		for (String requestTag : keys) {
			if (!TextUtils.isEmpty(requestTag)) {
				CloudSdkBaseNetWork.getInstance().cancelTag(requestTag);
			}
			Runnable runnable = mHandlerTaskMap.get(requestTag);
			if (runnable != null) {
				mHandler.removeCallbacks(runnable);
			}
		}
		mHandlerTaskMap.clear();
	}

}

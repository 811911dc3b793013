/*
 * Polls the PDS task endpoint for one task id until the task ends, reporting each step to the
 * listener given at construction. getTask posts the id as JSON with the user's authorization
 * header. A running task triggers onProgress and schedules the same call again one second later on
 * the main handler, so one task yields a chain of requests rather than one. A failed or finished
 * task stops the chain with onError or onSuccess.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkThreadUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetTaskReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetTaskRsp;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSTaskPresenter {
    /**
     * Every poll in the chain shares this field. It is read at callback time, so replacing it
     * redirects later callbacks.
     */
    public LoadResultListener mListener;

    public CloudSdkPDSTaskPresenter(LoadResultListener listener) {
        this.mListener = listener;
    }

    /**
     * A transport failure and an unparsable body both report the same fixed failure text. A
     * server-side rejection reports the server's message instead.
     */
    public void getTask(String taskId) {
        McsPDSGetTaskReq input = new McsPDSGetTaskReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        input.taskId = taskId;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/task/get";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(input), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onError("获取异步任务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() !=null){
                    String json = response.body().string();
                    BasePDSResponse<McsPDSGetTaskRsp> rsp = JsonUtil.parseJsonObject(json, McsPDSGetTaskRsp.class);
                    if (rsp == null) {
                        mListener.onError("获取异步任务失败");
                        return;
                    }
                    if (rsp.success) {
                        // Failed is checked before finished and running. A task in none of these
                        // three states gets no callback and is not polled again.
                        if(rsp.data.taskInfo.isFailed()){
                            mListener.onError(rsp.data.message);
                        }else if(rsp.data.taskInfo.isSuccessAndFinish()) {
                            mListener.onSuccess(rsp.data);
                        }else if (rsp.data.taskInfo.isRunning()) {
                            mListener.onProgress(rsp.data);
                            // poll the task again after one second
                            CloudSdkThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getTask(taskId);
                                }
                            }, 1000L);
                        }
                    } else {
                        mListener.onError(rsp.message);
                    }
                }
            }
        });
    }


    /**
     * Callbacks for the task poll: onProgress may fire many times before at most one onError or
     * onSuccess.
     */
    public interface LoadResultListener {
        void onError(String failText);

        void onSuccess(McsPDSGetTaskRsp input);

        void onProgress(McsPDSGetTaskRsp input);
    }
}

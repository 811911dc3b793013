/*
 * Moves files to the recycle bin with one batch request. When the server answers with an
 * asynchronous task id, it follows that task through CloudSdkPDSTaskPresenter before reporting
 * completion. deleteFile either finishes at once, reports an error, or hands the task id to
 * waitTask. waitTask maps the task presenter's callbacks onto this presenter's listener, whose
 * onSuccess carries no data.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetTaskRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDeleteFileReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSDeleteFileRsp;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 删除文件（/recyclebin/batchTrash，移入回收站），再轮询异步任务（/task/get）到结束
 */
public class CloudSdkPDSDeleteFilePresenter {
    /**
     * Read when callbacks fire, including the task callbacks, so it must stay set until the whole
     * delete, task wait included, has finished.
     */
    public LoadResultListener mListener;

    public CloudSdkPDSDeleteFilePresenter(LoadResultListener listener) {
        mListener = listener;
    }

    public void deleteFile(List<String> fileIds) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPDSDeleteFileReq req = new McsPDSDeleteFileReq();
        req.fileIds = fileIds;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/recyclebin/batchTrash";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure always yields this fixed text, whatever the cause.
                mListener.onError("删除失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    McsPDSDeleteFileRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSDeleteFileRsp.class);
                    if (rsp == null) {
                        mListener.onError("请求错误");
                    } else if (!rsp.success) {
                        mListener.onError(rsp.message);
                    } else if (rsp.data == null || rsp.data.taskId == null || rsp.data.taskId.isEmpty()) {
                        mListener.onSuccess();
                    } else {
                        // A non-empty task id means the server is still working, so success is
                        // reported only after the task presenter reports it.
                        waitTask(rsp.data.taskId);
                    }
                }
            }
        });
    }

    /**
     * A new task presenter is made per task. Its error text passes straight through, its success
     * response is dropped, and progress updates are ignored.
     */
    private void waitTask(String taskId) {
        new CloudSdkPDSTaskPresenter(new CloudSdkPDSTaskPresenter.LoadResultListener() {
            @Override
            public void onError(String failText) {
                mListener.onError(failText);
            }

            @Override
            public void onSuccess(McsPDSGetTaskRsp input) {
                mListener.onSuccess();
            }

            @Override
            public void onProgress(McsPDSGetTaskRsp input) {
            }
        }).getTask(taskId);
    }

    public interface LoadResultListener {
        void onError(String msg);

        void onSuccess();
    }
}

/*
 * Asks the PDS service for upload addresses for the given parts of an in-progress upload and
 * passes the parsed response to the listener. The file and upload are identified by the Progress's
 * contentId and taskId, the same pair the complete request uses, and the part list is sent as the
 * caller supplies it.
 */
package com.chinamobile.mcloud.sdk.trans.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.presenter.BasePresenter;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetUploadUrlReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetUploadUrlRsp;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CloudSdkPDSGetUploadUrlPresenter extends BasePresenter {
    public LoadResultListener mListener;

    public CloudSdkPDSGetUploadUrlPresenter(LoadResultListener listener){
        this.mListener = listener;
    }

    public void pdsGetUploadUrl(final Progress progress, List<McsPDSPartInfo> partInfoList){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsPDSGetUploadUrlReq req = new McsPDSGetUploadUrlReq();
        req.fileId = progress.contentId;
        req.uploadId = progress.taskId;
        // The caller's list is placed in the request as is; no matching against the create
        // response happens here.
        req.partInfos = partInfoList;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/getUploadUrl";
        Map<String, String> headMap = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures get a fixed message, and the IOException is dropped.
                mListener.onError("获取下载地址失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body calls neither listener method.
                if (response.body() != null) {
                    McsPDSGetUploadUrlRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSGetUploadUrlRsp.class);
                    if (rsp != null) {
                        // Unlike create and complete, a server error here leaves
                        // progress.resultCode untouched.
                        if (rsp.success) {
                            // 回调成功
                            mListener.onSuccess(rsp.data);
                        } else {
                            // 回调错误
                            mListener.onError(rsp.message);
                        }
                    } else {
                        // A null parse result becomes a generic request error.
                        mListener.onError("请求错误");
                    }
                }
            }
        });
    }
    public interface LoadResultListener{
        void onError(String errorMsg);
        void onSuccess(McsPDSGetUploadUrlRsp rsp);
    }
}

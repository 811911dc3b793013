/*
 * Sends the PDS file-complete request for an upload described by a Progress and reports the result
 * to the listener given at construction. The request uses the contentId as fileId, the taskId as
 * uploadId, and the contentHash that the create presenter stored on the same Progress.
 */
package com.chinamobile.mcloud.sdk.trans.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.presenter.BasePresenter;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCompleteFileReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSCompleteFileRsp;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSCompleteFilePresenter extends BasePresenter {
    public LoadResultListener mListener;

    public CloudSdkPDSCompleteFilePresenter(LoadResultListener listener){
        this.mListener = listener;
    }

    public void pdsCompleteFile(final Progress progress){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsPDSCompleteFileReq req = new McsPDSCompleteFileReq();
        req.fileId = progress.contentId;
        req.uploadId = progress.taskId;
        // A null hash is left out, so the request field keeps its default.
        if(null != progress.contentHash){
            req.contentHash = progress.contentHash;
        }
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/complete";
        // The user's authorization goes into the PDS JSON headers.
        Map<String, String> headMap = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures get a fixed message, and the IOException itself is not passed
                // on.
                mListener.onError("创建失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body triggers neither callback, so the listener is not
                // told.
                if(response.body() != null) {
                    McsPDSCompleteFileRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSCompleteFileRsp.class);
                    // A null parse result is reported as a generic request error.
                    if (rsp != null) {
                        if (rsp.success) {
                            // 回调成功
                            mListener.onSuccess(rsp.data);
                        } else {
                            // 回调错误
                            mListener.onError(rsp.message);
                            // The server's error code is kept on the Progress so the caller can
                            // inspect it after the failure.
                            progress.resultCode = rsp.code;
                        }
                    } else {
                        mListener.onError("请求错误");
                    }
                }
            }
        });
    }
    public interface LoadResultListener{
        void onError(String errorMsg);
        void onSuccess(McsPDSCompleteFileRsp rsp);
    }
}

/*
 * Fetches a download address for one file id from the PDS endpoint and passes the parsed
 * response's data to the listener given at construction. Transport failure, an unparsable body and
 * a server-side refusal each end in onError with a distinct message source.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetDownloadUrlReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSGetDownloadUrlRsp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 获取文件的下载地址（/file/getDownloadUrl）
 */
public class CloudSdkPDSGetDownloadUrlPresenter {
    /**
     * Public and read at callback time, so it must be non-null when the response arrives.
     */
    public LoadResultListener mListener;

    public CloudSdkPDSGetDownloadUrlPresenter(LoadResultListener listener) {
        mListener = listener;
    }

    public void pdsGetDownloadUrl(String fileId) {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsPDSGetDownloadUrlReq req = new McsPDSGetDownloadUrlReq();
        req.fileId = fileId;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PDS + "/file/getDownloadUrl";
        Map<String, String> header = NetworkUtil.constructPDSJsonHeader(userInfo.getAuthorization());
        // An empty tag means this request is not grouped for cancelTag.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onError("获取下载地址失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    McsPDSGetDownloadUrlRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSGetDownloadUrlRsp.class);
                    if (rsp == null) {
                        mListener.onError("请求错误");
                    } else if (rsp.success && rsp.data != null) {
                        mListener.onSuccess(rsp.data);
                    } else {
                        mListener.onError(rsp.message);
                    }
                }
            }
        });
    }

    public interface LoadResultListener {
        void onError(String msg);

        void onSuccess(McsPDSGetDownloadUrlRsp rsp);
    }
}
